// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> values;

    public FileConfiguration(InputStream in) throws IOException {
        try (in) {
            values = new Yaml().load(in);
        }
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number number ? number.intValue() : def;
    }

    /**
     * Bukkit turns a non-string value into text, but this cast throws instead.
     */
    public String getString(String path) {
        return (String) values.get(path);
    }
}
