// Stand-in for the server API, not part of the plug-in.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements Entity {

    private final List<String> permissions;

    public Player(String name, List<String> permissions) {
        super(name);
        this.permissions = permissions;
    }

    // Derived from the name, so a player who joins again keeps the same id.
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(this.getName().getBytes());
    }

    public boolean hasPermission(String permission) {
        return this.permissions.contains(permission);
    }
}
