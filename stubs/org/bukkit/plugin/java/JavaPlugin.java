// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private final Path configFile = Bukkit.getServer().dataFolder.resolve("config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    public Command getCommand(String name) {
        return getServer().commands.get(name);
    }

    public void saveDefaultConfig() {
        if (Files.notExists(configFile)) {
            // The jar's config.yml is parsed and written back out as YAML, dropping its comments,
            // whereas Bukkit copies the file unchanged.
            config = new FileConfiguration(new Yaml().load(getClass().getResourceAsStream("/config.yml")));
            saveConfig();
        }
    }

    public FileConfiguration getConfig() {
        try {
            // Unlike Bukkit, no jar defaults back this config, so absent keys give the caller's
            // default.
            return config != null ? config : (config = new FileConfiguration(new Yaml().load(Files.readString(configFile))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            Files.createDirectories(configFile.getParent());
            Files.writeString(configFile, config.saveToString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
