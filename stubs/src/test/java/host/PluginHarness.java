package host;

import java.io.File;
import java.nio.file.Files;

import net.md_5.bungee.api.ChatColor;
import org.junit.jupiter.api.io.TempDir;

/** What the tests of both parts share: the host on a temporary folder, typed lines, and what each sender got. */
public abstract class PluginHarness {
    @TempDir
    protected File dir;
    protected Host host;

    /** Starts the plugin on the test class path, as the host loads it, then runs the lines. */
    protected void start(String... lines) throws Exception {
        host = new Host(dir, getClass().getClassLoader(), null);
        run(lines);
    }

    protected void run(String... lines) {
        for (String line : lines) {
            host.line(line);
        }
    }

    /** Forgets what everyone got so far, then runs the lines. */
    protected void act(String... lines) {
        host.server.getConsoleSender().messages.clear();
        host.server.players.values().forEach(p -> p.messages.clear());
        run(lines);
    }

    protected void ticks(int count) {
        for (int i = 0; i < count; i++) {
            host.server.tick();
        }
    }

    /** What the player (or "console") got since the last call, sounds left out and colours stripped. */
    protected String got(String name) {
        var sender = name.equals("console") ? host.server.getConsoleSender() : host.server.getPlayer(name);
        sender.messages.removeIf(m -> m.startsWith("sound: "));
        String text = ChatColor.stripColor(String.join("\n", sender.messages));
        sender.messages.clear();
        return text;
    }

    /** A file in the plugin's data folder. */
    protected File data(String name) {
        return new File(dir, "plugins/ChatEssentials/" + name);
    }

    protected void write(String name, String text) throws Exception {
        data(name).getParentFile().mkdirs();
        Files.writeString(data(name).toPath(), text);
    }
}
