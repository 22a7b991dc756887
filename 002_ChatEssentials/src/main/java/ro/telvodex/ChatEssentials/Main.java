/*
 * Plugin entry point: onEnable builds the message manager, wires command executors and listeners,
 * writes the mute YAML files, starts a once-per-second countdown and queries an update endpoint.
 * The mute, unmute and tempmute commands are handled here in onCommand, which changes two public
 * maps: permanent mutes from UUID to reason, and temporary mutes from UUID to seconds left.
 * continuare counts the temporary mutes down to removal. On disable, each online player's entries
 * are copied into mute.yml and tempmute.yml under the UUID string, and both files are saved.
 */
package ro.telvodex.ChatEssentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import ro.telvodex.ChatEssentials.Commands.AutoMessageCommand;
import ro.telvodex.ChatEssentials.Commands.BcastCommand;
import ro.telvodex.ChatEssentials.Commands.ClearChatCommand;
import ro.telvodex.ChatEssentials.Commands.GlobalMute;
import ro.telvodex.ChatEssentials.Commands.NearMsg;
import ro.telvodex.ChatEssentials.Commands.ReloadCommand;
import ro.telvodex.ChatEssentials.Commands.nearCommand;
import ro.telvodex.ChatEssentials.Events.AutoMessage;
import ro.telvodex.ChatEssentials.Events.Channels;
import ro.telvodex.ChatEssentials.Events.JoinQuitEvents;
import ro.telvodex.ChatEssentials.Events.MuteEvents;
import ro.telvodex.ChatEssentials.Events.RecordChat;
import ro.telvodex.ChatEssentials.Events.SoundChatEvent;

public class Main extends JavaPlugin {

	/**
	 * Must be set before any command runs, since onCommand reads cm.message directly; onEnable
	 * ensures this by calling loadConfigManager first.
	 */
	public ConfigManager cm;
	
	/**
	 * Permanent mutes as UUID to reason, held in memory and saved on quit and on disable.
	 */
	public HashMap<UUID, String> mute = new HashMap<>();
	
	/**
	 * Temporary mutes as UUID to whole seconds left; an entry is dropped once the countdown
	 * reaches zero or finds a negative value.
	 */
	public HashMap<UUID, Integer> tempmute = new HashMap<>();

	// Read by the async chat thread while /staffchat changes it on the main thread.
	public CopyOnWriteArrayList<Player> staff = new CopyOnWriteArrayList<>();

	/**
	 * Parsed while the plugin object is constructed, before onEnable runs; keys are UUID strings
	 * as written in onDisable.
	 */
	public File tempmutefile = new File(getDataFolder()+"/DataBaseYML/tempmute.yml");
	public FileConfiguration tempmuteyml = YamlConfiguration.loadConfiguration(this.tempmutefile);
	public File mutefile = new File(getDataFolder()+"/DataBaseYML/mute.yml");
	public FileConfiguration muteyml = YamlConfiguration.loadConfiguration(this.mutefile);
	String prefix = "&7[&aRoyalChat&7]&r";

	
	
	@Override
	public void onEnable() {
		new MetricsLite(this);
		loadConfigManager();
		
		getCommand("cc").setExecutor(new ClearChatCommand());
		getCommand("staffchat").setExecutor(new Channels());
		getCommand("l").setExecutor(new NearMsg());
		getCommand("near").setExecutor(new nearCommand());
		getCommand("bcast").setExecutor(new BcastCommand());
		getCommand("globalmute").setExecutor(new GlobalMute());
		getCommand("rcreload").setExecutor(new ReloadCommand());
		getCommand("automessage").setExecutor(new AutoMessageCommand());
		
		// These GlobalMute and Channels listeners are new instances, separate from the executors
		// above, so instance fields are not shared between the two roles.
		Bukkit.getPluginManager().registerEvents(new GlobalMute(), this);
		Bukkit.getPluginManager().registerEvents(new SoundChatEvent(), this);
		Bukkit.getPluginManager().registerEvents(new MuteEvents(), this);
		Bukkit.getPluginManager().registerEvents(new Channels(), this);
		Bukkit.getPluginManager().registerEvents(new JoinQuitEvents(), this);
		Bukkit.getPluginManager().registerEvents(new RecordChat(), this);
		
		
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		// Saving straight after loading writes the files back unchanged and creates them on first
		// start.
		SaveCustomYml(this.tempmuteyml, this.tempmutefile);
		SaveCustomYml(this.muteyml, this.mutefile);
		continuare();
		// Both getters only return fields and their results are discarded; latestversion is still
		// null until updateChecker runs.
		getVersion();
		getLatestVersion();
		// Runs on the server thread during enable, so an unreachable endpoint can delay startup by
		// the connect and read timeouts.
		updateChecker();
		if(getConfig().contains("PlayerMuted")) {
			getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&4Please reset your config.yml!"));
		}
		new AutoMessage().counttime();
		
	}

	
	/**
	 * Order matters: setup assigns messagefile, saveMessage fills in missing defaults, and
	 * reloadMessage reparses the saved file into cm.message.
	 */
	public void loadConfigManager() {
		
		this.cm = new ConfigManager();
		this.cm.setup();
		this.cm.saveMessage();
		this.cm.reloadMessage();
	}
	
