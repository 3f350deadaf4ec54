// Stand-in for the server API, not part of the plug-in.
package org.bukkit.entity;

public interface Entity {

    java.util.UUID getUniqueId();
}
