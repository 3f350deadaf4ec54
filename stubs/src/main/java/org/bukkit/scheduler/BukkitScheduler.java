// Stand-in for the server API, not part of the plug-in.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

// Runs tasks on the ticks that the stand-in server counts.
public class BukkitScheduler {

    private record Task(Runnable runnable, long first, long period) {
    }

    private final List<Task> tasks = new CopyOnWriteArrayList<Task>();
    private long ticks;

    public void scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        this.tasks.add(new Task(task, this.ticks + delay, period));
    }

    public void runTask(Plugin plugin, Runnable task) {
        this.scheduleSyncRepeatingTask(plugin, task, 1, Long.MAX_VALUE);
    }

    // Runs the task at once: the stand-in has no tick loop to keep free.
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        task.run();
    }

    public void tick(long count) {
        for(long i = 0; i < count; i++) {
            this.ticks++;
            for(Task task : this.tasks) {
                if(this.ticks >= task.first() && (this.ticks - task.first()) % task.period() == 0)
                    task.runnable().run();
            }
        }
    }
}
