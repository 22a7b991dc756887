/* Stand-in for the Bukkit server API: a player or the console; keeps and prints what it is sent. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public abstract class CommandSender {
    private final String name;
    public final List<String> messages = new ArrayList<>();

    protected CommandSender(String name) { this.name = name; }

    public String getName() { return name; }

    public Server getServer() { return Bukkit.getServer(); }

    public abstract boolean hasPermission(String node);

    public void sendMessage(String message) {
        messages.add(message);
        if (getServer().out != null) {
            getServer().out.println("[" + (this instanceof Player ? name : "console") + "] "
                    + net.md_5.bungee.api.ChatColor.stripColor(message));
        }
    }
}
