package ro.telvodex.ChatEssentials.Events;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.scheduler.BukkitRunnable;

import ro.telvodex.ChatEssentials.Main;

public class AutoMessage {

	Main pl = Main.getPlugin(Main.class);
	int it;
	ArrayList<String> messages = new ArrayList<String>();

	/**
	 * Each call appends the Messages list again and starts another timer.
	 */
	@SuppressWarnings("unchecked")
	public void counttime() {
		/*
		 * Broadcast a message repeatedly at the configured interval
		 */

		/*
		 * Get the config and add it to the array list
		 */
		messages.addAll((List<String>) pl.getConfig().getList("Messages"));
		new BukkitRunnable() {
			public void run() {
				/*
				 * Get a random index string in the arraylist, and broadcast it
				 */
				String str = messages.get(randomMessage());
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Prefix") + " " + str));
			}

		}.runTaskTimer(pl, 0, pl.getConfig().getLong("Timer") * 20);

	}

	public int randomMessage() { 
		/*
		 * Get a random index in the arraylist
		 */
		return new Random().nextInt(messages.size());
	}

	public int organizedMessage() {
		int count = 0;
		int size = messages.size();
		if (count > size) {
			count = 0;
			return 0;
		}
		return count++;
	}
}
