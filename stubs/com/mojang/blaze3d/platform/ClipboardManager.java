// Stand-in for Minecraft's clipboard: with no window system here, it prints the text.
package com.mojang.blaze3d.platform;

public class ClipboardManager {
    public void setClipboard(String text) {
        System.out.println("Clipboard: " + text);
    }
}
