package me.nate22233.go;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GoTest {
	
	/**
	 * Its Go subfolder, named after the plug-in, holds the data files.
	 */
	@TempDir
	File plugins;
	
	String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Each line is one console command; the end of the stream ends the server loop and so
		// disables the plug-in.
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes("UTF-8")));
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			StandInServer.main(new String[] {plugins.getPath()});
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}
	
	String users() throws Exception {
		return new String(Files.readAllBytes(new File(plugins, "Go/users.yml").toPath()), "UTF-8");
	}
	
	@Test
	public void firstJoinAndRestart() throws Exception {
		run("join Alex");
		assertEquals("Alex:\n  warplist: ''\n", users());
		run("join Steve jgo.use jgo.multiple.3", "Steve /go set home");
		String out = run("join Steve jgo.use jgo.multiple.3", "Steve /go list");
		assertTrue(out.contains("1/3 warps used") && out.contains("[home]"), out);
	}
	
	@Test
	public void guardedUse() throws Exception {
		String out = run("join Alex", "join Steve jgo.use", "console /go", "Alex /go", "Steve /go", "Steve /go set", "Steve /go delete");
		assertTrue(out.contains("Only players can run the /go command!"), out);
		assertTrue(out.contains("[Alex] §cYou do not have permission to run this command!"), out);
		assertTrue(out.contains("[Steve] §cInvalid /go usage") && out.contains("/Go list - List your warps"), out);
		assertTrue(out.contains("Usage: /go set [warpName]") && out.contains("Usage: /go delete [warpName]"), out);
	}
	
	@Test
	public void setAndList() throws Exception {
		String out = run("join Steve jgo.use jgo.multiple.2 jgo.multiple.5", "move Steve 1 2 3 4 5", "Steve /go set Home", "Steve /go set home", "Steve /go list");
		assertTrue(out.contains("1/5 warps used") && out.contains("[home]"), out);
		// Home and home collapse into one lower-case entry holding the moved-to position, yaw and
		// pitch.
		assertTrue(users().contains("  home:\n    x: 1.0\n    y: 2.0\n    z: 3.0\n    yaw: 4.0\n    pitch: 5.0\n    world: world\n"), users());
		assertTrue(run("join Steve jgo.use jgo.multiple.unlimited", "Steve /go list").contains("1/100 warps used"));
		out = run("join Alex jgo.use", "Alex /go set home", "Alex /go list");
		// With no jgo.multiple node the limit is expected to be 0, so even the first warp is
		// refused.
		assertTrue(out.contains("You can only have 0 warps!") && out.contains("0/0 warps used"), out);
	}
	
	@Test
	public void delete() throws Exception {
		String out = run("join Steve jgo.use jgo.multiple.1", "Steve /go set home", "Steve /go delete Home", "Steve /go list", "Steve /go delete home");
		assertTrue(out.contains("Removed the 'Home' warp.") && out.contains("[]") && out.contains("That warp does not exist!"), out);
		assertFalse(users().contains("home"), users());
	}
	
	@Test
	public void warpAlone() throws Exception {
		String out = run("join Steve jgo.use jgo.multiple.1", "move Steve 10 20 30 45.5 -7.9", "Steve /go set home", "move Steve 0 64 0", "Steve /go Home", "Steve /go nowhere");
		// Yaw 45.5 and pitch -7.9 are expected back as 45.0 and -7.0, truncated toward zero.
		assertTrue(out.contains("Steve teleported to world 10.0 20.0 30.0 45.0 -7.0") && out.contains("The warp 'nowhere' does not exist!"), out);
	}
	
	@Test
	public void warpNearOthers() throws Exception {
		// The unknown line 'waited' marks tick 199 in the output, so the delayed warp must land
		// after it, at tick 200, which is 10 seconds. Then Alex stands by home, Steve warps again
		// and moves 100 ticks in, which must cancel the warp.
		String out = run("join Steve jgo.use jgo.multiple.1", "move Steve 40 64 0", "Steve /go set home", "join Alex", "move Steve 30 74 -30", "Steve /go home", "Steve /go home", "tick 199", "waited", "tick", 
				"move Alex 40 64 5", "Steve /go home", "tick 100", "move Steve 40 64 1", "tick 200");
		assertTrue(out.contains("Someone is nearby! Warping in 10 seconds! Don't move."), out);
		assertTrue(out.indexOf("Steve teleported") > out.indexOf("Not understood: waited"), out);
		assertTrue(out.contains("Warp Cancelled!"), out);
		// There is one teleport in all: neither the repeated request nor the cancelled warp moved
		// Steve.
		assertEquals(out.indexOf("Steve teleported"), out.lastIndexOf("Steve teleported"), out);
	}
	
	@Test
	public void disableSavesConfig() throws Exception {
		run();
		assertTrue(new File(plugins, "Go/config.yml").exists());
	}
}
