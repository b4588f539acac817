// Stand-in for the Bukkit API and server, with a console.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.potion.*;
import org.bukkit.scheduler.BukkitTask;

public final class Bukkit {
    private record Task(Runnable runnable, long first, long period) implements BukkitTask {}

    private static final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
    private static final List<Listener> listeners = new ArrayList<>();
    private static final List<Task> tasks = new ArrayList<>();
    private static long tick;

    private static final PluginManager pluginManager = new PluginManager() {
        // The plugin argument is ignored, whereas Bukkit refuses a listener from a plugin that is
        // not enabled.
        public void registerEvents(Listener listener, Plugin plugin) {
            listeners.add(listener);
        }

        public void callEvent(Object event) {
            for (Listener listener : listeners) {
                for (Method method : listener.getClass().getMethods()) {
                    // Handlers run in registration order with no priorities, and a handler's
                    // exception propagates, whereas Bukkit sorts handlers by priority and logs
                    // their exceptions.
                    if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(listener, event);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    };

    public static Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + delay, period);
        tasks.add(task);
        return task;
    }

    public static void enable() throws Exception {
        players.clear();
        listeners.clear();
        tasks.clear();
        tick = 0;
        String main = new FileConfiguration(Bukkit.class.getResourceAsStream("/plugin.yml")).getString("main");
        ((Plugin) Class.forName(main).getDeclaredConstructor().newInstance()).onEnable();
    }

    public static ConsolePlayer player(String name) {
        return players.computeIfAbsent(name, ConsolePlayer::new);
    }

    public static void play(String line) throws InterruptedException {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "move" -> {
                ConsolePlayer player = player(words[1]);
                Location to = new Location(Double.valueOf(words[2]), Double.valueOf(words[3]), Double.valueOf(words[4]));
                pluginManager.callEvent(new PlayerMoveEvent(player, player.location, to));
                player.location = to;
            }
            case "sprint" -> {
                PlayerToggleSprintEvent event = new PlayerToggleSprintEvent(player(words[1]), true);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) event.getPlayer().setSprinting(true);
            }
            case "eat" -> pluginManager.callEvent(new PlayerItemConsumeEvent(player(words[1])));
            case "wait" -> {
                for (long end = tick + 20 * Long.parseLong(words[1]); tick < end; tick++) {
                    Thread.sleep(50);
                    for (Task task : tasks) {
                        if (tick >= task.first && (tick - task.first) % task.period == 0) task.runnable.run();
                    }
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        enable();
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            play(in.nextLine());
            players.values().forEach(System.out::println);
        }
    }

    public static final class ConsolePlayer implements Player {
        private final String name;
        private Location location = new Location(0, 0, 0);
        private final Set<PotionEffectType> effects = new HashSet<>();
        public final List<String> messages = new ArrayList<>();
        public boolean sprinting;
        public float exp;
        public int level;

        ConsolePlayer(String name) {
            this.name = name;
        }

        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(name.getBytes());
        }

        public void sendMessage(String message) {
            messages.add(message);
            System.out.println(name + ": " + message.replaceAll("§.", ""));
        }

        public boolean isSprinting() {
            return sprinting;
        }

        public void setSprinting(boolean sprinting) {
            this.sprinting = sprinting;
        }

        public boolean hasPotionEffect(PotionEffectType type) {
            return effects.contains(type);
        }

        /**
         * Only the type is kept, so an effect never expires here, unlike in Bukkit.
         */
        public boolean addPotionEffect(PotionEffect effect) {
            return effects.add(effect.getType());
        }

        public void removePotionEffect(PotionEffectType type) {
            effects.remove(type);
        }

        public void setExp(float exp) {
            this.exp = exp;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean slowed() {
            return hasPotionEffect(PotionEffectType.SLOWNESS);
        }

        public String toString() {
            return name + ": level " + level + ", exp " + exp + ", sprinting " + sprinting + ", slowed " + slowed();
        }
    }
}
