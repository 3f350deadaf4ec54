// Stand-in for the server API, not part of the plug-in.
package org.bukkit.event.block;

public class BlockPlaceEvent extends org.bukkit.event.Event {
}
