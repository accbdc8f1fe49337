/*
 * A block that keeps a power level from 0 to 15 in its state and gives that level as redstone
 * signal to every side. Using it makes the server send the using player a payload with the
 * configured port and clipboard address, the block's dimension and its position. This class only
 * reads POWER, which the default state sets to 0.
 */
package com.lordador.internetredstone;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class InternetReceiverBlock extends Block {
    /**
     * Its range, 0 to 15, is the redstone signal range, so getSignal can return the value
     * unchanged.
     */
    public static final IntegerProperty POWER = IntegerProperty.create("power", 0, 15);

    public InternetReceiverBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(POWER, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWER);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // True for every state, so neighbours always ask getSignal, which gives 0 while POWER is
        // 0.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Gives the same level whatever the direction; getDirectSignal is not overridden, so the
        // block gives no strong power.
        return state.getValue(POWER);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The player's client turns this into the receiver's HTTP address and copies it
        if (player instanceof ServerPlayer serverPlayer) {
            // On a client-side call the player is not a ServerPlayer, so nothing is sent.
            ServerPlayNetworking.send(serverPlayer, new InternetReceiverClipboardPayload(
                    InternetRedstone.CONFIG.port,
                    InternetRedstone.CONFIG.addressToClipboard,
                    level.dimension().identifier().toString(),
                    pos));
        }
        return InteractionResult.SUCCESS;
    }
}
