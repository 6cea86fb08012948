// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Only four Entity methods.
 */
public interface Entity {
	Location getLocation();

	World getWorld();

	List<Entity> getNearbyEntities(double x, double y, double z);

	boolean teleport(Location location);
}
