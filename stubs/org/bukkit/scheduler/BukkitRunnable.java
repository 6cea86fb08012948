// Stand-in for Bukkit's BukkitRunnable: the stand-in server's ticks run it.
package org.bukkit.scheduler;

import org.bukkit.StandInServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	private StandInServer server;

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		server = (StandInServer) ((JavaPlugin) plugin).getServer();
		return server.schedule(this, delay, period);
	}

	public void cancel() {
		server.cancel(this);
	}
}
