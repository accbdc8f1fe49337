/*
 * Exposes the registerBlock method of Items as a static invoker, so block items can be registered
 * from outside that class.
 */
package com.lordador.internetredstone.mixin;

import net.minecraft.references.BlockItemId;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Items.class)
public interface ItemsAccessor {
    @Invoker("registerBlock")
    static Item InternetRedstone$invokeRegisterBlock(
            BlockItemId blockItemId,
            Block block,
            Item.Properties properties
    ) {
        // The mixin replaces this body at runtime, so it throws only if the mixin was not applied.
        throw new AssertionError();
    }
}
