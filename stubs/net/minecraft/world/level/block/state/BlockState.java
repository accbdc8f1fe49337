// Stand-in for Minecraft's block state.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;
    private final Map<IntegerProperty, Integer> values;

    public BlockState(Block block, Map<IntegerProperty, Integer> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Gives null for a property the state lacks; Minecraft throws IllegalArgumentException.
     */
    public Integer getValue(IntegerProperty property) {
        return values.get(property);
    }

    /**
     * Takes any property and value unchecked and builds a new state; Minecraft throws on unknown
     * ones and reuses prebuilt states.
     */
    public BlockState setValue(IntegerProperty property, Integer value) {
        Map<IntegerProperty, Integer> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public void updateNeighbourShapes(Level level, BlockPos pos, int flags) {
        // No shape here depends on neighbours.
    }

    public boolean isSignalSource() {
        return block.isSignalSource(this);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return block.getSignal(this, level, pos, direction);
    }

    public int getLightEmission() {
        return block.properties.lightEmission.applyAsInt(this);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    @Override
    public String toString() {
        StringJoiner properties = new StringJoiner(",", "[", "]").setEmptyValue("");
        values.forEach((property, value) -> properties.add(property.getName() + "=" + value));
        return block + properties.toString();
    }
}
