/*
 * Holds back chat and commands from players until the server has seen them move at least once.
 * Each move event adds the player to a list, and quitting removes them again. Players without
 * botbegone.human who are not in that list have their chat and commands cancelled with a message.
 */
package net.welvitec.botbegone.listeners;

import java.util.Vector;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class MoveListener implements Listener {
    
    @EventHandler
    public void onEvent(PlayerMoveEvent event) {
        // The contains check keeps each player listed once. Entries are removed on quit.
        if(!this.validPlayers.contains(event.getPlayer()))
            this.validPlayers.add(event.getPlayer());
    }

    @EventHandler
    public void onEvent(PlayerQuitEvent event) {
        this.validPlayers.remove(event.getPlayer());
    }
    
    @EventHandler
    public void onEvent(PlayerCommandPreprocessEvent event) {
        // Holders of botbegone.human skip the move check entirely.
        if(!event.getPlayer().hasPermission("botbegone.human")) {
            if(!this.validPlayers.contains(event.getPlayer())) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(ChatColor.RED + "You must move before running commands!");
            }   
        }
    }
    
    @EventHandler
    public void onEvent(AsyncPlayerChatEvent event) {
        if(!event.getPlayer().hasPermission("botbegone.human")) {
            if(!this.validPlayers.contains(event.getPlayer())) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(ChatColor.RED + "You must move before speaking!");
            }
        }
    }
    
    /**
     * Player objects seen moving since they joined; Vector methods are synchronized, and the chat
     * handler reads this off the main thread.
     */
    private Vector<Player> validPlayers = new Vector<Player>();
    
}
