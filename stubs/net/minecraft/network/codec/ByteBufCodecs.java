// Stand-in for Minecraft's basic codecs.
package net.minecraft.network.codec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> INT = StreamCodec.of(
            (buf, value) -> buf.writeBytes(ByteBuffer.allocate(4).putInt(value).array()),
            buf -> ByteBuffer.wrap(buf.readBytes(4)).getInt());

    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, value) -> {
                byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
                // The length is a plain int with no cap; Minecraft uses a VarInt and a
                // 32767-character limit.
                return INT.encode(buf, utf8.length).writeBytes(utf8);
            },
            buf -> new String(buf.readBytes(INT.decode(buf)), StandardCharsets.UTF_8));
}
