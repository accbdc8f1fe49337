/*
 * Carries a port, an address string, a world string and a block position from server to client as
 * a custom play packet. The type id and the codec below are what the networking layer uses to
 * route and encode it.
 */
package com.lordador.internetredstone;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record InternetReceiverClipboardPayload(int port, String addressToClipboard, String worldString, BlockPos pos) implements CustomPacketPayload {
    public static final Type<InternetReceiverClipboardPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("internetredstone", "internet_receiver_clipboard_copy"));

    /**
     * Fields are written and read in this order: an int, two UTF-8 strings, then the position. The
     * decoder hands them to the constructor in that same order, so changing the order on one side
     * breaks decoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InternetReceiverClipboardPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, InternetReceiverClipboardPayload::port,
            ByteBufCodecs.STRING_UTF8, InternetReceiverClipboardPayload::addressToClipboard,
            ByteBufCodecs.STRING_UTF8, InternetReceiverClipboardPayload::worldString,
            BlockPos.STREAM_CODEC, InternetReceiverClipboardPayload::pos,
            InternetReceiverClipboardPayload::new
    );

    /**
     * Returns the shared ID, which ties every instance to the codec registered under it.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
