/*
 * Holds the server's captcha state and drives verification. Players not yet verified are listed in
 * preCaptchas. checkHuman adds a player there and fills activeCaptchas with a question fetched off
 * the main thread, and verify removes the player from both. onCommand takes the answer, from
 * /captcha or from chat relayed by CaptchaListener. It counts wrong tries in attempts and runs the
 * configured console commands once the allowed count is used up. When the "captcha" option is on,
 * a repeating task resends the question to each waiting player.
 */
package net.welvitec.botbegone;

import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

import net.md_5.bungee.api.ChatColor;
import net.welvitec.botbegone.listeners.CaptchaListener;
import net.welvitec.botbegone.listeners.MoveListener;
import net.welvitec.botbegone.util.Captcha;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class BotBeGone extends JavaPlugin {


    public void onEnable() {
        this.saveDefaultConfig();        

        // The captcha listener and the reminder task exist only when this config flag is true;
        // MoveListener below is registered either way.
        if(this.getConfig().getBoolean("captcha")) {
            Bukkit.getPluginManager().registerEvents(new CaptchaListener(), this);
            
            Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                
                public void run() {
                    for(Player p : Bukkit.getOnlinePlayers()) {
                        // Checking activeCaptchas rather than preCaptchas skips players whose
                        // captcha is still being fetched, since sendCaptchaQuestion reads that
                        // entry directly.
                        if(activeCaptchas.containsKey(p.getUniqueId()))
                            BotBeGone.sendCaptchaQuestion(p);
                    }
                 
                    
                }
                
            }, 100, 20 * 5);   
            }
        
        Bukkit.getPluginManager().registerEvents(new MoveListener(), this);
    }

    public void onDisable() {
        //Do nothing
    }

    /**
     * Counts wrong answers per player UUID; CaptchaListener clears a player's entry when that
     * player joins.
     */
    public static HashMap<UUID, Integer> attempts = new HashMap<UUID, Integer>();

    /**
     * UUIDs of players who must still solve a captcha; CaptchaListener cancels their actions while
     * they are listed here.
     */
    private static Vector<UUID> preCaptchas = new Vector<UUID>();
    /**
     * The captcha currently shown to each player; it has no entry between checkHuman clearing it
     * and the async fetch finishing.
     */
    public static HashMap<UUID, Captcha> activeCaptchas = new HashMap<UUID, Captcha>();

    public static boolean isPreCaptcha(UUID u) {
        return preCaptchas.contains(u);
    }

    /**
     * Removing before adding keeps the UUID listed once on repeat calls. Each call replaces the
     * player's captcha with one fetched off the main thread, then shown on it.
     */
    public static void checkHuman(Player p) {
        BotBeGone.preCaptchas.remove(p.getUniqueId());
        BotBeGone.preCaptchas.add(p.getUniqueId());
        BotBeGone.activeCaptchas.remove(p.getUniqueId());
        Plugin plugin = Bukkit.getPluginManager().getPlugin("BotBeGone");
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            Captcha captcha = new Captcha();
            Bukkit.getScheduler().runTask(plugin, () -> {
                BotBeGone.activeCaptchas.put(p.getUniqueId(), captcha);
                BotBeGone.sendCaptchaQuestion(p);
            });
        });
    }

    public static void verify(UUID u) {
        BotBeGone.preCaptchas.remove(u);
        BotBeGone.activeCaptchas.remove(u);
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can be bots.");
            return true;
        }
        Player p = (Player)sender;
        // Players not in preCaptchas are told they are already verified; this includes holders of
        // botbegone.human, who are skipped at join.
        if(!BotBeGone.isPreCaptcha(p.getUniqueId())) {
            sender.sendMessage(ChatColor.GOLD + "I already know you are human!");
            return true;
        }
        if(args.length != 1) {
            if(BotBeGone.activeCaptchas.containsKey(p.getUniqueId())) {
                BotBeGone.sendCaptchaQuestion(p);
            }

            sender.sendMessage(ChatColor.RED + "Usage: /captcha <answer>");
            return true;
        } else {
            Captcha captcha = BotBeGone.activeCaptchas.get(p.getUniqueId());
            // No captcha yet means the fetch has not finished, so this starts a fresh one instead
            // of checking the answer.
            if(captcha == null) {
                BotBeGone.checkHuman(p);
                return true;
            }
            if(captcha.checkAnswer(args[0])) {
                BotBeGone.verify(p.getUniqueId());
                sender.sendMessage(ChatColor.GREEN + "You have been successfully verified as human!");
            } else {
                if(!attempts.containsKey(p.getUniqueId()))
                    attempts.put(p.getUniqueId(), 0);
                // Example: with response.failed at 3, the first wrong answer sets attempts to 1
                // and reports 2 remaining; the third leaves 0, which runs the commands.
                attempts.put(p.getUniqueId(), BotBeGone.attempts.get(p.getUniqueId()) + 1);
                sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "Incorrect answer! You have " + (this.getConfig().getInt("response.failed") - BotBeGone.attempts.get(p.getUniqueId())) + " attempts remaining.");

                // On reaching the limit, no new question is fetched, and the player stays in
                // preCaptchas with the old captcha.
                if((this.getConfig().getInt("response.failed") - BotBeGone.attempts.get(p.getUniqueId())) < 1) {
                    for(String s : this.getConfig().getStringList("response.commands")) {
                        // Each configured command runs as the console with %player replaced by the
                        // player's name; replaceAll treats the first argument as a regular
                        // expression.
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.replaceAll("%player", p.getName()));
                    }
                    return true;
                }
                // A wrong answer below the limit swaps in a new question.
                BotBeGone.checkHuman(p);
            }
            return true;
        }
    }

    public static void sendCaptchaQuestion(Player p) {
        p.sendMessage(ChatColor.GRAY + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------------");
        p.sendMessage(ChatColor.RED + "    Before playing, you must be verified as human.");
        // Needs an activeCaptchas entry for the player; each caller in this class either checks
        // for one or has just put one.
        p.sendMessage(ChatColor.GOLD + "    " + ChatColor.ITALIC + BotBeGone.activeCaptchas.get(p.getUniqueId()).getQuestion());
        p.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "    Please say the answer in chat.");
        p.sendMessage(ChatColor.GRAY + "" + ChatColor.STRIKETHROUGH + "-------------------------------------------------");
    }
}
