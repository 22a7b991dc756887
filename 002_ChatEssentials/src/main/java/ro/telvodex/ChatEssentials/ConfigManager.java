/*
 * Keeps the plugin's player-facing texts in message.yml inside the plugin data folder. setup must
 * run first because it creates the folder and file and sets messagefile, which saveMessage and
 * reloadMessage both read. saveMessage loads the file, adds a default for each absent key while
 * keeping values already there, and writes it back. reloadMessage then rereads it into the public
 * message field, whose raw text still holds '&' colour codes and %placeholders% for callers to
 * translate and fill in.
 */
package ro.telvodex.ChatEssentials;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager{
	/**
	 * Console prefix in '&' colour-code form, translated just before each console message is sent.
	 */
	String prefix = "&7[&aRoyalChat&7]&r";
	
    /**
     * Resolved when a ConfigManager is constructed; Main creates one in loadConfigManager during
     * onEnable.
     */
    private Main plugin = Main.getPlugin(Main.class);
    /**
     * Null until saveMessage or reloadMessage assigns it.
     */
    public FileConfiguration message;
    public File messagefile;
    /**
     * A failed file creation is only logged, and messagefile is set regardless, so later calls
     * still target that path.
     */
    public void setup(){
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdir();
        }
        this.messagefile = new File(plugin.getDataFolder(), "/message.yml");
        if (!this.messagefile.exists()) {
            try {
                this.messagefile.createNewFile();
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&a The message.yml file has been created."));
            } catch (IOException e) {
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "Could not create the message.yml file.");
            }
        }
       
    }
    
    public FileConfiguration getMessage() {
        return this.message;
      }
      
      public void saveMessage() {
        try {
          // Loading from disk first lets the contains checks in setString see keys already in the
          // file, including edited ones, so they are kept.
          this.message = YamlConfiguration.loadConfiguration(this.messagefile);
          // The embedded newlines make this single value a multi-line help text.
          setString(this.message, "HelpMute", "&m&6--&r&e&lChatEssentials - Mute/TempMute &m&6--&r      \n" 
        		  +"&e Important = [], Optional - <> \n"
        		  +"&e/mute [Name] [Reason] - Make a player to stop talk!\n"
        		  +"&e/tempmute [Name] [Seconds] - Make a player to stop talk for a time! \n"
        		  +"&e/unmute [name] - Let the player to speak again!"
        		  +"\n&m&6--&r&e&lChatEssentials&m&6--&r");
          // Placeholders stay literal here; Main's mute commands replace %muted%, %reason%,
          // %admin%, %unmuted% and %time% when sending.
          setString(this.message, "Mute.PlayerOffline","&4%muted% is offline.");
          setString(this.message, "Mute.PlayerMuted","&4%muted% &ehas been muted by &4%admin%&e,because &4\"%reason%\"&e!");
          setString(this.message, "Mute.PlayerUnMuted","&4%unmuted% &ehas been unmuted!");
          
          setString(this.message, "TempMute.Muted","&aYou are muted for &4%time%&a Seconds!");
          setString(this.message, "TempMute.InvalidTime","&4Invalid Time!");
          
          setString(this.message, "Mute.Muted","&aYou are permanent-muted because &4%reason%&a!");
          
          setString(this.message, "ChatClear.Message", "&3%player% &aclean it!");
          
          setString(this.message, "Bcast.Prefix", "&7[&aATTENTION&7]&e ");
          setString(this.message, "Bcast.InvalidUsage", "Please try /bcast [message]");
          setString(this.message, "StaffChat.Prefix", "&3[StaffChat]&r%player% &3- &r"); 
          setString(this.message, "StaffChat.DefaultPrefix", "%player% &e>&r"); 
          setString(this.message, "StaffChat.Join", "&3You join StaffChat!"); 
          setString(this.message, "StaffChat.Quit", "&3You left StaffChat!"); 
          setString(this.message, "Join.JoinMessage", "&b%player% &3join on our server!");             
          setString(this.message, "QuitMessage", "&b%player% &3quit from server!");  
          setString(this.message, "Near.PlayersMessage", "&4Players near: &e%near%");   
          setString(this.message, "Near.NoPlayersMessage", "&4Players near:");   
          setString(this.message, "LocalChat.InvalidUsage", "&4Incorrect usage, please use &f /near [message]");   
          setString(this.message, "LocalChat.Format", "&7[Local] &r%player% &7-> &r%message%");
          setString(this.message, "NoPermission", "&aYou can`t do this. Sorry!");  
          setString(this.message, "Join.Welcome", "&eWelcome %player%!");
          setString(this.message, "Join.WelcomeBack", "&eWelcome back,&6 %player%&e!&r");           
          setString(this.message, "GlobalMute.CantTalk", "&aYou can`t talk, Chat is disabled!");
          setString(this.message, "GlobalMute.ChatEnabled", "%player% &aenabled the chat!");
          setString(this.message, "GlobalMute.ChatDisabled", "%player% &adisabled the chat!");
          setString(this.message, "ReloadMessage", "&4Plugin have been reloaded <3");
          
          // Every key that was present is left untouched, so this write only adds the missing
          // defaults; an IOException skips the success log.
          this.message.save(this.messagefile);
          Bukkit.getServer().getConsoleSender().sendMessage(
        		  ChatColor.translateAlternateColorCodes('&', prefix
        			        + "&a The message.yml file has been saved"));
          
        } catch (IOException e) {
        	Bukkit.getServer().getConsoleSender().sendMessage(
                    ChatColor.translateAlternateColorCodes('&', prefix
                      + "&4 Could not save the players.yml file"));
        } 
      }
      
      /**
       * Replaces the in-memory configuration with a fresh parse of messagefile, so edits made on
       * disk take effect.
       */
      public void reloadMessage() {
          this.message = YamlConfiguration.loadConfiguration(this.messagefile);
       	Bukkit.getServer().getConsoleSender().sendMessage(
       		  ChatColor.translateAlternateColorCodes('&', prefix
       			        + "&a The message.yml file has been initialized."));
        }
      
      /**
       * Writes only when the path is absent, so running saveMessage on each start never overwrites
       * a customised value: if Mute.PlayerOffline already reads 'gone', it stays 'gone'.
       */
      public void setString(FileConfiguration configuration, String path, String value) {
          if (!configuration.contains(path))
            configuration.set(path, value); 
        }
    
      
      public void setBoolean(FileConfiguration configuration, String path, Boolean value) {
          if (!configuration.contains(path))
            configuration.set(path, value); 
        }
      
      
      /**
       * Same absent-only rule as setString; because contains checks only presence, a path holding
       * a value of another type is also left alone.
       */
      public void setInteger(FileConfiguration configuration, String path, Integer value) {
          if (!configuration.contains(path))
            configuration.set(path, value); 
        }
      
}
