// Stand-in for Bukkit's ChatColor: the colours this plug-in uses.
package org.bukkit;

public enum ChatColor {
	RED('c'), GRAY('7'), DARK_PURPLE('5');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}
}
