package ro.telvodex.ChatEssentials.Commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ro.telvodex.ChatEssentials.Main;

/**
 * Pushes every online player's chat out of view with blank lines, then says who cleared it.
 */
public class ClearChatCommand implements CommandExecutor {
	Main pl = Main.getPlugin(Main.class);

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender.hasPermission("rc.clearchat") == true) {
			for (Player p : Bukkit.getOnlinePlayers()) {
				// The client keeps the last 100 lines of chat.
				for (int i = 0; i < 100; i++) {
					p.sendMessage(" ");
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ChatClear.Message"))
						.replaceAll("%player%", sender.getName()));
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NoPermission")));
		}
		return true;
	}
}
