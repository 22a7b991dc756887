/*
 * Replaces the server's join and quit broadcasts with configured texts where %player% becomes the
 * display name. When the matching toggle is off, the broadcast is suppressed. On join, the player
 * also gets a private greeting chosen by whether they have played before.
 */
package ro.telvodex.ChatEssentials.Events;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ro.telvodex.ChatEssentials.Main;

public class JoinQuitEvents implements Listener {
	private Main pl = Main.getPlugin(Main.class);
	@EventHandler
	public void JoinEvent(PlayerJoinEvent e) {
		if(pl.getConfig().getBoolean("JoinMessageEnabled")) {
			final Player p = e.getPlayer();
			
			e.setJoinMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("Join.JoinMessage"))
					.replace("%player%", p.getDisplayName()));
		}else {
			// A null join message removes the broadcast entirely.
			e.setJoinMessage(null);
			}
		// The private greeting uses the same flag, so turning off join messages also turns off
		// welcomes.
		if(pl.getConfig().getBoolean("JoinMessageEnabled")) {
			final Player p = e.getPlayer();
			// hasPlayedBefore is false only on a player's first join, which selects Join.Welcome.
			if(p.hasPlayedBefore() == true) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("Join.WelcomeBack"))
						.replace("%player%", p.getDisplayName()));
			}else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',pl.cm.message.getString("Join.Welcome"))
						.replace("%player%", p.getDisplayName()));
			}
				
			}
		
		}
	@EventHandler
	public void QuitEvent(PlayerQuitEvent e) {
		if(pl.getConfig().getBoolean("QuitMessageEnabled")) {
			final Player p = e.getPlayer();
		// The quit text comes from the top-level key "QuitMessage", not a section like "Join".
		e.setQuitMessage(ChatColor.translateAlternateColorCodes('&',pl.cm.message.getString("QuitMessage"))
				.replace("%player%", p.getDisplayName()));
	}else {
		e.setQuitMessage(null);
	}
	}
}
