// Stand-in for Fabric API's server networking: the payload goes through its codec to the integrated client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        StreamCodec codec = PayloadTypeRegistry.clientboundPlay().codecs.get(payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        // The payload is delivered within this call, not over the player's connection as in Fabric
        // API.
        codec.encode(buf, payload);
        ClientPlayNetworking.receive((CustomPacketPayload) codec.decode(buf));
    }
}
