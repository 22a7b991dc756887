/* Stand-in for the Bukkit server API: an online player. */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * A named player kept in memory, starting at a fixed location.
 */
public class Player extends CommandSender {
    private final UUID uuid;
    private final boolean op;
    private final boolean playedBefore;
    public final Set<String> permissions = new HashSet<>();
    public Location location = new Location(new World("world"), 0, 64, 0);

    public Player(String name, boolean op, boolean playedBefore) {
        super(name);
        this.op = op;
        this.playedBefore = playedBefore;
        // Derived from the name, as an offline-mode server does, so it is the same after a restart.
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() { return uuid; }

    public String getDisplayName() { return getName(); }

    public boolean hasPlayedBefore() { return playedBefore; }

    public Location getLocation() { return location; }

    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean hasPermission(String node) { return op || permissions.contains(node); }

    /**
     * Records the sound as a chat message, which Bukkit's playSound does not send.
     */
    public void playSound(Location location, String sound, float volume, float pitch) {
        sendMessage("sound: " + sound);
    }
}
