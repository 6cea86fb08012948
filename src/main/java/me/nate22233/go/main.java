/*
 * Handles the /go command, with which players set, delete, list and warp to named locations kept
 * per player in the users config. Each warp lives under "playername.warpname", with the name
 * lowercased, and its name is also added to the player's warplist. A warp runs at once unless
 * another player is nearby. In that case a ten-second countdown task and a per-tick movement task
 * run side by side. They share the maps below and cancel each other through them.
 */
package me.nate22233.go;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class main extends JavaPlugin {
	/**
	 * Seconds left before each pending delayed warp fires.
	 */
	HashMap<Player,Integer> countdown = new HashMap<Player,Integer>();
	/**
	 * The countdown task of each pending warp, kept so a movement or a new request can cancel it.
	 */
	HashMap<Player,BukkitRunnable> countdownt = new HashMap<Player,BukkitRunnable>();
	/**
	 * The movement check task of each pending warp, which the countdown cancels once it teleports.
	 */
	HashMap<Player,BukkitRunnable> movement = new HashMap<Player,BukkitRunnable>();

	/**
	 * x, y and z hold the position recorded when the delayed warp was requested, keyed by player
	 * name.
	 */
	HashMap<String,Double> x = new HashMap<String, Double>();
	HashMap<String,Double> y = new HashMap<String,Double>();
	HashMap<String,Double> z = new HashMap<String,Double>();
	/**
	 * Players whose delayed warp is still live; the countdown teleports only those still listed
	 * here.
	 */
	ArrayList<Player> cantp = new ArrayList<Player>();
	
	CfgManager cfg = CfgManager.getInstance();

	public void onEnable() {
		// Setup runs before the join listener is registered, so no join event reaches the listener
		// ahead of it.
		cfg.setup(this);
		this.getServer().getPluginManager().registerEvents(new JoinListener(), this);
	}

	public void onDisable() {
		// This saves only the plugin's own config; warp changes are written to the users file by
		// saveUsers as each one happens.
		this.saveConfig();
	}

	/**
	 * Every path returns true, so Bukkit never prints the command's own usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage("§cOnly players can run the /go command!");
			return true;
		}
		Player p = (Player)sender;
		if(!p.hasPermission("jgo.use")){
			p.sendMessage("§cYou do not have permission to run this command!");
			return true;
		}
		if(args.length == 0) {
			p.sendMessage(ChatColor.RED + "Invalid /go usage");
			p.sendMessage(ChatColor.GRAY + "/Go set [warpName] - Set a warp");
			p.sendMessage(ChatColor.GRAY + "/Go delete [warpName] - Delete a warp");
			p.sendMessage(ChatColor.GRAY + "/Go [warpName]> - Warp");
			p.sendMessage(ChatColor.GRAY + "/Go list - List your warps");
			return true;
		}
		if(args.length == 1) {
			// The warplist prints through List.toString, e.g. "[home, mine]".
			if(args[0].equalsIgnoreCase("list")) {
				p.sendMessage(ChatColor.DARK_PURPLE + "Warp List - " + new OtherStuff(this).countWarps(p.getName()) + "/" + new OtherStuff(this).maxWarps(p.getName()) + " warps used");
				p.sendMessage(ChatColor.GRAY + "" + cfg.getUsers().getStringList(p.getName() + ".warplist"));
				return true;
			}
			// These words are taken as subcommands, so a warp named "set" or "list" can't be
			// reached with a single argument.
			if (args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("create")) {
				p.sendMessage(ChatColor.GRAY + "Usage: /go set [warpName]");
				return true;
			}
			if (args[0].equalsIgnoreCase("del") || args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("remove")) {
				p.sendMessage(ChatColor.GRAY + "Usage: /go delete [warpName]");
				return true;
			}
			// A null here means nothing is stored under the lowercased name for this player.
			if(cfg.getUsers().getString(p.getName() + "." + args[0].toLowerCase()) == null) {
				p.sendMessage(ChatColor.RED + "The warp '" + args[0] + "' does not exist!");
				return true;
			}
			// Any player within 30 blocks across and 10 up or down delays the warp; the loop
			// returns at the first one found.
			List<Entity> ent = p.getNearbyEntities(30, 10, 30);
			for (Entity en: ent) {
				if (en != null && en instanceof Player) {
					p.sendMessage(ChatColor.GRAY + "Someone is nearby! Warping in 10 seconds! Don't move.");
					// Cancels and clears what an earlier request left before the new warp is set up.
					countdown.remove(p);
					BukkitRunnable oldCount = countdownt.remove(p);
					if (oldCount != null) oldCount.cancel();
					BukkitRunnable oldMove = movement.remove(p);
					if (oldMove != null) oldMove.cancel();
					cantp.remove(p);

					x.put(p.getName(),p.getLocation().getX());
					y.put(p.getName(),p.getLocation().getY());
					z.put(p.getName(),p.getLocation().getZ());

					// Counting from 10 at one run per 20 ticks, the count reaches 0 on the tenth
					// run, about ten seconds later.
					cantp.add(p);
					countdown.put(p, 10);		
					countdownt.put(p, new BukkitRunnable(){
						public void run(){
							countdown.put(p,countdown.get(p)-1);
							if(countdown.get(p) == 0){
								// The movement task removes the player from cantp when it cancels,
								// so a count that still runs can't teleport them.
								if(cantp.contains(p)){
									double x = cfg.getUsers().getDouble(p.getName() + "." + args[0].toLowerCase() + ".x");
									double y = cfg.getUsers().getDouble(p.getName() + "." + args[0].toLowerCase() + ".y");
									double z = cfg.getUsers().getDouble(p.getName() + "." + args[0].toLowerCase() + ".z");
									// getInt drops any fraction of the stored angles, e.g. a saved
									// yaw of 91.6 becomes 91.
									float yaw = cfg.getUsers().getInt(p.getName() + "." + args[0].toLowerCase() + ".yaw");
									float pitch = cfg.getUsers().getInt(p.getName() + "." + args[0].toLowerCase() + ".pitch");
									// The world is found again by the name saved with the warp.
									p.teleport(new Location(getServer().getWorld(cfg.getUsers().getString(p.getName() + "." + args[0].toLowerCase() + ".world")), x, y, z, yaw, pitch));
									// After the teleport, the pending-warp state is cleared and
									// the movement task is stopped, so no "Warp Cancelled!"
									// follows the warp.
									countdownt.remove(p);
									cantp.remove(p);
									BukkitRunnable moveTask = movement.remove(p);
									if (moveTask != null) moveTask.cancel();
									cancel();
								}
							}
						}
					}
							);
					// Cancels the pending warp as soon as the player moves
					movement.put(p, new BukkitRunnable() {
						// Runs every tick and compares exact doubles, so any change on any axis
						// cancels the warp, even a tiny one. Each branch clears the same state and
						// stops both tasks.
						public void run(){
							if(p.getLocation().getX() != x.get(p.getName())){
								p.sendMessage(ChatColor.GRAY + "Warp Cancelled!");
								cantp.remove(p);
								movement.remove(p);
								BukkitRunnable countTask = countdownt.remove(p);
								if (countTask != null) countTask.cancel();
								countdown.remove(p);
								cancel();
								return;
							}
							if(p.getLocation().getY() != y.get(p.getName())){
								p.sendMessage(ChatColor.GRAY + "Warp Cancelled!");
								cantp.remove(p);
								movement.remove(p);
								BukkitRunnable countTask = countdownt.remove(p);
								if (countTask != null) countTask.cancel();
								countdown.remove(p);
								cancel();
								return;
							}
							if(p.getLocation().getZ() != z.get(p.getName())){
								p.sendMessage(ChatColor.GRAY + "Warp Cancelled!");
								cantp.remove(p);
								movement.remove(p);
								BukkitRunnable countTask = countdownt.remove(p);
								if (countTask != null) countTask.cancel();
								countdown.remove(p);
								cancel();
								return;
							}
						}
					}
							);
					// The movement check starts at once; the countdown waits 20 ticks before its
					// first decrement.
					movement.get(p).runTaskTimer(this, 0, 1);
					countdownt.get(p).runTaskTimer(this, 20, 20);
					return true;
				}
			}
			// No other player is nearby, so the warp is read and done at once, the same way the
			// countdown does it.
			double x = cfg.getUsers().getDouble(p.getName() + "." + args[0].toLowerCase() + ".x");
			double y = cfg.getUsers().getDouble(p.getName() + "." + args[0].toLowerCase() + ".y");
			double z = cfg.getUsers().getDouble(p.getName() + "." + args[0].toLowerCase() + ".z");
			float yaw = cfg.getUsers().getInt(p.getName() + "." + args[0].toLowerCase() + ".yaw");
			float pitch = cfg.getUsers().getInt(p.getName() + "." + args[0].toLowerCase() + ".pitch");
			p.teleport(new Location(getServer().getWorld(cfg.getUsers().getString(p.getName() + "." + args[0].toLowerCase() + ".world")), x, y, z, yaw, pitch));
			return true;
		}
		if(args.length == 2) {
			if(args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("create")) {
				// The limit check runs before the code looks for an existing name, so a player at
				// the limit can't re-set an existing warp either. A limit of 0 refuses every set.
				if(new OtherStuff(this).countWarps(p.getName()) >= new OtherStuff(this).maxWarps(p.getName())){
					p.sendMessage("§cYou can only have " + new OtherStuff(this).maxWarps(p.getName()) + " warps!");
					p.sendMessage("§cPlease delete a warp before adding a new one!");
					p.sendMessage("§7Usage: /go delete [warpName]");
					return true;
				}
				cfg.getUsers().set(p.getName() + "." + args[1].toLowerCase() + ".x", p.getLocation().getX());
				cfg.getUsers().set(p.getName() + "." + args[1].toLowerCase() + ".y", p.getLocation().getY());
				cfg.getUsers().set(p.getName() + "." + args[1].toLowerCase() + ".z", p.getLocation().getZ());
				cfg.getUsers().set(p.getName() + "." + args[1].toLowerCase() + ".yaw", p.getLocation().getYaw());
				cfg.getUsers().set(p.getName() + "." + args[1].toLowerCase() + ".pitch", p.getLocation().getPitch());
				cfg.getUsers().set(p.getName() + "." + args[1].toLowerCase() + ".world", p.getWorld().getName());
				List<String> warplist = cfg.getUsers().getStringList(p.getName() + ".warplist");
				// Setting a name that already exists rewrites its coordinates without adding it to
				// the list again.
				if(!warplist.contains(args[1].toLowerCase())){
					warplist.add(args[1].toLowerCase());
					cfg.getUsers().set(p.getName() + ".warplist", warplist);
				}
				cfg.saveUsers();
				p.sendMessage(ChatColor.GRAY + "Set the '" + args[1] + "' warp.");
			}
			if(args[0].equalsIgnoreCase("del") || args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("remove")) {
				if(cfg.getUsers().getString(p.getName() + "." + args[1].toLowerCase()) == null) {
					p.sendMessage(ChatColor.RED + "That warp does not exist!");
					return true;
				}
				// Setting the warp's section to null removes all of its keys at once. The name is
				// then dropped from the warplist.
				cfg.getUsers().set(p.getName() + "." + args[1].toLowerCase(), null);
				List<String> warplist = cfg.getUsers().getStringList(p.getName() + ".warplist");
				warplist.remove(args[1].toLowerCase());
				cfg.getUsers().set(p.getName() + ".warplist", warplist);
				cfg.saveUsers();
				p.sendMessage(ChatColor.GRAY + "Removed the '" + args[1] + "' warp.");
			}

		}
		// Three or more arguments, or an unknown two-argument word, end here with no message.
		return true;
	}

}
