/*
 * Tracks stamina for each player: crossing blocks drains it, while standing still and eating
 * restore it, and the XP bar and level display it. Stamina state lives in one map keyed by player
 * UUID, and an entry is created on the player's first block move. The sprint and eat handlers
 * ignore players who have no entry yet. A one-second timer regenerates idle players and stops
 * anyone sprinting below a quarter of their maximum. Draining to zero raises the maximum by 5,
 * once per exhaustion, until a full refill from eating.
 */
package com.yourname.stamina999;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Stamina999 extends JavaPlugin implements Listener {
    
    /**
     * Only onPlayerMove adds entries; every other path treats a missing entry as a player not yet
     * tracked.
     */
    private final Map<UUID, PlayerData> playerDataMap = new HashMap<>();
    private int staminaRegenDelay;
    private int staminaRegenAmount;
    private int staminaUsageBlocks;
    private int staminaUsageAmount;
    private int staminaFoodRegen;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        loadConfig();
        
        Bukkit.getPluginManager().registerEvents(this, this);
        
        // Runs on the main thread every 20 ticks (about once a second), starting at once;
        // regeneration runs before the sprint check, so a player regenerated above a quarter keeps
        // sprinting.
        new BukkitRunnable() {
            @Override
            public void run() {
                updateStaminaBars();
                checkSprintStatus();
            }
        }.runTaskTimer(this, 0L, 20L);
    }

    private void loadConfig() {
        FileConfiguration config = getConfig();
        // configured in seconds, compared against milliseconds
        staminaRegenDelay = config.getInt("stamina-regen-delay", 2) * 1000;
        staminaRegenAmount = config.getInt("stamina-regen-amount", 2);
        staminaUsageBlocks = config.getInt("stamina-usage-blocks", 5);
        staminaUsageAmount = config.getInt("stamina-usage-amount", 3);
        staminaFoodRegen = config.getInt("stamina-food-regen", 20);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        
        // Ignores head turns and movement within one block, so blocksMoved counts block-boundary
        // crossings, vertical ones included.
        if (!hasMovedBlock(event)) return;

        PlayerData data = playerDataMap.computeIfAbsent(player.getUniqueId(), k -> new PlayerData());
        data.lastMoveTime = System.currentTimeMillis();
        
        // With the defaults, every 5th crossing costs 3 stamina, so 35 crossings from 20 reach 20
        // - 21 = -1, which is clamped to 0.
        if (++data.blocksMoved >= staminaUsageBlocks) {
            data.blocksMoved = 0;
            consumeStamina(player, data);
            updatePlayerEffects(player, data);
        }
    }

    @EventHandler
    public void onPlayerToggleSprint(PlayerToggleSprintEvent event) {
        Player player = event.getPlayer();
        PlayerData data = playerDataMap.get(player.getUniqueId());
        
        if (data == null || !event.isSprinting()) return;

        // The quarter uses integer division: a maximum of 20 gives 5, so a sprint is refused at 4
        // or less.
        if (isBelowQuarterStamina(data)) {
            event.setCancelled(true);
            player.setSprinting(false);
            player.sendMessage("§cYou're too exhausted to sprint!");
        }
    }

    @EventHandler
    public void onPlayerEat(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        PlayerData data = playerDataMap.get(player.getUniqueId());
        
        if (data != null) {
            // Any consumed item counts here, potions and milk included.
            replenishStamina(data);
            updatePlayerEffects(player, data);
        }
    }

    private boolean hasMovedBlock(PlayerMoveEvent event) {
        return event.getFrom().getBlockX() != event.getTo().getBlockX() ||
               event.getFrom().getBlockY() != event.getTo().getBlockY() ||
               event.getFrom().getBlockZ() != event.getTo().getBlockZ();
    }

    private void consumeStamina(Player player, PlayerData data) {
        data.currentStamina -= staminaUsageAmount;
        
        // Growth needs the value to go below zero: 3 - 3 = 0 does not grow the maximum, while 2 -
        // 3 = -1 does.
        if (data.currentStamina < 0) {
            data.currentStamina = 0;
            // The flag blocks further growth until replenishStamina refills the bar to its
            // maximum.
            if (!data.hasExhausted) {
                increaseMaxStamina(player, data);
            }
        }
    }

    private void increaseMaxStamina(Player player, PlayerData data) {
        data.maxStamina += 5;
        data.hasExhausted = true;
        player.sendMessage("§6Your stamina capacity increased to §e" + data.maxStamina + "§6!");
    }

    private void replenishStamina(PlayerData data) {
        data.currentStamina = Math.min(
            data.currentStamina + staminaFoodRegen, 
            data.maxStamina
        );
        // Only eating clears the flag; idle regeneration that reaches the maximum leaves it set.
        if (data.currentStamina == data.maxStamina) {
            data.hasExhausted = false;
        }
    }

    private void updateStaminaBars() {
        long currentTime = System.currentTimeMillis();
        
        Bukkit.getOnlinePlayers().forEach(player -> {
            PlayerData data = playerDataMap.get(player.getUniqueId());
            if (data == null) return;

            if (shouldRegenStamina(currentTime, data)) {
                regenerateStamina(data);
                updatePlayerEffects(player, data);
            }
        });
    }

    private boolean shouldRegenStamina(long currentTime, PlayerData data) {
        // lastMoveTime changes only on block crossings, so a player shuffling inside one block
        // still regenerates.
        return currentTime - data.lastMoveTime > staminaRegenDelay;
    }

    private void regenerateStamina(PlayerData data) {
        data.currentStamina = Math.min(
            data.currentStamina + staminaRegenAmount, 
            data.maxStamina
        );
    }

    private void checkSprintStatus() {
        Bukkit.getOnlinePlayers().forEach(player -> {
            PlayerData data = playerDataMap.get(player.getUniqueId());
            if (data == null) return;

            // Catches players who were already sprinting when stamina fell, since the toggle event
            // only fires when a sprint starts.
            if (player.isSprinting() && isBelowQuarterStamina(data)) {
                player.setSprinting(false);
                player.sendMessage("§cYou're too exhausted to sprint!");
            }
        });
    }

    private void updatePlayerEffects(Player player, PlayerData data) {
        manageSlownessEffect(player, data);
        updateStaminaBar(player, data);
    }

    private void manageSlownessEffect(Player player, PlayerData data) {
        // Integer division: a maximum of 20 applies Slowness at 10 or less, and a maximum of 25
        // applies it at 12 or less.
        boolean shouldHaveSlowness = data.currentStamina <= data.maxStamina / 2;
        boolean hasSlowness = player.hasPotionEffect(PotionEffectType.SLOWNESS);

        if (shouldHaveSlowness && !hasSlowness) {
            // Amplifier 0 is the weakest level, and the duration never runs out, so removal
            // happens only in the branch below. A Slowness from another source also counts as
            // present here.
            player.addPotionEffect(new PotionEffect(
                PotionEffectType.SLOWNESS,
                Integer.MAX_VALUE,
                0,
                true,
                false
            ));
        } else if (!shouldHaveSlowness && hasSlowness) {
            player.removePotionEffect(PotionEffectType.SLOWNESS);
        }
    }

    private boolean isBelowQuarterStamina(PlayerData data) {
        return data.currentStamina < data.maxStamina / 4;
    }

    private void updateStaminaBar(Player player, PlayerData data) {
        // This gives a fraction from 0 to 1 for the XP bar; maxStamina starts at 20 and only
        // grows, so the divisor is never zero.
        player.setExp((float) data.currentStamina / data.maxStamina);
        player.setLevel(data.currentStamina);
    }

    /**
     * Every new player starts full at 20 of 20, with the idle timer starting from creation.
     */
    private static class PlayerData {
        int maxStamina = 20;
        int currentStamina = 20;
        int blocksMoved = 0;
        long lastMoveTime = System.currentTimeMillis();
        boolean hasExhausted = false;
    }
}
