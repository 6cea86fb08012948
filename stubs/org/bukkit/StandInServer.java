// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names, then takes console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	private World world = () -> "world";
	private Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
	private List<Listener> listeners = new ArrayList<Listener>();
	private Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<BukkitRunnable, long[]>();
	private long ticks;
	private JavaPlugin plugin;
	private Map<String, Object> commands;
	private CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public static void main(String[] args) throws Exception {
		Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		StandInServer server = new StandInServer();
		server.commands = (Map<String, Object>) description.get("commands");
		server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		server.plugin.init(server, new File(args.length > 0 ? args[0] : "plugins", (String) description.get("name")));
		server.plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for(String line; (line = in.readLine()) != null; ) {
			if(!line.trim().isEmpty()) server.console(line.trim().split(" +"));
		}
		server.plugin.onDisable();
	}

	private void console(String[] words) throws Exception {
		CommandSender sender = words[0].equals("console") ? console : players.get(words[0]);
		try {
			if(words[0].equals("join") && words.length > 1) {
				StandInPlayer player = new StandInPlayer(words[1], new Location(world, 0, 64, 0, 0, 0));
				player.permissions.addAll(Arrays.asList(words).subList(2, words.length));
				players.put(player.name, player);
				PlayerJoinEvent event = new PlayerJoinEvent(player, player.name + " joined the game");
				for(Listener listener : listeners) {
					for(Method method : listener.getClass().getMethods()) {
						if(method.isAnnotationPresent(EventHandler.class) && Arrays.equals(method.getParameterTypes(), new Class<?>[] {PlayerJoinEvent.class})) method.invoke(listener, event);
					}
				}
				return;
			}
			if(words[0].equals("move") && players.containsKey(words[1]) && (words.length == 5 || words.length == 7)) {
				StandInPlayer player = players.get(words[1]);
				boolean turn = words.length == 7;
				player.location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), turn ? Float.parseFloat(words[5]) : player.location.getYaw(), turn ? Float.parseFloat(words[6]) : player.location.getPitch());
				return;
			}
			if(words[0].equals("tick")) {
				for(long n = words.length > 1 ? Long.parseLong(words[1]) : 1; n > 0; n--) tick();
				return;
			}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
		}
		// Only exact command names from plugin.yml match here, with no aliases or case folding,
		// and the onCommand result is ignored. Bukkit sends the command's usage text when it
		// returns false.
		if(sender != null && words.length > 1 && words[1].startsWith("/") && commands.containsKey(words[1].substring(1))) {
			plugin.onCommand(sender, new Command() {}, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			return;
		}
		System.out.println("Not understood: " + String.join(" ", words));
	}

	private void tick() {
		ticks++;
		for(BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks.keySet())) {
			long[] timing = tasks.get(task);
			if(timing != null && timing[0] == ticks) {
				timing[0] += timing[1];
				task.run();
			}
		}
	}

	public BukkitTask schedule(BukkitRunnable task, long delay, long period) {
		tasks.put(task, new long[] {ticks + Math.max(delay, 1), period});
		return new BukkitTask() {};
	}

	public void cancel(BukkitRunnable task) {
		tasks.remove(task);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	private class StandInPlayer implements Player {
		private String name;
		private Set<String> permissions = new HashSet<String>();
		private Location location;

		StandInPlayer(String name, Location location) {
			this.name = name;
			this.location = location;
		}

		public String getName() {
			return name;
		}

		/**
		 * Only nodes listed on the join line count; Bukkit also applies plugin.yml permission
		 * defaults and operator status.
		 */
		public boolean hasPermission(String node) {
			return permissions.contains(node);
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}

		public Location getLocation() {
			return location;
		}

		public World getWorld() {
			return location.getWorld();
		}

		/**
		 * Only other players in the box are returned, whereas Bukkit returns every kind of entity
		 * there.
		 */
		public List<Entity> getNearbyEntities(double x, double y, double z) {
			List<Entity> near = new ArrayList<Entity>();
			for(StandInPlayer other : players.values()) {
				Location at = other.location;
				if(other != this && at.getWorld() == getWorld() && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) near.add(other);
			}
			return near;
		}

		/**
		 * This always succeeds and prints the move; Bukkit fires a teleport event that can cancel
		 * it.
		 */
		public boolean teleport(Location to) {
			location = to;
			System.out.println(name + " teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ() + " " + to.getYaw() + " " + to.getPitch());
			return true;
		}
	}
}
