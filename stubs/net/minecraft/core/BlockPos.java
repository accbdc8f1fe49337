// Stand-in for Minecraft's block position.
package net.minecraft.core;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record BlockPos(int x, int y, int z) {
    /**
     * Three ints here; Minecraft packs a position into one long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
            (buf, pos) -> {
                ByteBufCodecs.INT.encode(buf, pos.x);
                ByteBufCodecs.INT.encode(buf, pos.y);
                return ByteBufCodecs.INT.encode(buf, pos.z);
            },
            buf -> new BlockPos(ByteBufCodecs.INT.decode(buf), ByteBufCodecs.INT.decode(buf), ByteBufCodecs.INT.decode(buf)));

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
