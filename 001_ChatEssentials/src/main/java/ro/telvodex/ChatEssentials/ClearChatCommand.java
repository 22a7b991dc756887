package ro.telvodex.ChatEssentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Runs /cc: pushes every online player's chat out of view with blank lines, then says who cleared
 * it.
 */
public class ClearChatCommand implements CommandExecutor {
    private Main pl = Main.getPlugin(Main.class);
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender.hasPermission("ce.clearchat")) {
            for (Player all : Bukkit.getOnlinePlayers()) {
                // The client keeps the last 100 lines of chat.
                for (int i = 0; i < 100; i++) {
                    all.sendMessage(" ");
                }
                all.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                        .getString("ClearChatMessage")).replaceAll("%player%", sender.getName()));
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("NoPermission")));
        }
        return true;
    }
}
