package com.lordador.internetredstone.client;

import com.mojang.blaze3d.platform.ClipboardManager;
import com.lordador.internetredstone.InternetReceiverClipboardPayload;

import java.net.URI;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

public class InternetRedstoneClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(InternetReceiverClipboardPayload.ID, (payload, context) -> {
            Minecraft client = Minecraft.getInstance();
            String coordinates = payload.pos().getX() + "," + payload.pos().getY() + "," + payload.pos().getZ();
            String arguments = "/" + payload.worldString() + "/" + coordinates + "/";
            // An empty address means the host is taken from the current connection, with the HTTP port;
            // otherwise the given address is used as-is, with no port added.
            if (payload.addressToClipboard().isEmpty()) {
                ServerData serverInfo = client.getCurrentServer();
                String ip;
                // No server data, as in singleplayer, falls back to localhost.
                if (serverInfo == null) {
                    ip = "localhost";
                } else {
                    try {
                        // Parse the address as a URI to strip any port from the host
                        URI uri = new URI("dummy://" + serverInfo.ip).parseServerAuthority();
                        ip = uri.getHost();
                    } catch (Exception e) {
                        // An address that will not parse is kept raw, port included.
                        ip = serverInfo.ip;
                    }
                }
                // E.g. host example.net, port 8080, pos (1,64,-3) gives
                // example.net:8080/<world>/1,64,-3/.
                new ClipboardManager().setClipboard(ip + ":" + payload.port() + arguments);
            } else {
                new ClipboardManager().setClipboard(payload.addressToClipboard() + arguments);
            }
            if (client.player != null) {
                client.player.sendSystemMessage(Component.translatable("gui.internetredstone.copy"));
            }
        });
    }
}
