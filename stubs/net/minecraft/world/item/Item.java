// Stand-in for Minecraft's item.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class Item {
    private final ResourceKey<Item> id;

    /**
     * No id check here; Minecraft's Item throws when its properties lack an id.
     */
    public Item(Properties properties) {
        this.id = properties.id;
    }

    @Override
    public String toString() {
        return id.identifier().toString();
    }

    public static class Properties {
        private ResourceKey<Item> id;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
