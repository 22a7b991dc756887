/*
 * Moves mute state between Main's in-memory maps and the YAML stores as players join and quit, and
 * blocks chat from muted players. On join, a player's saved reason and remaining seconds are
 * loaded into the maps; on quit, the current values are written back and both files are saved at
 * once.
 */
package ro.telvodex.ChatEssentials;

import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class MuteEvents implements Listener {

    private Main pl = Main.getPlugin(Main.class);

    @EventHandler
    public void OnJoin(PlayerJoinEvent e) {

        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();
        // getInt gives 0 for a missing key, so a stored 0 and no entry both mean there is no timed
        // mute.
        int time = pl.tempmuteyml.getInt(uuid+"");
        if (time != 0) {

            pl.tempmute.put(uuid, time);
        }
        String motiv = (String) pl.muteyml.get(uuid+"");

        if (motiv != null) {
            pl.mute.put(uuid, motiv);
        } else return;
    }
    @EventHandler
    public void onquit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();


        // A player without an entry gives null here, which removes their key, so an unmute or an
        // expired timed mute is also cleared from disk.
        pl.tempmuteyml.set(uuid + "", pl.tempmute.get(uuid));
        pl.SaveCustomYml(pl.tempmuteyml, pl.tempmutefile);
        pl.muteyml.set(uuid + "", pl.mute.get(uuid));
        pl.SaveCustomYml(pl.muteyml, pl.mutefile);
    }

    @EventHandler
    public void onPlayerMute(AsyncPlayerChatEvent e) {
        UUID uuid = e.getPlayer().getUniqueId();

        if (pl.mute.containsKey(uuid) || pl.tempmute.containsKey(uuid)) {

            e.setCancelled(true);
            // When both kinds apply, the permanent mute message wins; the timed message shows the
            // seconds left as a plain number.
            if (pl.mute.containsKey(uuid)){
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                        .getString("Muted")).replace("%reason%", pl.mute.get(uuid)));
            } else if (pl.tempmute.containsKey(uuid)) {
                e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                        .getString("TempMuted")).replaceAll("%time%", pl.tempmute.get(uuid).toString()));

        }
      }
    }
}
