// Stand-in for Minecraft's creative tab: what fills it.
package net.minecraft.world.item;

public class CreativeModeTab {
    public interface Output {
        void accept(Item item);
    }
}
