// Stand-in for Fabric Loader and the game: loads the mods with their @Invoker mixins, runs a server and client.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

public class Launcher extends ClassLoader {
    private static final String USAGE = "Usage: setblock <x> <y> <z> <block id> [dimension] | use <x> <y> <z> [dimension] | stop";
    private final Set<String> modPackages = new HashSet<>();
    private final Set<String> mixins = new HashSet<>();

    private Launcher() {
        super(Launcher.class.getClassLoader());
    }

    /** The one argument, if any, is the server that the client joined. */
    public static void main(String[] args) throws Exception {
        Launcher loader = new Launcher();
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject mod = read(url.openStream());
            mods.add(mod);
            // Entries are read only as config names; Fabric Loader also accepts objects with a
            // config and an environment.
            for (JsonElement configName : mod.getAsJsonArray("mixins")) {
                JsonObject config = read(loader.getResourceAsStream(configName.getAsString()));
                String mixinPackage = config.get("package").getAsString();
                loader.modPackages.add(mixinPackage);
                config.getAsJsonArray("mixins").forEach(mixin -> loader.mixins.add(mixinPackage + "." + mixin.getAsString()));
            }
            InputStream lang = loader.getResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (lang != null) {
                read(lang).entrySet().forEach(entry -> Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
            }
        }
        Files.createDirectories(Path.of("config"));
        new Minecraft(args.length > 0 ? new ServerData(args[0], args[0]) : null);
        for (String kind : List.of("main", "client")) {
            for (JsonObject mod : mods) {
                // Only plain class names work here; Fabric Loader also accepts adapter objects and
                // Class::member references.
                for (JsonElement className : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                    String name = className.getAsString();
                    loader.modPackages.add(name.substring(0, name.lastIndexOf('.')));
                    Object entrypoint = loader.loadClass(name).getDeclaredConstructor().newInstance();
                    if (kind.equals("main")) {
                        ((ModInitializer) entrypoint).onInitialize();
                    } else {
                        ((ClientModInitializer) entrypoint).onInitializeClient();
                    }
                }
            }
        }
        List<Item> items = new ArrayList<>();
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.REDSTONE_BLOCKS).invoker().modifyOutput(items::add);
        System.out.println("Creative tab " + CreativeModeTabs.REDSTONE_BLOCKS.identifier() + ": " + items);

        MinecraftServer server = new MinecraftServer();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        System.out.println("Server started. " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            String[] words = line.strip().split(" +");
            server.execute(() -> {
                try {
                    BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    // Vanilla setblock takes a mode after the block id; here that word, or the
                    // word after the coordinates for use, names the dimension, and the overworld
                    // is used when it is missing.
                    int dimension = words[0].equals("setblock") ? 5 : 4;
                    Level level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.tryParse(words.length > dimension ? words[dimension] : "minecraft:overworld")));
                    if (words[0].equals("setblock")) {
                        level.setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.getValue(Identifier.tryParse(words[4])).defaultBlockState());
                    } else if (words[0].equals("use")) {
                        System.out.println("Used: " + level.getBlockState(pos).useWithoutItem(level, new ServerPlayer(), new BlockHitResult(pos)));
                    } else {
                        System.out.println(USAGE);
                    }
                } catch (RuntimeException e) {
                    // A malformed line, such as one with a missing word or a non-number, only
                    // prints the usage; vanilla reports the specific error.
                    System.out.println(USAGE);
                }
            });
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        System.out.println("Server stopped");
    }

    private static JsonObject read(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
    }

    /** The mods' own classes are loaded here, so that mixins apply. */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Only mod and mixin packages are defined here, and the game comes from the parent loader;
        // Fabric's Knot loader defines game classes too.
        if (modPackages.stream().noneMatch(modPackage -> name.startsWith(modPackage + "."))) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) {
                    throw new ClassNotFoundException(name);
                }
                // Mixin classes load as ordinary classes with their invokers filled in; real Mixin
                // merges them into their targets and forbids loading them directly.
                byte[] bytes = mixins.contains(name) ? applyInvokers(in.readAllBytes()) : in.readAllBytes();
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    /** Each static @Invoker method gets a body that calls the @Mixin target's method. */
    private static byte[] applyInvokers(byte[] bytes) {
        ClassNode mixin = new ClassNode();
        new ClassReader(bytes).accept(mixin, 0);
        Type target = (Type) ((List<?>) annotationValue(mixin.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;")).get(0);
        for (MethodNode method : mixin.methods) {
            // The name comes only from the annotation value; Mixin can also derive it from an
            // invoke or call prefix on the method name.
            String targetName = (String) annotationValue(method.visibleAnnotations, "Lorg/spongepowered/asm/mixin/gen/Invoker;");
            if (targetName != null) {
                method.instructions.clear();
                method.localVariables = null;
                int slot = 0;
                for (Type argument : Type.getArgumentTypes(method.desc)) {
                    method.instructions.add(new VarInsnNode(argument.getOpcode(Opcodes.ILOAD), slot));
                    slot += argument.getSize();
                }
                method.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, target.getInternalName(), targetName, method.desc, false));
                method.instructions.add(new InsnNode(Type.getReturnType(method.desc).getOpcode(Opcodes.IRETURN)));
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        mixin.accept(writer);
        return writer.toByteArray();
    }

    private static Object annotationValue(List<AnnotationNode> annotations, String descriptor) {
        for (AnnotationNode annotation : annotations == null ? List.<AnnotationNode>of() : annotations) {
            if (annotation.desc.equals(descriptor)) {
                return annotation.values.get(annotation.values.indexOf("value") + 1);
            }
        }
        return null;
    }
}
