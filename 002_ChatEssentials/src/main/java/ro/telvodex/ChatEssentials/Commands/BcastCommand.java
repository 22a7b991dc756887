/*
 * Broadcasts a staff-written line to the whole server after a permission check. The command's
 * arguments become the message, and a configured prefix from the plugin's message file is placed
 * in front. When the "RecoardChat" config flag is on, the same prefixed text is also appended to a
 * per-day log file in the plugin data folder.
 */
package ro.telvodex.ChatEssentials.Commands;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ro.telvodex.ChatEssentials.Events.RecordChat;
import ro.telvodex.ChatEssentials.Main;

public class BcastCommand implements CommandExecutor {
	Main pl = Main.getPlugin(Main.class);
	RecordChat ch;

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender.hasPermission("rc.bcast") == true) {
			// Arguments are joined with single spaces, so ["hello","world"] becomes "hello world".
			String message = String.join(" ", args);
			String prefix = ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("Bcast.Prefix"));

			if (args.length == 0) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("Bcast.InvalidUsage")));
			} else {
				// The flag defaults to true when the key is missing. Logging happens before the
				// broadcast, and logging failures are caught inside logToFile, so the broadcast
				// still goes out.
				if(pl.getConfig().getBoolean("RecoardChat", true)) logToFile(prefix + message);
				pl.getServer().broadcastMessage(prefix + message);
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NoPermission")));
		}
		// Every branch returns false, which makes Bukkit also send the command's usage text.
		return false;
	}

	/**
	 * Each call appends one line "{dd-MM-yyyy | HH:mm:ss} msg" to ChatRecordLogs/dd-MM-yyyy.log.
	 * Folders and the file are created when they are missing. The file name and the timestamp come
	 * from the same Date, so a line always lands in the file for its own day.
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
