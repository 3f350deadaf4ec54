// Stand-in for the server API, not part of the plug-in.
package org.bukkit.event.entity;

public class EntityDamageEvent extends org.bukkit.event.Event {

    public org.bukkit.entity.Entity getEntity() {
        return this.getPlayer();
    }
}
