// Stand-in for Minecraft's client.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;
    private final ServerData currentServer;
    /**
     * Never null here, unlike Minecraft's outside a world.
     */
    public Player player = new Player();

    public Minecraft(ServerData currentServer) {
        this.currentServer = currentServer;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }
}
