/* Stand-in for the Bukkit server API: what a plugin's plugin.yml says. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Reads plugin.yml's keys straight from a SnakeYAML map, with no validation.
 */
public class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream in) { map = new Yaml().load(in); }

    public String getName() { return map.get("name").toString(); }

    public String getVersion() { return map.get("version").toString(); }

    public String getMain() { return map.get("main").toString(); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) map.getOrDefault("commands", Map.of());
    }
}
