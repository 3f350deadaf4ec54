// Stand-in for the server API, not part of the plug-in.
package org.bukkit.event;

public interface Listener {
}
