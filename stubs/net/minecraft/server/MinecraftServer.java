// Stand-in for Minecraft's server: its three levels, and its tasks, run one at a time.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, Level> levels = new HashMap<>();

    public MinecraftServer() {
        for (String name : new String[] {"overworld", "the_nether", "the_end"}) {
            ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", name));
            levels.put(dimension, new Level(dimension));
        }
    }

    public Level getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /**
     * Runs each task at once under a lock; Minecraft queues tasks from other threads for its
     * server thread.
     */
    @Override
    public synchronized void execute(Runnable task) {
        task.run();
    }
}
