/*
 * Stand-in for the statistics client that 002's Main starts: the outside statistics service it
 * reports to cannot be reached here, so this contacts nothing and sends nothing.
 */
package ro.telvodex.ChatEssentials;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {
    public MetricsLite(JavaPlugin plugin) {
    }
}
