/*
 * Command executor whose handler returns false for every call, with or without arguments, so
 * Bukkit treats each use as unsuccessful.
 */
package ro.telvodex.ChatEssentials.Commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class AutoMessageCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (args.length == 0) {
			return false;
		}
		return false;
	}

}
