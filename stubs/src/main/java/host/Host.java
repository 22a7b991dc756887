/*
 * Stand-in for the Bukkit server: the host that loads one plugin, does the server's part and reads
 * typed lines: join NAME [op], quit NAME, perm NAME NODE, move NAME X Y Z [WORLD], NAME: TEXT (chat,
 * or a command when TEXT starts with /), /COMMAND ARGS (the console), stop.
 * Usage: java -jar stubs/target/stubs.jar PLUGIN.jar (the working folder holds plugins/NAME/).
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Host {
    public final Server server = new Server();
    private final Set<String> seen = new HashSet<>();

    /** Loads plugin.yml and its main class from loader, with folder/plugins/NAME as data folder, and enables it. */
    public Host(File folder, ClassLoader loader, PrintStream out) throws Exception {
        server.out = out;
        Bukkit.setServer(server);
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            server.description = new PluginDescriptionFile(in);
        }
        server.dataFolder = new File(folder, "plugins/" + server.description.getName());
        server.dataFolder.getParentFile().mkdirs();
        server.description.getCommands().forEach((name, c) ->
                server.commands.put(name, new Command(name, c == null ? null : (String) c.get("usage"))));
        server.plugin = (JavaPlugin) loader.loadClass(server.description.getMain()).getDeclaredConstructor().newInstance();
        server.plugin.onEnable();
    }

    public void line(String line) {
        String[] w = line.trim().split(" +");
        if (w[0].startsWith("/")) {
            command(server.getConsoleSender(), line.trim().substring(1));
        } else if (w[0].endsWith(":")) {
            chat(server.getPlayer(w[0].substring(0, w[0].length() - 1)), line.substring(line.indexOf(':') + 1).trim());
        } else if (w[0].equals("join")) {
            join(w[1], w.length > 2 && w[2].equals("op"));
        } else if (w[0].equals("quit")) {
            quit(server.getPlayer(w[1]));
        } else if (w[0].equals("perm")) {
            server.getPlayer(w[1]).permissions.add(w[2]);
        } else if (w[0].equals("move")) {
            server.getPlayer(w[1]).location = new Location(new World(w.length > 5 ? w[5] : "world"),
                    Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        } else if (!w[0].isEmpty()) {
            System.err.println("Unknown line: " + line);
        }
    }

    void chat(Player player, String text) {
        if (text.startsWith("/")) {
            command(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        // The event runs here on the calling thread, while Bukkit fires player chat off the main
        // thread.
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            for (Player p : server.getOnlinePlayers()) {
                // Every online player gets a fixed "<name> message" line, whereas Bukkit applies
                // the event's format and sends only to its recipients.
                p.sendMessage("<" + player.getDisplayName() + "> " + event.getMessage());
            }
        }
    }

    /** An executor that returns false gets the command's usage sent, as the server does. */
    void command(CommandSender sender, String text) {
        String[] w = text.split(" +");
        // Only a command's own name is looked up, so aliases from plugin.yml find nothing here,
        // unlike Bukkit.
        Command cmd = server.commands.get(w[0].toLowerCase());
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        CommandExecutor executor = cmd.getExecutor() != null ? cmd.getExecutor() : server.plugin;
        // No permission from plugin.yml is checked before the executor runs, unlike Bukkit, which
        // tests it first and refuses.
        if (!executor.onCommand(sender, cmd, w[0], Arrays.copyOfRange(w, 1, w.length)) && cmd.getUsage() != null) {
            for (String usage : cmd.getUsage().replace("<command>", w[0]).split("\n")) {
                sender.sendMessage(usage);
            }
        }
    }

    void join(String name, boolean op) {
        Player player = new Player(name, op, !seen.add(name.toLowerCase()));
        server.players.put(name.toLowerCase(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
        server.getPluginManager().callEvent(event);
        if (event.getJoinMessage() != null) {
            server.broadcastMessage(event.getJoinMessage());
        }
    }

    void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
        server.getPluginManager().callEvent(event);
        server.players.remove(player.getName().toLowerCase());
        if (event.getQuitMessage() != null) {
            server.broadcastMessage(event.getQuitMessage());
        }
    }

    public void stop() {
        server.plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Host.class.getClassLoader());
        Host host = new Host(new File("."), loader, System.out);
        ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
        clock.scheduleAtFixedRate(() -> {
            synchronized (host) {
                try {
                    host.server.tick();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            synchronized (host) {
                try {
                    host.line(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (host) {
            host.stop();
        }
        System.exit(0);
    }
}
