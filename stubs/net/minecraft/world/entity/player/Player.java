// Stand-in for Minecraft's player: system messages go to the console.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;

public class Player {
    public void sendSystemMessage(Component component) {
        System.out.println("[Chat] " + component.getString());
    }
}
