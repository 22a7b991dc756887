/*
 * Plugin entry point that wires the commands and listeners together and owns the state they share:
 * the mute maps, the staff channel list and the two YAML stores for mutes. onEnable registers the
 * handlers, writes the default config and both YAML files, starts a once-a-second countdown for
 * timed mutes and runs an update check that blocks. onCommand serves mute, unmute and tempmute by
 * writing to the in-memory maps, which MuteEvents reads on each chat message. The maps are copied
 * to the YAML stores only on quit and on disable.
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

public class Main extends JavaPlugin{

    // MUTE
    public HashMap<UUID, String> mute = new HashMap<UUID, String>();
    /**
     * Maps each player to the seconds left on their timed mute; mute holds a reason per player.
     * Both live in memory and are written to the YAML files when a player quits or the plugin is
     * disabled.
     */
    public HashMap<UUID, Integer> tempmute = new HashMap<UUID, Integer>();

    // STAFFCHAT
    // Read by the async chat thread while /staffchat changes it on the main thread.
    public CopyOnWriteArrayList<Player> staff = new CopyOnWriteArrayList<>();

    /**
     * Field initializers run while the plugin object is constructed; each file is loaded once, and
     * later reads in MuteEvents see this in-memory copy plus anything set() has changed.
     */
    File tempmutefile = new File(getDataFolder() + "/DataBaseYML/tempmute.yml");
    FileConfiguration tempmuteyml = YamlConfiguration.loadConfiguration(tempmutefile);
    File mutefile = new File(getDataFolder() + "/DataBaseYML/mute.yml");
    FileConfiguration muteyml = YamlConfiguration.loadConfiguration(mutefile);

    // VERSION
    String prefix = "&7[&aChatEssentials&7]&r";

    @Override
    public void onEnable() {
        getCommand("cc").setExecutor(new ClearChatCommand());
        getCommand("staffchat").setExecutor(new Channels());
        getCommand("l").setExecutor(new NearMsg());
        getCommand("near").setExecutor(new nearCommand());
        Bukkit.getPluginManager().registerEvents(new SoundChatEvent(), this);
        Bukkit.getPluginManager().registerEvents(new MuteEvents(), this);
        Bukkit.getPluginManager().registerEvents(new Channels(), this);
        Bukkit.getPluginManager().registerEvents(new JoinQuitEvents(), this);

        // copyDefaults merges keys from the bundled config into the loaded one, and
        // saveDefaultConfig writes config.yml only when it does not yet exist.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        // Saving right away creates both YAML files on first start; data already loaded is written
        // back as it is.
        SaveCustomYml(tempmuteyml, tempmutefile);
        SaveCustomYml(muteyml, mutefile);

        continuare(); // limitarea muteurilor

        getVersion(); // get current version
        getLatestVersion(); // get new version
        updateChecker(); // check new version
    }
    /**
     * An IOException is only printed, so callers carry on as though the save had succeeded.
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
            // A player without an entry gives null, and setting null removes that player's key, so
            // unmuted players do not keep stale entries.
            tempmuteyml.set(p.getUniqueId() + "", tempmute.get(p.getUniqueId()));
            muteyml.set(p.getUniqueId() + "", mute.get(p.getUniqueId()));
        }
        SaveCustomYml(tempmuteyml, tempmutefile);
        SaveCustomYml(muteyml, mutefile);
    }
    /**
     * Each handled branch replies with a config template and returns true; false comes back when
     * the name matches none of the three, or for unmute with the wrong argument count, which falls
     * through after sending HelpMute.
     */
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command cmd, String label, String[] args) {
        if(args == null) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig()
                    .getString("HelpMute")));
            return true;
        }
        if(cmd.getName().equalsIgnoreCase("mute")){
            if (sender.hasPermission("ce.mute")) {
                // The reason is the single argument args[1]; a reason containing spaces is split
                // into more arguments, so the count is no longer two and HelpMute is shown.
                if (args.length == 2) {
                    if (sender.getServer().getPlayer(args[0]) == null) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig()
                                .getString("PlayerOffline")).replaceAll("%muted%",
                                args[0]));

                    } else {
                        UUID MutePlayer = Bukkit.getPlayer(args[0]).getUniqueId();
                        String reason = args[1];
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig()
                                .getString("PlayerMuted")
                                .replace("%muted%", Bukkit.getPlayer(args[0]).getDisplayName())
                                .replace("%reason%", reason).replaceAll("%admin%", sender.getName())));
                        // Kept only in memory; MuteEvents writes it to mute.yml when the target
                        // quits.
                        mute.put(MutePlayer, reason);
                    }
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig()
                            .getString("HelpMute")));
                }
                return true;
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig()
                        .getString("NoPermission")));
                return true;
            }
        }
        if(cmd.getName().equalsIgnoreCase("unmute")) {
            if (sender.hasPermission("ce.unmute")){
                    if (args.length == 1) {
                        if (sender.getServer().getPlayer(args[0]) == null) {
                            sender.sendMessage("Player is Offline!");
                        } else {
                            UUID MutePlayer = Bukkit.getPlayer(args[0]).getUniqueId();
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig()
                                    .getString("PlayerUnMuted"))
                                    .replace("%unmuted%", Bukkit.getPlayer(args[0]).getDisplayName()));
                            // Clears both a permanent and a timed mute, so one unmute ends either
                            // kind.
                            mute.remove(MutePlayer);
                            tempmute.remove(MutePlayer);
                        }
                        return true;
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig()
                                .getString("HelpMute")));
                    }
                   } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig()
                                .getString("NoPermission")));
                        return true;
                }
              }
        if(cmd.getName().equalsIgnoreCase("tempmute")) {
            if (sender.hasPermission("ce.tempmute")){
                if (args.length == 2) {
                    try {
                        // Parsed first purely as a check: a non-numeric time throws into the
                        // catch, which answers InvalidTime before the target is looked up.
                        Integer.parseInt(args[1]);
                        if (sender.getServer().getPlayer(args[0]) == null) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("PlayerOffline")).replaceAll("%muted%", args[0]));
                            return true;
                        } else {
                            UUID MutePlayer = Bukkit.getPlayer(args[0]).getUniqueId();
                            int time = Integer.parseInt(args[1]);
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("TempMuted")).replaceAll("%time%", args[1]));
                            // The value is in seconds and is counted down by the task in
                            // continuare; a zero or negative value is dropped on the task's next
                            // run.
                            tempmute.put(MutePlayer, time);
                            return true;
                        }
                    } catch (Exception e) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("InvalidTime")));
                        return true;
                    }
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("HelpMute")));
                    return true;
                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoPermission")));
                return true;
            }
        }
        return false;
    }
    /**
     * Starts a repeating task on the main thread that runs at once and then every 20 ticks, which
     * is one second at the normal tick rate; each run lowers every timed mute by one and drops
     * entries already at zero or below.
     */
    public void continuare() {
        new BukkitRunnable() { // TEMPMUTE LIMITARE
            @Override
            public void run() {
                if (tempmute.isEmpty()) {
                    return;
                }
                // The put below only replaces the value of an existing key, which is not a
                // structural change, so this iterator stays valid while the loop runs.
                Iterator<UUID> iterator = tempmute.keySet().iterator();
                while (iterator.hasNext()) {
                    UUID uuid = iterator.next();
                    int timeleft = tempmute.get(uuid);
                    // Worked example: a value of 3 becomes 2, 1 and 0 over three runs and is
                    // removed on the fourth, so chat stays blocked for about three to four
                    // seconds.
                    if (timeleft == 0) {
                        iterator.remove();
                    } else if (timeleft < 0) {
                        iterator.remove();
                    } else {
                        // Entries for players who have quit stay in the map, so their time keeps
                        // running while they are offline.
                        tempmute.put(uuid, timeleft - 1);
                    }
                }
            }
        }.runTaskTimer(this, 0, 20L);
    }
    /**
     * Read from plugin.yml during construction; pdffile must stay above version because field
     * initializers run in source order.
     */
    PluginDescriptionFile pdffile = getDescription();
    public String version = pdffile.getVersion();
    public String latestversion;
    public String getVersion() { return version; }
    public String getLatestVersion() { return latestversion; }
    /**
     * Runs on the calling thread, here the server thread during onEnable, so a slow host can hold
     * up startup for up to the connect timeout plus the read timeout.
     */
    public void updateChecker() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=63252").openConnection();
            int timed_out = 1250;
            con.setConnectTimeout(timed_out);
            con.setReadTimeout(timed_out);
            // Only the first line of the reply is read and kept as the latest version.
            latestversion = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            // Replies longer than seven characters are not compared at all; a shorter reply
            // triggers the notice whenever its text differs from the plugin.yml version, with no
            // ordering of versions.
            if (latestversion.length() <= 7) {
                if (!version.equals(latestversion)) {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------"));
                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&8There is a new version available. &9" + latestversion));
                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&8You can download it at: &9https://www.spigotmc.org/resources/63252/"));
                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------"));
                }
            }
        } catch (Exception ex) {
            // Any failure in the request or the comparison ends here and prints the connection
            // notice.
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------"));
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cPlease connect to the internet."));
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------------------------------------------------------------------------------------"));
        }
    }
}
