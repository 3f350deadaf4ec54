/*
 * Blocks unverified players and routes their chat into the captcha check. Joining without
 * botbegone.human resets the player's attempt count and starts checkHuman. From then on, while
 * BotBeGone lists the player in preCaptchas, the listener cancels the player's commands, movement,
 * interaction, block breaking and placing, arm swings, bucket emptying and damage taken. Chat is
 * cancelled too and passed to BotBeGone.onCommand as the answer, and verify ends the blocking by
 * removing the player from that list.
 */
package net.welvitec.botbegone.listeners;

import net.md_5.bungee.api.ChatColor;
import net.welvitec.botbegone.BotBeGone;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;

public class CaptchaListener implements Listener {

    @EventHandler
    public void onEvent(PlayerJoinEvent event) {
        // Holders of botbegone.human are never added to preCaptchas, so every other handler here
        // leaves them alone.
        if(event.getPlayer().hasPermission("botbegone.human"))
            return;
        // Clearing the count on join gives each session the full number of tries set by
        // response.failed.
        BotBeGone.attempts.remove(event.getPlayer().getUniqueId());
        BotBeGone.checkHuman(event.getPlayer());
    }

    @EventHandler
    public void onEvent(PlayerCommandPreprocessEvent event) {
        if(BotBeGone.isPreCaptcha(event.getPlayer().getUniqueId())) {
            // Cancelling here also stops /captcha itself, so answers can only arrive through chat.
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "You must verify yourself before running commands! Say the answer in chat!");
        }
    }

    @EventHandler
    public void onEvent(PlayerMoveEvent event) {
        if(BotBeGone.isPreCaptcha(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEvent(PlayerInteractEvent event) {
        if(BotBeGone.isPreCaptcha(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }


    @EventHandler
    public void onEvent(AsyncPlayerChatEvent event) {
        // Cancelling keeps the answer from being broadcast. The message is then handed to
        // onCommand on the main thread with a null command, split on single spaces.
        if(BotBeGone.isPreCaptcha(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
            // Chat messages are treated as answers to the captcha command
            Plugin plugin = Bukkit.getPluginManager().getPlugin("BotBeGone");
            // Example: "blue sky" splits into two words, so onCommand receives two args, resends
            // the question and prints the usage line; only one-word answers reach checkAnswer.
            Bukkit.getScheduler().runTask(plugin, () -> plugin.onCommand(event.getPlayer(), null, "captcha", event.getMessage().split(" ")));
        }
    }
    
    @EventHandler
    public void onEvent(BlockBreakEvent event) {
        if(BotBeGone.isPreCaptcha(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
    @EventHandler
    public void onEvent(EntityDamageEvent event) {
        // Damage events fire for all entities, so the instanceof check limits this to players.
        if(event.getEntity() instanceof Player && BotBeGone.isPreCaptcha(event.getEntity().getUniqueId())) {
            event.setCancelled(true);
        }
    }
    @EventHandler
    public void onEvent(BlockPlaceEvent event) {
        if(BotBeGone.isPreCaptcha(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
    @EventHandler
    public void onEvent(PlayerAnimationEvent event) {
        if(BotBeGone.isPreCaptcha(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
    @EventHandler
    public void onEvent(PlayerBucketEmptyEvent event) {
        if(BotBeGone.isPreCaptcha(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
    /**
     * Has the same effect as the PlayerMoveEvent handler above; both run on each move.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if(BotBeGone.isPreCaptcha(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
