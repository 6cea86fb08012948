// Stand-in for Bukkit's Server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Only three Server methods.
 */
public interface Server {
	Player getPlayer(String name);

	World getWorld(String name);

	PluginManager getPluginManager();
}
