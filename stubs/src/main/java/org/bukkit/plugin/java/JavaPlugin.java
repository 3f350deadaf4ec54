// Stand-in for the server API, not part of the plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Caches config.yml from the folder given to init; a missing file makes getConfig throw, where the
 * server API falls back to the jar's defaults.
 */
public abstract class JavaPlugin implements Plugin {

    private File dataFolder;
    private FileConfiguration config;

    public void init(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    // Copies the jar's config.yml into the data folder when none is there.
    public void saveDefaultConfig() {
        File file = new File(this.dataFolder, "config.yml");
        if(file.exists())
            return;
        file.getParentFile().mkdirs();
        try(InputStream in = this.getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch(IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        try {
            if(this.config == null)
                this.config = new FileConfiguration(new Yaml().load(Files.readString(new File(this.dataFolder, "config.yml").toPath())));
            return this.config;
        } catch(IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
