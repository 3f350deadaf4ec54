// Stand-in for the server API, not part of the plug-in.
package org.bukkit.event.player;

public class PlayerQuitEvent extends org.bukkit.event.Event {
}
