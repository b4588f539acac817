// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private FileConfiguration config;

    public void saveDefaultConfig() {
        try {
            Path configFile = configFile();
            if (Files.notExists(configFile)) {
                Files.createDirectories(configFile.getParent());
                Files.copy(getClass().getResourceAsStream("/config.yml"), configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        try {
            // Unlike Bukkit, no defaults from the jar's config.yml are attached, and a missing
            // file throws instead of giving an empty config.
            if (config == null) config = new FileConfiguration(Files.newInputStream(configFile()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return config;
    }

    private Path configFile() throws IOException {
        String name = new FileConfiguration(getClass().getResourceAsStream("/plugin.yml")).getString("name");
        return Path.of("plugins", name, "config.yml");
    }
}
