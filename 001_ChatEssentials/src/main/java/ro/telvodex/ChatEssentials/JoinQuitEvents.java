/*
 * Replaces the server's join and quit broadcasts with config templates, or suppresses them, each
 * switched by its own config flag.
 */
package ro.telvodex.ChatEssentials;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinQuitEvents implements Listener {

    private Main pl = Main.getPlugin(Main.class);

    @EventHandler
    public void JoinEvent(PlayerJoinEvent e) {
        if (pl.getConfig().getBoolean("JoinMessageEnabled")) {
            Player p = e.getPlayer();
            // Colour codes are translated before %player% is filled in; the null set in the else
            // branch removes the broadcast entirely.
            e.setJoinMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                    .getString("JoinMessage")).replace("%player%", p.getDisplayName()));
        } else {
            e.setJoinMessage(null);
        }
    }

    @EventHandler
    public void QuitEvent(PlayerQuitEvent e) {
        if (pl.getConfig().getBoolean("QuitMessageEnabled")) {
            Player p = e.getPlayer();
            e.setQuitMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                    .getString("QuitMessage")).replace("%player%", p.getDisplayName()));
        } else {
            e.setQuitMessage(null);
        }
    }

}
