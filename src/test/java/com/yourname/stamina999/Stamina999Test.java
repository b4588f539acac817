/*
 * Runs the Stamina999 plugin through the Bukkit stub's console commands and checks the level, exp,
 * slowness, sprinting and messages set on the stub player. start rewrites or removes config.yml,
 * re-enables the plugin and returns player a. walk then moves a one block further along z. Each
 * test begins with start, since enable clears all stub players, listeners and tasks.
 */
package com.yourname.stamina999;

import static org.bukkit.Bukkit.play;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;

import org.bukkit.Bukkit;
import org.bukkit.Bukkit.ConsolePlayer;
import org.junit.jupiter.api.Test;

class Stamina999Test {
    /**
     * The path is relative to the working directory, where the stub JavaPlugin reads
     * plugins/<plugin.yml name>/config.yml.
     */
    private static final Path CONFIG = Path.of("plugins/Stamina999/config.yml");
    /**
     * Last z coordinate walk sent. start resets it because enable recreates players at the origin.
     */
    private static int z;

    private static ConsolePlayer start(String config) throws Exception {
        // The file is deleted first, so with a null config no file exists and the plugin's own
        // default must be written, which enable checks.
        Files.deleteIfExists(CONFIG);
        if (config != null) {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, config);
        }
        Bukkit.enable();
        z = 0;
        // The player is fetched after enable, because enable clears the player map.
        return Bukkit.player("a");
    }

    private static void walk(int blocks) throws Exception {
        // The pre-increment makes the first move go to z=1, so every move crosses into a new
        // block.
        for (int i = 0; i < blocks; i++) play("move a 0 0 " + ++z);
    }

    @Test
    void enable() throws Exception {
        start(null);
        assertTrue(Files.exists(CONFIG));
        // A non-numeric amount makes the stub's getInt return the caller's default.
        ConsolePlayer a = start("stamina-usage-blocks: 1\nstamina-usage-amount: many");
        walk(1);
        assertEquals(17, a.level);
    }

    @Test
    void walking() throws Exception {
        ConsolePlayer a = start(null);
        walk(5);
        assertEquals(17, a.level);
        assertEquals(0.85f, a.exp);
        // 5.5 floors to block 5, where a already stands, and z stays 5, so the next walk resumes
        // at 6.
        play("move a 0 0 5.5");
        walk(14);
        assertEquals(11, a.level);
        assertFalse(a.slowed());
        walk(5);
        assertTrue(a.slowed());
    }

    @Test
    void exhaustion() throws Exception {
        ConsolePlayer a = start("stamina-usage-blocks: 1");
        walk(7);
        assertEquals(0, a.level);
        // Colour codes stay in messages; only the console print strips them.
        assertEquals("[§6Your stamina capacity increased to §e25§6!]", a.messages.toString());
        play("eat a");
        walk(7);
        play("eat a");
        assertEquals(0.8f, a.exp);
        play("eat a");
        walk(9);
        assertTrue(a.messages.get(1).contains("§e30"));
    }

    @Test
    void sprinting() throws Exception {
        ConsolePlayer a = start("stamina-usage-blocks: 1");
        walk(5);
        play("sprint a");
        assertTrue(a.sprinting);
        walk(1);
        // Runs 20 ticks of scheduled tasks, sleeping 50 ms per tick.
        play("wait 1");
        assertFalse(a.sprinting);
        play("sprint a");
        assertFalse(a.sprinting);
        assertEquals("§cYou're too exhausted to sprint!", a.messages.get(1));
    }

    @Test
    void eating() throws Exception {
        ConsolePlayer a = start("stamina-usage-blocks: 1\nstamina-usage-amount: 5\nstamina-food-regen: 7");
        walk(2);
        assertTrue(a.slowed());
        play("eat a");
        assertEquals(17, a.level);
        assertFalse(a.slowed());
        play("eat a");
        assertEquals(20, a.level);
        play("eat b");
        assertEquals(0, Bukkit.player("b").level);
    }

    @Test
    void resting() throws Exception {
        ConsolePlayer a = start("stamina-regen-delay: 1");
        walk(5);
        play("wait 1");
        assertEquals(17, a.level);
        play("wait 1");
        assertEquals(19, a.level);
    }
}
