/*
 * Implements local chat. The sender's words are joined into one message, shown back to the sender,
 * and sent through the LocalChat template to every other player in the same world within the
 * configured Radius.
 */
package ro.telvodex.ChatEssentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NearMsg implements CommandExecutor {

    private Main pl = Main.getPlugin(Main.class);

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Permission is checked before the sender type, so a console without it gets NoPermission
        // rather than the player-only notice.
        if (sender.hasPermission("ce.localchat")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Only Players can use this command!");
                return true;
            }
            if (args.length == 0) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("InvalidUsage")));
                return true;
            }
            Player player = (Player)sender;
            Location loc = player.getLocation();
            String message = String.join(" ", args);

            int radius = pl.getConfig().getInt("Radius");
            // Squared once to compare with distanceSquared without taking a square root; with
            // Radius 50 the limit is 2500, so a player 40 blocks away (1600) receives the message.
            radius *= radius;

            String msg = pl.getConfig().getString("LocalChat");

            // Colour codes in the template are translated before %message% is inserted, so & codes
            // the player types arrive as literal text.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg)
                    .replace("%message%", message)
                    .replace("%player%", player.getDisplayName()));
            for (Player target : Bukkit.getOnlinePlayers()) {
                if (!player.getUniqueId().equals(target.getUniqueId())) {
                    // Location.distanceSquared throws for locations in different worlds, so this
                    // check must come first.
                    if (player.getWorld().getUID().equals(target.getWorld().getUID())) {
                        double dist = loc.distanceSquared(target.getLocation());
                        if (dist <= radius) {
                            target.sendMessage(ChatColor.translateAlternateColorCodes('&', msg)
                                    .replace("%message%", message)
                                    .replace("%player%", player.getDisplayName()));
                        }
                    }
                }
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("NoPermission")));
            return true;
        }
        return true;
    }
}
