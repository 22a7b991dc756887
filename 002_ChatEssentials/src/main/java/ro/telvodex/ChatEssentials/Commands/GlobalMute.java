/*
 * Toggles a server-wide chat mute. It flips the string config value "GlobalMuteStatus" between
 * "true" and "false", saves the config at once, and tells every online player who changed it. The
 * chat listener in Channels reads the same key to block speakers.
 */
package ro.telvodex.ChatEssentials.Commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

import ro.telvodex.ChatEssentials.Main;

public class GlobalMute implements Listener, CommandExecutor {
	Main pl = Main.getPlugin(Main.class);

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (sender.hasPermission("rc.globalmute") == true) {
			// Only the exact string "true" counts as muted. A missing or other value counts as
			// off, so the first use on a fresh config turns the mute on.
			if ("true".equals(pl.getConfig().getString("GlobalMuteStatus"))) {
				pl.getConfig().set("GlobalMuteStatus", "false");
				pl.saveConfig();
				for (Player p : Bukkit.getOnlinePlayers()) {
					// Colour codes are translated first, then %player% becomes the sender's name.
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("GlobalMute.ChatEnabled"))
							.replaceAll("%player%", sender.getName()));
				}
			} else {
				pl.getConfig().set("GlobalMuteStatus", "true");
				pl.saveConfig();
				for (Player p : Bukkit.getOnlinePlayers()) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("GlobalMute.ChatDisabled"))
							.replaceAll("%player%", sender.getName()));
				}
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NoPermission")));
		}
		return false;
	}

}
