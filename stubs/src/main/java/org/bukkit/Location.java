/* Stand-in for the Bukkit server API: a point in a world. */
package org.bukkit;

public class Location {
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public double distanceSquared(Location o) {
        // A null world on either side throws NullPointerException in this stub, unlike Bukkit,
        // which throws IllegalArgumentException.
        if (!world.getUID().equals(o.world.getUID())) {
            throw new IllegalArgumentException("Cannot measure distance between worlds");
        }
        return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
    }
}
