/*
 * For a player with ce.near, lists each other player in the same world within the configured
 * Radius, one PlayersNearMessage line per match, or sends NoPlayersNearMessage when nobody
 * qualifies.
 */
package ro.telvodex.ChatEssentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class nearCommand implements CommandExecutor {
    private Main pl = Main.getPlugin(Main.class);
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only Players can use this command!");
            return true;
        }
        if (sender.hasPermission("ce.near")) {
            // Any argument makes the method return false, which makes Bukkit show the command's
            // usage text.
            if (args.length == 0) {
                Player player = (Player)sender;
                Location loc = player.getLocation();

                int radius = pl.getConfig().getInt("Radius");
                // Squared to match distanceSquared; Radius 10 gives 100, so a player 12 blocks
                // away (144) is left out. The world check below must come first because
                // distanceSquared throws across worlds.
                radius *= radius;

                // Set by any match; it only decides whether the empty-result line is sent.
                boolean near = false;
                for (Player target : Bukkit.getOnlinePlayers()) {
                    if (!player.getUniqueId().equals(target.getUniqueId())) {
                        if (player.getWorld().getUID().equals(target.getWorld().getUID())) {
                            double dist = loc.distanceSquared(target.getLocation());
                            if (dist <= radius) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                                        .getString("PlayersNearMessage")).replace("%near%", target.getDisplayName()));
                                near = true;
                            }
                        }
                    }
                }
                if (!near) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig()
                            .getString("NoPlayersNearMessage")));
                }
                return true;
            }
            return false;
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("NoPermission")));
        }
        return true;
    }
}
