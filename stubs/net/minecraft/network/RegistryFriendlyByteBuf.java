// Stand-in for Minecraft's network buffer.
package net.minecraft.network;

import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[0];
    private int readerIndex;

    public RegistryFriendlyByteBuf writeBytes(byte[] data) {
        bytes = Arrays.copyOf(bytes, bytes.length + data.length);
        System.arraycopy(data, 0, bytes, bytes.length - data.length, data.length);
        return this;
    }

    public byte[] readBytes(int length) {
        // Overreads can give zeros here; Netty buffers throw.
        return Arrays.copyOfRange(bytes, readerIndex, readerIndex += length);
    }
}
