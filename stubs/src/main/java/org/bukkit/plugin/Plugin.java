// Stand-in for the server API, not part of the plug-in.
package org.bukkit.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    FileConfiguration getConfig();
}
