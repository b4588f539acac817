// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.potion.*;

/**
 * Holds only a small subset of Bukkit's Player methods.
 */
public interface Player {
    UUID getUniqueId();

    void sendMessage(String message);

    boolean isSprinting();

    void setSprinting(boolean sprinting);

    boolean hasPotionEffect(PotionEffectType type);

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    void setExp(float exp);

    void setLevel(int level);
}
