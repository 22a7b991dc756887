/*
 * Routes chat through a staff-only channel that players toggle with /staffchat. onChat cancels
 * every chat event it handles and resends the text itself: to the members of Main's shared staff
 * list when the speaker is one of them, and to all online players otherwise. onCommand adds the
 * sender to that list or removes them. onEnable builds two separate instances, one as the command
 * executor and one as the listener, so the list on Main is the only state they share.
 */
package ro.telvodex.ChatEssentials;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Channels implements Listener, CommandExecutor {
    /**
     * Looked up when the object is built; onEnable creates these objects while Main is running, so
     * the lookup finds the live plugin.
     */
    private Main pl = Main.getPlugin(Main.class);
    /**
     * With ignoreCancelled, chat already cancelled by an earlier listener is not resent;
     * MuteEvents, registered before this class, cancels chat from muted players.
     */
    @EventHandler(ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if (pl.staff.contains(p)) {
            e.setCancelled(true);
            for (Player admin: pl.staff) {
                // Colour codes are translated on prefix plus message, so & codes the player types
                // take effect too; %player% is replaced afterwards, so the display name is left as
                // it is.
                admin.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                        .getString("StaffPrefixChat") + e.getMessage()).replace("%player%", p
                        .getDisplayName()));
            }
        } else {
            e.setCancelled(true);
            for (Player all: Bukkit.getOnlinePlayers()) {
                all.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                        .getString("DefaultPrefixChat") + e.getMessage()).replace("%player%",
                        p.getDisplayName()));
            }
        }
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only Players can use this command!");
            return true;
        }
        Player player = (Player) sender;
        if(label.equalsIgnoreCase("staffchat")){
            // When StaffChannelEnabled is false, the command returns true without any reply.
            if(pl.getConfig().getBoolean("StaffChannelEnabled")) {
                if (player.hasPermission("ce.staffchat") ) {
                    if (!pl.staff.contains(player)){
                        pl.staff.add(player);
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                                .getString("StaffChatJoin")));
                    } else if (pl.staff.contains(player)){
                        pl.staff.remove(player);
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                                .getString("StaffChatQuit")));
                    }
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                            .getString("NoPermission")));
                    return true;
                }
                return true;
            }
            return true;
        }
        return true;
    }
}
