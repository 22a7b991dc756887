/*
 * Handles the reload command: with rc.reload it reloads config.yml through the plugin and
 * message.yml through pl.cm, then answers with ReloadMessage, and otherwise with NoPermission.
 */
package ro.telvodex.ChatEssentials.Commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ro.telvodex.ChatEssentials.Main;

/**
 * Reads config.yml and message.yml again, so edits take effect without a restart.
 */
public class ReloadCommand implements CommandExecutor {
	Main pl = Main.getPlugin(Main.class);

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender.hasPermission("rc.reload") == true) {
			pl.reloadConfig();
			pl.cm.reloadMessage();
			// ReloadMessage is read after reloadMessage, so an edited text already shows in this
			// reply.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("ReloadMessage")));
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.cm.message.getString("NoPermission")));
		}
		// Returning true in both branches keeps the usage text from being sent.
		return true;
	}
}
