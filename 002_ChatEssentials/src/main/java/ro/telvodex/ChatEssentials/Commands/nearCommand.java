package ro.telvodex.ChatEssentials.Commands;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ro.telvodex.ChatEssentials.Main;

/**
 * Lists each other player in the same world within "Radius" blocks, one chat line per player. It
 * only acts when given no arguments.
 */
public class nearCommand implements CommandExecutor {
    // Declare the plugin instance
    private Main pl = Main.getPlugin(Main.class);

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The player check runs before the permission check, so the console always gets this
        // reply.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only Players can use this command!");
            return true;
        }
        if (sender.hasPermission("rc.near") == true) {
			if (args.length == 0) {

				// Declare variables
				Player player = (Player) sender;
				Location loc = player.getLocation();
				// Calculate the squared search radius
				int radius = pl.getConfig().getInt("Radius");
				// Squared to match distanceSquared; Radius 10 gives 100.
				radius *= radius;

				boolean near = false;
				for (Player target : Bukkit.getOnlinePlayers()) {
					// If a player is in the same world, and is not the same player
					if (!player.getUniqueId().equals(target.getUniqueId())
							&& player.getWorld().getUID().equals(target.getWorld().getUID())) {
						// Get distance squared
						double dist = loc.distanceSquared(target.getLocation());
						// Send message if the distance is less or equals than the preferred radius
						if (dist <= radius) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',pl.cm.message.getString("Near.PlayersMessage")).replace("%near%", target.getDisplayName()));
							near = true;
						}
					}
				}
				// One NoPlayersMessage line when nobody is inside the radius.
				if (!near) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&',pl.cm.message.getString("Near.NoPlayersMessage")));
				}
				return true;
			}
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NoPermission")));
            return true;
        }

        // Returning false makes Bukkit also show the usage text, when arguments were given.
        return false;
    }
}
