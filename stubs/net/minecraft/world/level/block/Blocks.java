// Stand-in for Minecraft's blocks.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /**
     * A plain Block here; Minecraft's air has its own block class.
     */
    public static final Block AIR = register(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", "air")), Block::new, BlockBehaviour.Properties.of());

    public static Block register(ResourceKey<Block> key, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
