/*
 * Keeps one shared users.yml configuration. setup must run before the other methods: it creates
 * the plug-in's data folder and loads the file. After that, getUsers exposes the file and
 * saveUsers writes it back, printing any write error.
 */
package me.nate22233.go;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class CfgManager {
	
	private static CfgManager instance = new CfgManager();
	
	private File usersFile;
	private YamlConfiguration users;
	
	public static CfgManager getInstance() {
		return instance;
	}
	
	public void setup(main plugin) {
		plugin.getDataFolder().mkdirs();
		usersFile = new File(plugin.getDataFolder(), "users.yml");
		users = YamlConfiguration.loadConfiguration(usersFile);
	}
	
	public YamlConfiguration getUsers() {
		return users;
	}
	
	public void saveUsers() {
		try {
			users.save(usersFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
