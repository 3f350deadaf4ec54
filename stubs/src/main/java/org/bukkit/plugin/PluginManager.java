// Stand-in for the server API, not part of the plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

    private record Handler(Listener listener, Method method) {
    }

    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
    private final Map<String, Plugin> commands = new HashMap<String, Plugin>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    // Reads plugin.yml through the loader, then creates and enables the main class.
    @SuppressWarnings("unchecked")
    public void loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String)description.get("name");
        JavaPlugin plugin = (JavaPlugin)loader.loadClass((String)description.get("main")).getConstructor().newInstance();
        plugin.init(new File("plugins", name));
        this.plugins.put(name, plugin);
        ((Map<String, Object>)description.getOrDefault("commands", Map.of())).keySet().forEach(command -> this.commands.put(command, plugin));
        plugin.onEnable();
    }

    public Plugin getPlugin(String name) {
        return this.plugins.get(name);
    }

    public Plugin getCommandOwner(String label) {
        return this.commands.get(label);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned here, so a non-public @EventHandler is never called.
        // Bukkit also registers the handlers that the listener class declares itself.
        for(Method method : listener.getClass().getMethods()) {
            if(method.isAnnotationPresent(EventHandler.class))
                this.handlers.add(new Handler(listener, method));
        }
    }

    // Calls every handler that takes the event, in the order registered, cancelled or not.
    public void callEvent(Event event) {
        for(Handler handler : this.handlers) {
            try {
                if(handler.method().getParameterTypes()[0].isInstance(event))
                    handler.method().invoke(handler.listener(), event);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
