package ro.telvodex.ChatEssentials;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Plays the SoundChat sound to every online player on each chat line while SoundChatEnabled is
 * true.
 */
public class SoundChatEvent implements Listener {

    private Main pl = Main.getPlugin(Main.class);

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        if (pl.getConfig().getBoolean("SoundChatEnabled")) {
            for (Player all : Bukkit.getOnlinePlayers()) {
                all.playSound(all.getLocation(), pl.getConfig().getString("SoundChat"), 1.0F, 1.0F);
            }
        }
    }
}
