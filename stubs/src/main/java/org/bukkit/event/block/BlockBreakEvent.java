// Stand-in for the server API, not part of the plug-in.
package org.bukkit.event.block;

public class BlockBreakEvent extends org.bukkit.event.Event {
}
