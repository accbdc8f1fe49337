// Stand-in for Minecraft's items.
package net.minecraft.world.item;

import net.minecraft.references.BlockItemId;
import net.minecraft.world.level.block.Block;

public class Items {
    /**
     * Ignores the block and registers nothing, unlike Minecraft.
     */
    public static Item registerBlock(BlockItemId id, Block block, Item.Properties properties) {
        return new Item(properties.setId(id.item()));
    }
}
