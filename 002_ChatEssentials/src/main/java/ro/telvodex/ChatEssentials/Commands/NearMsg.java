package ro.telvodex.ChatEssentials.Commands;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ro.telvodex.ChatEssentials.Events.RecordChat;
import ro.telvodex.ChatEssentials.Main;

/**
 * Local chat sends the joined arguments to the sender and to every other player in the same world
 * within "Radius" blocks. It then logs the formatted line if recording is on.
 */
public class NearMsg implements CommandExecutor {
    // Declare the plugin instance
    private Main pl = Main.getPlugin(Main.class);
    RecordChat ch;

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender.hasPermission("rc.localchat") == true) {
            // Console and command-block senders stop here, before the cast to Player.
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Only Players can use this command!");
                return true;
            }
            if (args.length == 0) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("LocalChat.InvalidUsage")));
            } else {
                // Declare variables
                Player player = (Player) sender;
                Location loc = player.getLocation();
                String message = String.join(" ", args);

                // Calculate the squared radius the chat will reach
                int radius = pl.getConfig().getInt("Radius");
                // Squared so it can be compared with distanceSquared without a root per player.
                // Radius 50 gives 2500, so a player 40 blocks away (1600) is reached. A missing
                // key reads as 0. Radius must stay at or below 46340 for the square to fit in an
                // int.
                radius *= radius;

                // Get message format
                String msg = pl.cm.message.getString("LocalChat.Format");

                // Send the message
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg)
                        .replace("%message%", message).replace("%player%", player.getDisplayName()));
                // distanceSquared throws for locations in different worlds, so the same-world
                // check must pass before it is called.
                for (Player target : Bukkit.getOnlinePlayers()) {
                    // If a player is in the same world, and is not the same player
                    if (!player.getUniqueId().equals(target.getUniqueId()) && player.getWorld().getUID().equals(target.getWorld().getUID())) {
                        // Get distance squared
                        double dist = loc.distanceSquared(target.getLocation());

                        // Send message if the distance is less or equals than the preferred radius
                        if (dist <= radius) {
                            // %message% is filled first, so any "%player%" typed in the message is
                            // also replaced by the name.
                            target.sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replace("%message%", message).replace("%player%", player.getDisplayName()));
                        }
                    }
                }

                // Record message to file
                if(pl.getConfig().getBoolean("RecoardChat", true)) logToFile(ChatColor.translateAlternateColorCodes('&', msg).replace("%message%", message)
                        .replace("%player%", player.getDisplayName()));
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NoPermission")));
        }
        // Always returns true, so Bukkit never adds the usage text; the invalid-usage branch sends
        // its own message instead.
        return true;
    }

    /**
     * Same daily-file logging as the broadcast command: one appended line per call, stamped with
     * the Date that chose the file.
     */
    public void logToFile(String msg) {
        Date date = new Date();
        DateFormat fileDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {

            // Get Plugin Data Folder
            File dataFolder = pl.getDataFolder();
            if (!dataFolder.exists()) {
                dataFolder.mkdirs(); // Make directory for data files.
            }

            // Get Log Folder
            File logFolder = new File(pl.getDataFolder(), "/ChatRecordLogs/");
            if (!logFolder.exists()) {
                logFolder.mkdirs(); // Make directory for log files.
            }

            // Create a file called "DD-MM-YYYY.log" under "ChatRecordLogs" folder
            File logFile = new File(pl.getDataFolder() + "/ChatRecordLogs/", fileDateFormat.format(date) + ".log");
            if (!logFile.exists()) {
                logFile.createNewFile(); // If this file doesn't exist, create a new one.
            }

            // Record message to the log file
            FileWriter fiw = new FileWriter(logFile, true);
            PrintWriter prw = new PrintWriter(fiw);
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy | HH:mm:ss");
            prw.println("{" + dateFormat.format(date) + "} " + msg);
            prw.flush();
            prw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
