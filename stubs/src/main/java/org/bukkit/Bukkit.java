// Stand-in for the server and its API, not part of the plug-in: it loads plugins/*.jar, then takes
// one action a line from standard input.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {

    private static final Map<String, String> ACTIONS = Map.of("join", "player.PlayerJoinEvent", "chat", "player.AsyncPlayerChatEvent",
            "cmd", "player.PlayerCommandPreprocessEvent", "move", "player.PlayerMoveEvent", "interact", "player.PlayerInteractEvent",
            "break", "block.BlockBreakEvent", "place", "block.BlockPlaceEvent", "damage", "entity.EntityDamageEvent",
            "swing", "player.PlayerAnimationEvent", "bucket", "player.PlayerBucketEmptyEvent");

    private static final CommandSender console = new CommandSender("CONSOLE");
    private static final List<Player> players = new ArrayList<Player>();
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;

    public static void main(String[] args) throws Exception {
        List<ClassLoader> loaders = new ArrayList<ClassLoader>();
        new File("plugins").mkdirs();
        for(File jar : new File("plugins").listFiles((folder, name) -> name.endsWith(".jar")))
            loaders.add(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Bukkit.class.getClassLoader()));
        Bukkit.start(loaders.toArray(new ClassLoader[0]));
        Scanner in = new Scanner(System.in);
        while(in.hasNextLine())
            Bukkit.handle(in.nextLine());
    }

    // Starts anew, with no one online, and enables the plugin that each loader holds.
    public static void start(ClassLoader... loaders) {
        Bukkit.players.clear();
        Bukkit.pluginManager = new PluginManager();
        Bukkit.scheduler = new BukkitScheduler();
        for(ClassLoader loader : loaders) {
            try {
                Bukkit.pluginManager.loadPlugin(loader);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    // "ACTION NAME [TEXT]" fires that player's event, "wait TICKS" runs the scheduler, else a console command.
    public static void handle(String line) {
        String[] words = line.split(" ");
        String[] parts = line.split(" ", 3);
        String text = parts.length > 2 ? parts[2] : "";
        try {
            if(words[0].equals("wait")) {
                Bukkit.scheduler.tick(Long.parseLong(words[1]));
            } else if(!Bukkit.ACTIONS.containsKey(words[0])) {
                Bukkit.dispatchCommand(Bukkit.console, line);
            } else {
                if(words[0].equals("join"))
                    Bukkit.players.add(new Player(words[1], Arrays.asList(words).subList(2, words.length)));
                Player player = Bukkit.players.stream().filter(p -> p.getName().equals(words[1])).findFirst().get();
                Event event = ((Event)Class.forName("org.bukkit.event." + Bukkit.ACTIONS.get(words[0])).getConstructor().newInstance())
                        .with(player, words[0].equals("cmd") ? "/" + text : text);
                Bukkit.pluginManager.callEvent(event);
                System.out.println(event.getClass().getSimpleName() + " " + words[1] + (event.isCancelled() ? " cancelled" : " passed"));
                if(!event.isCancelled() && words[0].equals("chat"))
                    Bukkit.players.forEach(p -> p.sendMessage("<" + words[1] + "> " + text));
                if(!event.isCancelled() && words[0].equals("cmd"))
                    Bukkit.dispatchCommand(player, text);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static PluginManager getPluginManager() {
        return Bukkit.pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return Bukkit.scheduler;
    }

    public static List<Player> getOnlinePlayers() {
        return Bukkit.players;
    }

    public static CommandSender getConsoleSender() {
        return Bukkit.console;
    }

    // "kick NAME [REASON]" is the server's own; other commands go to the plugin that names them.
    public static void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Plugin owner = Bukkit.pluginManager.getCommandOwner(words[0]);
        if(words[0].equals("kick")) {
            // Here the player is only taken off the list. In Bukkit a kick also fires
            // PlayerKickEvent and PlayerQuitEvent, which this stub never sends.
            if(Bukkit.players.removeIf(p -> p.getName().equals(words[1])))
                System.out.println("Kicked " + line.substring(5));
        } else if(owner != null) {
            // Passes a new, empty Command and ignores the result. In Bukkit, a false return makes
            // the server send the usage text set in plugin.yml.
            owner.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Unknown command");
        }
    }
}
