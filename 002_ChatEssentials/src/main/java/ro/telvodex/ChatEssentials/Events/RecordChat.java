package ro.telvodex.ChatEssentials.Events;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import ro.telvodex.ChatEssentials.Main;

/**
 * Writes player chat to the daily log file while "RecoardChat" is on, defaulting to true.
 */
public class RecordChat implements Listener {

	private Main pl = Main.getPlugin(Main.class);

	/**
	 * Records chat
	 */

	public void logToFile(String str) {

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
			prw.println("{" + dateFormat.format(date) + "} " + str);
			prw.flush();
			prw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@EventHandler
	public void RecoardChat(AsyncPlayerChatEvent e) {
		
		// Record chat messages
		if (pl.getConfig().getBoolean("RecoardChat", true)) {
			// Logs the account name, not the display name, plus the raw message. ignoreCancelled
			// is not set, so cancelled messages are logged too.
			logToFile(e.getPlayer().getName() + ": " + e.getMessage());
		}
	}

}
