/*
 * Keeps permanent and timed mutes across sessions. On join, a player's stored reason and stored
 * timed value are copied into the in-memory maps pl.mute and pl.tempmute, keyed by UUID, with YAML
 * keys being the UUID as text. On quit, the map values are written back and both files are saved.
 * On chat, a muted player's message is cancelled and they are told why.
 */
package ro.telvodex.ChatEssentials.Events;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ro.telvodex.ChatEssentials.Main;

public class MuteEvents implements Listener
{
	private Main pl = Main.getPlugin(Main.class);

	@EventHandler
	public void OnJoin(PlayerJoinEvent e)
	{
		final Player p = e.getPlayer();
		final UUID uuid = p.getUniqueId();

		// getInt returns 0 for a missing key, so 0 means no timed mute and is not loaded.
		final int time = pl.tempmuteyml.getInt(uuid + "");

		if (time != 0)
		{
			pl.tempmute.put(uuid, time);
		}

		final String motiv = (String) pl.muteyml.get(uuid + "");

		// This early return comes after the timed-mute load, so that load happens even with no
		// permanent reason.
		if (motiv == null)
		{
			return;
		}
		pl.mute.put(uuid, motiv);
	}
	
	@EventHandler
	public void onquit(PlayerQuitEvent e) {
		final Player p = e.getPlayer();
		final UUID uuid = p.getUniqueId();
		
		// Setting a null value removes the key, so players absent from the map lose their stored
		// entry.
		pl.tempmuteyml.set(uuid + "", pl.tempmute.get(uuid));
		pl.SaveCustomYml(pl.tempmuteyml, pl.tempmutefile);
		
		pl.muteyml.set(uuid + "", pl.mute.get(uuid));
		pl.SaveCustomYml(pl.muteyml, pl.mutefile);
		
	}

	@EventHandler
	public void onPlayerMute(AsyncPlayerChatEvent e)
	{
		final UUID uuid = e.getPlayer().getUniqueId();
		if (pl.mute.containsKey(uuid) || pl.tempmute.containsKey(uuid))
		{
			e.setCancelled(true);
			// The permanent mute is checked first, so its reason wins when both maps hold the
			// player.
			if (pl.mute.containsKey(uuid))
			{
				e.getPlayer().sendMessage(
						ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("Mute.Muted"))
								.replace("%reason%", pl.mute.get(uuid)));
			} else if (pl.tempmute.containsKey(uuid))
			{
				// %time% becomes the stored integer written as text.
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("TempMute.Muted"))
						.replaceAll("%time%", pl.tempmute.get(uuid).toString()));
			}
		}
	}

}
