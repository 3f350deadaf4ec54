// Stand-in for the server API, not part of the plug-in.
package org.bukkit.event.player;

public class AsyncPlayerChatEvent extends org.bukkit.event.Event {
}
