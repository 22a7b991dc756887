/* Stand-in for the Bukkit server API: the static door to the running server. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }

    /**
     * Setting it again replaces the server here, unlike Bukkit, which throws once a server is set.
     */
    public static void setServer(Server s) { server = s; }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static Player getPlayer(String name) { return server.getPlayer(name); }

    public static CommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
}
