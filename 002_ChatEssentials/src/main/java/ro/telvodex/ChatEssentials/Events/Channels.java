/*
 * Takes over all chat delivery. Every chat event is cancelled and resent by hand. Players in the
 * shared pl.staff collection speak only to other members. Everyone else reaches all online players
 * with a default prefix, unless the global mute is on. The /staffchat command adds the sender to
 * pl.staff or removes them.
 */
package ro.telvodex.ChatEssentials.Events;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import ro.telvodex.ChatEssentials.Main;

public class Channels implements Listener, CommandExecutor {
	private Main pl = Main.getPlugin(Main.class);

	/**
	 * Events already cancelled by an earlier-running listener are skipped here.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		if (pl.staff.contains(p)) {
			e.setCancelled(true);
			for (Player admin : pl.staff) {
				// %player% is replaced after colour translation, so '&' codes inside display names
				// stay literal.
				admin.sendMessage(ChatColor
						.translateAlternateColorCodes('&',
								pl.cm.message.getString("StaffChat.Prefix") + e.getMessage()).replace("%player%", p.getDisplayName()));
			}
		} else {
			// Cancelling stops the server from sending its own copy; the loop below delivers the
			// message instead.
			e.setCancelled(true);

			for (Player all : Bukkit.getOnlinePlayers()) {
				// The mute test does not depend on the loop's player, so the first pass decides. A
				// muted speaker without bypass gets CantTalk once, and the loop stops. Otherwise
				// every online player, the speaker included, gets the message.
				if ("true".equals(pl.getConfig().getString("GlobalMuteStatus")) && !p.hasPermission("rc.globalmute.bypass")) {
					p.sendMessage(
							ChatColor.translateAlternateColorCodes('&',
									pl.cm.message.getString("GlobalMute.CantTalk")));
					e.setCancelled(true);
					break;
				} else {
					all.sendMessage(ChatColor.translateAlternateColorCodes('&',
							pl.cm.message.getString("StaffChat.DefaultPrefix") + e.getMessage()).replace("%player%", p.getDisplayName()));
				}
			}
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only Players can use this command!");
			return true;
		}
		final Player player = (Player) sender;
		// Only the "staffchat" label acts. Other labels, a disabled channel, or non-console checks
		// all end with true and no message.
		if (label.equalsIgnoreCase("staffchat")) {

			if (pl.getConfig().getBoolean("StaffChannelEnabled")) {
				if (player.hasPermission("rc.staffchat")) {
					// Repeated use toggles: the first call joins, the next leaves.
					if (pl.staff.contains(player) == false) {
						pl.staff.add(player);
						player.sendMessage(
								ChatColor.translateAlternateColorCodes('&',
										pl.cm.message.getString("StaffChat.Join")));
						
					} else if (pl.staff.contains(player) == true) {
						pl.staff.remove(player);
						player.sendMessage(
								ChatColor.translateAlternateColorCodes('&',
										pl.cm.message.getString("StaffChat.Quit")));
					}
					
				} else {
					sender.sendMessage(
							ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NoPermission")));
				}
			}
			return true;
		}
		return true;
	}
}
