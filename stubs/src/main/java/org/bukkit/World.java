/* Stand-in for the Bukkit server API: a world, known by its name. */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class World {
    private final UUID uid;

    public World(String name) { uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }

    public UUID getUID() { return uid; }
}
