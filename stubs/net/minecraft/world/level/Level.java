// Stand-in for Minecraft's level: block states, air where none was set.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements BlockGetter {
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Stores the state, prints it and returns true; Minecraft also updates neighbours and clients
     * and can return false.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        states.put(pos, state);
        int signal = state.isSignalSource() ? state.getSignal(this, pos, Direction.UP) : 0;
        System.out.println(dimension.identifier() + " " + pos + ": " + state + " signal " + signal + " light " + state.getLightEmission());
        return true;
    }
}
