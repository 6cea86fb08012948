/*
 * Works out how many warps a player has saved and how many they may hold, for the list and set
 * commands of the /go command. countWarps reads the warplist from the shared users config.
 * maxWarps reads the online player's permissions.
 */
package me.nate22233.go;

import java.util.List;

import org.bukkit.entity.Player;

public class OtherStuff {
	
	public OtherStuff(main instance) {
		this.plugin  = instance;
	}
	private main plugin;

	private boolean perms = true;
	
	CfgManager cfg = CfgManager.getInstance();
	
	public int countWarps(String playername) {
		if(!cfg.getUsers().contains(playername)) return 0;
		List<String> warps = cfg.getUsers().getStringList(playername + ".warplist");
		return warps.size();
	}
	
	/**
	 * The loop counts down from 100, so the highest numbered permission wins, e.g. jgo.multiple.5
	 * plus jgo.multiple.20 gives 20. Unlimited is checked first on each pass and maps to 100. An
	 * offline player or one with no matching permission gets 0.
	 */
	public int maxWarps(String playername) {
		Player player = plugin.getServer().getPlayer(playername);
		int returnv = 0;
		if(player == null) return 0;

		
		if(perms) {
			for(int i = 100; i >= 0; i--) {
				if(player.hasPermission("jgo.multiple.unlimited")){
					returnv = -1;
					break;
				}
				if(player.hasPermission("jgo.multiple." + i)){
					returnv = i;
					break;
				}
			}
		}
		else {
			// When perms is false, every online player gets a flat limit of 100.
			returnv = 100;
		}
		if(returnv == -1){
			return 100;
		}
		else{
			return returnv;
		}
	}
}
