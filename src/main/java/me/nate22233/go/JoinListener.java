/*
 * When a player joins without an entry in the users config, gives them an empty warplist and saves
 * the file.
 */
package me.nate22233.go;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {
	
	CfgManager cfg = CfgManager.getInstance();
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		if(!cfg.getUsers().contains(e.getPlayer().getName())) {
			cfg.getUsers().set(e.getPlayer().getName() + ".warplist", "");
			cfg.saveUsers();
		}
	}
}
