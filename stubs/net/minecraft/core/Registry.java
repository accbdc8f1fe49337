// Stand-in for Minecraft's registry: values by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        // Duplicates overwrite here; Minecraft's registry rejects them.
        registry.values.put(key.identifier(), value);
        return value;
    }

    public T getValue(Identifier id) {
        return values.get(id);
    }
}
