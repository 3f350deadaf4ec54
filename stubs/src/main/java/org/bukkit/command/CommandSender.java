// Stand-in for the server API, not part of the plug-in.
package org.bukkit.command;

import net.md_5.bungee.api.ChatColor;

public class CommandSender {

    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void sendMessage(String message) {
        System.out.println(this.name + ": " + ChatColor.stripColor(message));
    }
}