	/**
	 * A failure only prints a stack trace, and enabling or disabling carries on without the file
	 * written.
	 */
	public void SaveCustomYml(FileConfiguration ymlConfig, File ymlFile) {
		try {
			ymlConfig.save(ymlFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onDisable() {
		// The server disables plugins before online players leave, so their mutes are saved here.
		for (Player p : Bukkit.getOnlinePlayers()) {
			// get returns null for players without a mute, and setting null removes that UUID key
			// from the YAML, so unmuted players are cleared from the files.
			tempmuteyml.set(p.getUniqueId() + "", tempmute.get(p.getUniqueId()));
			muteyml.set(p.getUniqueId() + "", mute.get(p.getUniqueId()));
		}
		SaveCustomYml(this.tempmuteyml, this.tempmutefile);
		SaveCustomYml(this.muteyml, this.mutefile);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if(args == null) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("HelpMute")));
			return true;
		}
		// Only commands that have no executor of their own from onEnable reach this method, which
		// means mute, unmute and tempmute here.
		if (cmd.getName().equalsIgnoreCase("mute")) {
			if(sender.hasPermission("rc.mute")) {
				// The reason is a single word: '/mute Steve spam' stores 'spam', while '/mute
				// Steve spam bots' has three arguments and gets the help text.
				if(args.length == 2) {
					// A name lookup finds only online players, so offline targets get the
					// PlayerOffline text.
					if(sender.getServer().getPlayer(args[0]) == null) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("Mute.PlayerOffline")).replaceAll("%muted%", args[0]));
						return true;
					} else {
						UUID MutePlayer = Bukkit.getPlayer(args[0]).getUniqueId();
						String reason = args[1];
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("Mute.PlayerMuted")
						.replace("%muted%", Bukkit.getPlayer(args[0]).getDisplayName()).replace("%reason%", reason).replaceAll("%admin%", sender.getName())));
						mute.put(MutePlayer, reason);
						return true;
					}
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("HelpMute")));
					return true;
				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("NoPermission")));
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("unmute")) {
			if(sender.hasPermission("rc.unmute")) {
				if(args.length == 1) {
					if(sender.getServer().getPlayer(args[0]) == null) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("Mute.PlayerOffline")).replaceAll("%muted%", args[0]));
						return true;
					} else {
						UUID MutePlayer = Bukkit.getPlayer(args[0]).getUniqueId();
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("Mute.PlayerUnMuted")).replace("%unmuted%", Bukkit.getPlayer(args[0]).getDisplayName()));
						// Clears both kinds of mute at once; removing an absent key does nothing,
						// so unmuting an unmuted player still sends the success text.
						mute.remove(MutePlayer);
						tempmute.remove(MutePlayer);
						return true;
					}
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("HelpMute")));
				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("NoPermission")));
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("tempmute")) {
			if(sender.hasPermission("rc.tempmute")) {
				if(args.length == 2) {
					
					try {
						// Parsing before the online check means a bad number such as 'ten' reports
						// InvalidTime even when the player is offline.
						Integer.parseInt(args[1]);
						if(sender.getServer().getPlayer(args[0]) == null) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("Mute.PlayerOffline")).replaceAll("%muted%", args[0]));
							return true;
						} else {
							UUID MutePlayer = Bukkit.getPlayer(args[0]).getUniqueId();
							int time = Integer.parseInt(args[1]);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("TempMute.Muted")).replaceAll("%time%", args[1]));
							// The permanent map is untouched, so a player can hold both mutes, and
							// a new tempmute replaces any time remaining.
							tempmute.put(MutePlayer, time);
							return true;
						}
					} catch (Exception e) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("TempMute.InvalidTime")));
						return true;
					}
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("HelpMute")));
					return true;
				}
			}
			else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cm.message.getString("NoPermission")));
				return true;
			}

		}
		return false;	
	}


	/**
	 * Starts a repeating main-thread task that runs at once and then every 20 ticks, about once a
	 * second at the normal tick rate; it runs until the plugin is disabled.
	 */
	public void continuare() {

		new BukkitRunnable() {
			@Override
			public void run() {
				if(tempmute.isEmpty()) {
					return;
				} else {
					// iterator removal avoids ConcurrentModificationException when a mute expires
					Iterator<UUID> iterator = tempmute.keySet().iterator();
					while(iterator.hasNext()) {
						UUID uuid = iterator.next();
						int timeleft = tempmute.get(uuid);
						// Example: an entry of 2 becomes 1, then 0, and is removed on the third
						// run; a negative entry is removed on its first run.
						if(timeleft == 0) {
							iterator.remove();
						} else if(timeleft<0) {
							iterator.remove();
						}
						else {
							// Replacing the value of an existing key is not a structural change,
							// so the iterator stays valid.
							tempmute.put(uuid, timeleft-1);
						}
					}
				}
			}
		}.runTaskTimer(this, 0, 20);
	}
	
	
	PluginDescriptionFile pdffile = getDescription();
	public String version = pdffile.getVersion();
	public String latestversion;
	
	
	public String getVersion() {
		return this.version;
	}
	
	public String getLatestVersion() {
		return this.latestversion;
	}
	
	public void updateChecker() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(
					"https://api.spigotmc.org/legacy/update.php?resource=63252").openConnection();

			// Milliseconds, applied separately to connecting and to reading.
			int timed_out = 1250;
			con.setConnectTimeout(timed_out);
			con.setReadTimeout(timed_out);

			// Only the first response line is read; an empty body gives null, and the length call
			// below then throws into the catch.
			latestversion = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();

			// A response longer than seven characters is not taken as a version, so no notice is
			// printed for it; otherwise any difference from the plugin.yml version, older or
			// newer, is announced.
			if (latestversion.length() <= 7) {
				if (!this.version.equals(latestversion)) {
					Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------"));
					Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&8 There is a new version available. &9" + latestversion));
					Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&8 You can download it at: &9https://www.spigotmc.org/resources/63252/"));
					Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------"));
				}
			}

		} catch (Exception ex) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------"));
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c Please connect to the internet."));
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------"));
		}
	}

}
