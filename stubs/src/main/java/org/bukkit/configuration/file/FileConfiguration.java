/* Stand-in for the Bukkit server API: a tree of settings; a dotted path such as Mute.Muted reaches into sections. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A settings tree of nested maps, where reads fall back to the defaults.
 */
public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;
    private boolean copyDefaults;

    public class Options {
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() { return new Options(); }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    /** The value at path, else the default's; null when neither has one. */
    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }

    public long getLong(String path) { return get(path) instanceof Number n ? n.longValue() : 0; }

    public boolean getBoolean(String path) { return getBoolean(path, false); }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public List<?> getList(String path) { return get(path) instanceof List<?> list ? list : null; }

    public boolean contains(String path) { return get(path) != null; }

    /** A null value removes the key. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            // Bukkit overwrites a non-section value on the path and creates nothing when removing;
            // here a scalar on the path throws ClassCastException, and removal still leaves empty
            // sections behind.
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    /** What save writes: with copyDefaults on, the defaults' keys too. */
    protected Map<String, Object> values() {
        if (!copyDefaults || defaults == null) {
            return root;
        }
        Map<String, Object> all = new LinkedHashMap<>(defaults.root);
        all.putAll(root);
        return all;
    }

    public abstract void save(File file) throws IOException;
}
