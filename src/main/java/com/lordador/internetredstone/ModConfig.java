/*
 * Holds the mod's settings and moves them to and from a pretty-printed JSON file with Gson. load
 * returns the file's contents when the file exists and parses to a non-null object, and otherwise
 * a fresh instance holding the field defaults; save writes the current instance back. The nested
 * ImageConfig groups the favicon URL with one image URL for each power value from 0 to 15.
 */
package com.lordador.internetredstone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ModConfig {
    /**
     * Seventeen components: favicon plus redstoneReceiver0 to redstoneReceiver15. The status page
     * finds an image by calling, through reflection, the accessor named redstoneReceiver plus the
     * power number, so renaming a component makes that power's page answer 400.
     */
    public record ImageConfig(
            String favicon,
            String redstoneReceiver0,
            String redstoneReceiver1,
            String redstoneReceiver2,
            String redstoneReceiver3,
            String redstoneReceiver4,
            String redstoneReceiver5,
            String redstoneReceiver6,
            String redstoneReceiver7,
            String redstoneReceiver8,
            String redstoneReceiver9,
            String redstoneReceiver10,
            String redstoneReceiver11,
            String redstoneReceiver12,
            String redstoneReceiver13,
            String redstoneReceiver14,
            String redstoneReceiver15
    ) {
    }

    /**
     * Pretty printing writes each field on its own line in the saved file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is relative, so it resolves against the process working directory. save needs the
     * config directory to already exist.
     */
    private static final File CONFIG_FILE = new File("config/internetredstone.json");

    public int port = 25572;
    public String hostname = "0.0.0.0";
    public String addressToClipboard = "";
    /**
     * When the file has an images key, the whole object is taken from it. These defaults apply
     * only when the key is absent or no file was read.
     */
    public ImageConfig images = new ImageConfig(
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/src/main/resources/assets/internetredstone/icon.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_0.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_1.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_2.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_3.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_4.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_5.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_6.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_7.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_8.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_9.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_10.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_11.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_12.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_13.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_14.png",
            "https://raw.githubusercontent.com/example-user/Internet-Redstone/refs/heads/master/images/redstone_receiver_15.png"
    );

    public static ModConfig load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                // Gson builds the object through the implicit no-argument constructor and then
                // sets only the keys present in the file, so missing keys keep their defaults. An
                // empty file yields null, which falls through to the defaults.
                ModConfig config = GSON.fromJson(reader, ModConfig.class);
                if (config != null) {
                    return config;
                }
            } catch (IOException e) {
                // Only read errors are caught here. Malformed JSON raises Gson's unchecked
                // JsonSyntaxException, which passes through load to its caller.
                e.printStackTrace();
            }
        }
        return new ModConfig();
    }

    public void save() {
        // FileWriter creates or truncates the file. If the directory is missing it throws, the
        // error is printed and nothing is written.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
