/* Stand-in for the Bukkit server API: the running server's players, commands, listeners and tasks. */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    /** Online players by lower-case name. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, Command> commands = new HashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public long ticks;
    /** Where messages are printed as they are sent; null prints nothing. */
    public PrintStream out;
    /** The plugin, and what it reads while it is being built. */
    public JavaPlugin plugin;
    public PluginDescriptionFile description;
    public File dataFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("CONSOLE") {
        @Override
        public boolean hasPermission(String node) { return true; }
    };

    public PluginManager getPluginManager() { return pluginManager; }

    public Collection<? extends Player> getOnlinePlayers() { return players.values(); }

    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    public CommandSender getConsoleSender() { return console; }

    public int broadcastMessage(String message) {
        for (Player p : players.values()) {
            p.sendMessage(message);
        }
        console.sendMessage(message);
        return players.size();
    }

    /** One server tick; there are 20 a second. */
    public void tick() {
        ticks++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            task.tick(ticks);
        }
    }
}
