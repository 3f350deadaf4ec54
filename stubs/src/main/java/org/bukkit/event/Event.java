// Stand-in for the server API, not part of the plug-in.
package org.bukkit.event;

import org.bukkit.entity.Player;

// The shared base of the events: each is a player's action, with the text a chat or command line has.
public class Event {

    private Player player;
    private String message;
    private boolean cancelled;

    public Event with(Player player, String message) {
        this.player = player;
        this.message = message;
        return this;
    }

    public Player getPlayer() {
        return this.player;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
