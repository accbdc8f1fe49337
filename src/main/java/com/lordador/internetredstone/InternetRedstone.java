/*
 * Registers the receiver block and its item, loads the JSON config, and runs an HTTP server while
 * the Minecraft server is up so web requests can read or change a receiver's POWER. onInitialize
 * stores CONFIG before any server starts, and startHttpServer reads the hostname, port and image
 * URLs from it. A request path is parsed as dimension, comma-separated coordinates, an optional
 * action and optional numbers. After checking that a receiver block stands at that position, the
 * handler either renders a status page or writes a new POWER and redirects back to that page. The
 * httpServer field is shared by the start and stop hooks.
 */
package com.lordador.internetredstone;

import com.lordador.internetredstone.mixin.ItemsAccessor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.MessageFormat;
import java.util.Arrays;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.references.BlockItemId;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternetRedstone implements ModInitializer {
    public static Logger LOGGER = LoggerFactory.getLogger("internetredstone");
    /**
     * Set in onInitialize and null before it, so the HTTP handlers and the stop hook depend on
     * initialization having run first.
     */
    public static ModConfig CONFIG;

    @Override
    public void onInitialize() {
        // Puts the receiver item into the redstone blocks creative tab; the item is a static
        // field, registered when the class loaded.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.REDSTONE_BLOCKS).register(itemGroup -> {
            itemGroup.accept(InternetRedstone.REDSTONE_RECEIVER);
        });

        // These hooks tie the HTTP server's lifetime to the Minecraft server's: it binds after the
        // server starts and stops when the server stops.
        ServerLifecycleEvents.SERVER_STARTED.register(this::startHttpServer);
        ServerLifecycleEvents.SERVER_STOPPED.register(this::stopHttpServer);

        // Without this registration the clipboard payload type has no codec for server-to-client
        // play packets.
        PayloadTypeRegistry.clientboundPlay().register(
                InternetReceiverClipboardPayload.ID,
                InternetReceiverClipboardPayload.CODEC);

        // Load then save: a missing file is created with the defaults, and an existing one is
        // rewritten pretty-printed with any absent keys filled in.
        CONFIG = ModConfig.load();
        CONFIG.save();
    }

    /**
     * The same identifier names the block and both parts of the item's BlockItemId.
     */
    public static Identifier REDSTONE_RECEIVER_ID = Identifier.fromNamespaceAndPath("internetredstone", "internet_receiver");

    /**
     * Light level is POWER / 5 with integer division: powers 0–4 give 0, 5–9 give 1, 10–14 give 2
     * and 15 gives 3.
     */
    public static Block REDSTONE_RECEIVER_BLOCK = Blocks.register(
            ResourceKey.create(Registries.BLOCK, REDSTONE_RECEIVER_ID),
            InternetReceiverBlock::new,
            BlockBehaviour.Properties.of().lightLevel(state -> state.getValue(InternetReceiverBlock.POWER) / 5).instrument(NoteBlockInstrument.TRUMPET).requiresCorrectToolForDrops().strength(3.5f));

    /**
     * Registers the block item through the ItemsAccessor invoker, using the receiver identifier
     * for both parts of the BlockItemId.
     */
    public static Item REDSTONE_RECEIVER = ItemsAccessor.InternetRedstone$invokeRegisterBlock(BlockItemId.create(REDSTONE_RECEIVER_ID, REDSTONE_RECEIVER_ID), REDSTONE_RECEIVER_BLOCK, new Item.Properties());

    /**
     * Null until HttpServer.create succeeds; written by startHttpServer and read by
     * stopHttpServer.
     */
    public HttpServer httpServer;

    /**
     * stop(0) closes the listener without waiting for exchanges in progress. The null check covers
     * a session in which no server was ever created.
     */
    public void stopHttpServer(MinecraftServer server) {
        if (httpServer == null) return;
        httpServer.stop(0);
        LOGGER.info("HTTP Server stopped on port " + httpServer.getAddress().getPort());
    }

    /**
     * Binds to CONFIG.hostname and CONFIG.port, and a backlog of 0 lets the system pick the queue
     * length. An IOException from binding, such as a port already in use, is caught at the end,
     * and the Minecraft server keeps running without the web interface.
     */
    public void startHttpServer(MinecraftServer server) {
        try {
            httpServer = HttpServer.create(new InetSocketAddress(CONFIG.hostname, CONFIG.port), 0);

            // Answers with a permanent redirect to the configured favicon URL; -1 as the length
            // means no body is sent.
            httpServer.createContext("/favicon.ico", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    exchange.getResponseHeaders().set("Location", CONFIG.images.favicon());
                    exchange.sendResponseHeaders(301, -1);
                    exchange.close();
                }
            });

            // The root context gets every path not matched by a longer context, so all receiver
            // requests arrive here. The request method is never checked, so following a plain link
            // runs an action.
            httpServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    // getPath is the decoded path without the query string, and dropping the
                    // leading slash makes the dimension the first segment. For
                    // /minecraft:overworld/10,64,-5/set/7 the segments are minecraft:overworld,
                    // 10,64,-5, set and 7.
                    String path = exchange.getRequestURI().getPath().substring(1);
                    // String.split drops trailing empty strings, so a trailing slash gives the
                    // same segments. A bare / yields one empty segment, which reaches the landing
                    // page branch.
                    String[] pathSegments = path.split("/");

                    if (pathSegments.length >= 2) {
                        // The first segment is parsed as a dimension identifier, and getLevel
                        // returns null for a dimension the server doesn't have.
                        Level world = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.tryParse(pathSegments[0])));
                        if (world != null) {
                            String[] coordinates = pathSegments[1].split(",");
                            // Each coordinate must be an optional sign and one to nine digits, so
                            // it is at most 999999999 and Integer.parseInt below can't overflow.
                            if (coordinates.length == 3 && Arrays.stream(coordinates).allMatch(coordinate -> coordinate.matches("[-+]?\\d{1,9}"))) {
                                BlockPos pos = new BlockPos(Integer.parseInt(coordinates[0]), Integer.parseInt(coordinates[1]), Integer.parseInt(coordinates[2]));
                                BlockState state = world.getBlockState(pos);
                                // Only a receiver block at that position may be read or changed;
                                // any other block gets a 400.
                                if (state.getBlock() == REDSTONE_RECEIVER_BLOCK) {
                                    if (pathSegments.length == 2) {
                                        try {
                                            // MessageFormat fills {0} and {1} with the raw path
                                            // segments, {2} with the current power and {3} with
                                            // the image URL. The URL comes from calling
                                            // ImageConfig's accessor by reflection, e.g. power 7
                                            // calls redstoneReceiver7(). A single quote added to
                                            // this template would be read as MessageFormat
                                            // quoting.
                                            String html = MessageFormat.format("""
<!DOCTYPE html>
<html>
<link rel="icon" type="image/png" href="{3}">
Internet Receiver power in {0} at {1} is currently {2}. <br /><br />
Actions:
<ul>
    <li><a href="/{0}/{1}/toggle">toggle</a></li>
    <li><a href="/{0}/{1}/on">on</a></li>
    <li><a href="/{0}/{1}/off">off</a></li>
    <li><a href="/{0}/{1}/set">set</a></li>
    <li><a href="/{0}/{1}/add">add</a></li>
    <li><a href="/{0}/{1}/togglebetween">togglebetween</a></li>
</ul>
</html>
""",
                                                    pathSegments[0],
                                                    pathSegments[1],
                                                    state.getValue(InternetReceiverBlock.POWER),
                                                    ModConfig.ImageConfig.class.getDeclaredMethod("redstoneReceiver" + state.getValue(InternetReceiverBlock.POWER)).invoke(CONFIG.images));
                                            writeResponse(exchange, 200, html);
                                        } catch (Exception e) {
                                            // Any failure while building the page, including a
                                            // reflection error, is reported as a 400 carrying the
                                            // exception text.
                                            writeResponse(exchange, 400, "Unknown issue: " + e);
                                        }
                                        // No action segment, the status page is the whole response
                                        return;
                                    }
                                    // Actions are matched exactly and case-sensitively; actions
                                    // that read no numbers ignore any further segments.
                                    String action = pathSegments[2];

                                    switch (action) {
                                        case "toggle":
                                            // Toggle only flips to 0 from full power: 15 goes to
                                            // 0, and any other power, e.g. 7, goes to 15.
                                            world.setBlockAndUpdate(pos, state.setValue(InternetReceiverBlock.POWER, (state.getValue(InternetReceiverBlock.POWER) == 15) ? 0 : 15));
                                            // Runs after setBlockAndUpdate, on the state captured
                                            // before the change, with flags 0. Every action
                                            // repeats this set, update and redirect sequence.
                                            state.updateNeighbourShapes(world, pos, 0);
                                            // The 302 sends the browser back to this receiver's
                                            // status page, which then shows the new power. Its
                                            // trailing slash is dropped again by split.
                                            writeRedirectResponse(exchange, 302, "Action completed successfully!", "/" + pathSegments[0] + "/" + pathSegments[1] + "/");
                                            break;

                                        case "on":
                                            world.setBlockAndUpdate(pos, state.setValue(InternetReceiverBlock.POWER, 15));
                                            state.updateNeighbourShapes(world, pos, 0);
                                            writeRedirectResponse(exchange, 302, "Action completed successfully!", "/" + pathSegments[0] + "/" + pathSegments[1] + "/");
                                            break;

                                        case "off":
                                            world.setBlockAndUpdate(pos, state.setValue(InternetReceiverBlock.POWER, 0));
                                            state.updateNeighbourShapes(world, pos, 0);
                                            writeRedirectResponse(exchange, 302, "Action completed successfully!", "/" + pathSegments[0] + "/" + pathSegments[1] + "/");
                                            break;

                                        case "set":
                                            String setPowerString;
                                            try {
                                                // When no number segment follows, the array access
                                                // throws ArrayIndexOutOfBoundsException. The catch
                                                // serves a form whose script appends the typed
                                                // number to the current URL.
                                                setPowerString = pathSegments[3];
                                            } catch (Exception e) {
                                                writeResponse(exchange, 400, """
<!DOCTYPE html>
<html>
Power parameter is unavailable!
<form id="urlForm">
    <input type="number" id="urlInput" name="url" required>
    <button type="button" onclick="openUrl()">Set</button>
</form>
<script>
    function openUrl() {
        const urlInput = document.getElementById('urlInput').value;
        if (urlInput) {
            const baseUrl = window.location.href.replace(/\\/+$/, ""); // Remove trailing slash if it exists
            window.location.href = `${baseUrl}/${urlInput}`;
        } else {
            alert('Please enter a valid number!');
        }
    }
</script>
</html>
""");
                                                // break leaves the switch, so no block change
                                                // follows an error response; each later error branch
                                                // relies on the same exit.
                                                break;
                                            }
                                            int setPower;
                                            try {
                                                // parseInt accepts a leading sign, so /set/+7 sets
                                                // 7; any other non-numeric text gets a 400.
                                                setPower = Integer.parseInt(setPowerString);
                                            } catch (Exception e) {
                                                writeResponse(exchange, 400, "Power parameter is not a number!");
                                                break;
                                            }
                                            // Values outside 0–15 are refused here, before
                                            // setValue is reached.
                                            if (setPower < 0 || setPower > 15) {
                                                writeResponse(exchange, 400, "Power parameter must be in range from 0 to 15!");
                                                break;
                                            }
                                            world.setBlockAndUpdate(pos, state.setValue(InternetReceiverBlock.POWER, setPower));
                                            state.updateNeighbourShapes(world, pos, 0);
                                            writeRedirectResponse(exchange, 302, "Action completed successfully!", "/" + pathSegments[0] + "/" + pathSegments[1] + "/");
                                            break;

                                        case "add":
                                            String addPowerString;
                                            try {
                                                // Missing number segments are handled as in set: the
                                                // exception is caught and the form is served.
                                                addPowerString = pathSegments[3];
                                            } catch (Exception e) {
                                                writeResponse(exchange, 400, """
<!DOCTYPE html>
<html>
Power parameter is unavailable!
<form id="urlForm">
    <input type="number" id="urlInput" name="url" required>
    <button type="button" onclick="openUrl()">Add</button>
</form>
<script>
    function openUrl() {
        const urlInput = document.getElementById('urlInput').value;
        if (urlInput) {
            const baseUrl = window.location.href.replace(/\\/+$/, ""); // Remove trailing slash if it exists
            window.location.href = `${baseUrl}/${urlInput}`;
        } else {
            alert('Please enter a valid number!');
        }
    }
</script>
</html>
""");
                                                break;
                                            }
                                            int addPower;
                                            try {
                                                addPower = Integer.parseInt(addPowerString);
                                            } catch (Exception e) {
                                                writeResponse(exchange, 400, "Power parameter is not a number!");
                                                break;
                                            }
                                            // Add is relative and clamps instead of rejecting.
                                            // With power 12, /add/5 gives 17, stored as 15; with
                                            // power 3, /add/-10 gives -7, stored as 0.
                                            int currentPower = state.getValue(InternetReceiverBlock.POWER);
                                            int newPower = currentPower + addPower;
                                            if (newPower <= 0) {
                                                newPower = 0;
                                            }
                                            if (newPower >= 15) {
                                                newPower = 15;
                                            }
                                            // The clamped value is always within 0–15 here, so add
                                            // has no range error response.
                                            world.setBlockAndUpdate(pos, state.setValue(InternetReceiverBlock.POWER, newPower));
                                            state.updateNeighbourShapes(world, pos, 0);
                                            writeRedirectResponse(exchange, 302, "Action completed successfully!", "/" + pathSegments[0] + "/" + pathSegments[1] + "/");
                                            break;

                                        case "togglebetween":
                                            String power1String = "0";
                                            // With one power parameter, it is the second power and the first stays 0
                                            if (pathSegments.length > 4) {
                                                power1String = pathSegments[3];
                                            }
                                            int power1;
                                            try {
                                                power1 = Integer.parseInt(power1String);
                                            } catch (Exception e) {
                                                writeResponse(exchange, 400, "First power parameter is not a number!");
                                                break;
                                            }
                                            if (power1 < 0 || power1 > 15) {
                                                writeResponse(exchange, 400, "Power parameter must be in range from 0 to 15!");
                                                break;
                                            }
                                            String power2String;
                                            try {
                                                // With two numbers the second sits in segment 4, and
                                                // with one it sits in segment 3. With none, segment
                                                // 3 is missing and the two-field form is served.
                                                // power1 is checked first, so /togglebetween/x/5
                                                // fails on the first number.
                                                power2String = pathSegments[pathSegments.length > 4 ? 4 : 3];
                                            } catch (Exception e) {
                                                writeResponse(exchange, 400, """
<!DOCTYPE html>
<html>
Power parameters are unavailable!
<form id="urlForm">
    <input type="number" id="urlInput1" name="url" required>
    <input type="number" id="urlInput2" name="url" required>
    <button type="button" onclick="openUrl()">Toggle</button>
</form>
<script>
    function openUrl() {
        const urlInput1 = document.getElementById('urlInput1').value;
        const urlInput2 = document.getElementById('urlInput2').value;
        if (urlInput1 && urlInput2) {
            const baseUrl = window.location.href.replace(/\\/+$/, ""); // Remove trailing slash if it exists
            window.location.href = `${baseUrl}/${urlInput1}/${urlInput2}`;
        } else {
            alert('Please enter a valid numbers!');
        }
    }
</script>
</html>
""");
                                                break;
                                            }
                                            int power2;
                                            try {
                                                power2 = Integer.parseInt(power2String);
                                            } catch (Exception e) {
                                                writeResponse(exchange, 400, "Second power parameter is not a number!");
                                                break;
                                            }
                                            if (power2 < 0 || power2 > 15) {
                                                writeResponse(exchange, 400, "Power parameter must be in range from 0 to 15!");
                                                break;
                                            }
                                            // The power becomes power2 only when the current power
                                            // equals power1, otherwise power1. With
                                            // /togglebetween/4/9, power 4 becomes 9, power 9
                                            // becomes 4 and power 12 becomes 4.
                                            world.setBlockAndUpdate(pos, state.setValue(InternetReceiverBlock.POWER, (state.getValue(InternetReceiverBlock.POWER) == power1) ? power2 : power1));
                                            state.updateNeighbourShapes(world, pos, 0);
                                            writeRedirectResponse(exchange, 302, "Action completed successfully!", "/" + pathSegments[0] + "/" + pathSegments[1] + "/");
                                            break;

                                        // Any other action name, including an empty one, gets a
                                        // 400.
                                        default:
                                            writeResponse(exchange, 400, "Invalid action!");
                                            break;
                                    }
                                } else
                                    writeResponse(exchange, 400, "Cannot find Internet Receiver!");

                            } else
                                writeResponse(exchange, 400, "Should be 3 coordinates separated by commas!");
                        } else
                            writeResponse(exchange, 400, "Dimension not found!");
                    } else if (pathSegments.length == 1 && pathSegments[0].isEmpty()) {
                        // Served only for the bare root path. The inline script replaces itself
                        // with the page's own scheme and host, so the usage line shows the address
                        // the visitor actually used.
                        writeResponse(exchange, 200, """
<!DOCTYPE html>
<html>
<h1>Internet Redstone</h1>
<a href="https://www.curseforge.com/minecraft/mc-mods/internet-redstone">CurseForge</a> <a href="https://modrinth.com/project/internet-redstone">Modrinth</a>
<h2>Usage:</h2>
<script id="internetredstone-hostname">document.getElementById('internetredstone-hostname').replaceWith(window.location.protocol+"//"+window.location.host)</script>/dimension/x,y,z/
</html>
""");
                    } else
                        writeResponse(exchange, 400, "Invalid arguments!");
                }
            });

            // Requests run on the server thread, which alone may change the world
            httpServer.setExecutor(server);
            // Starts only after both contexts and the executor are set.
            httpServer.start();

            // Logs the configured port rather than reading it back from the bound socket.
            LOGGER.info("HTTP Server started on port " + CONFIG.port);
        } catch (IOException e) {
            // Only printed; the mod and the Minecraft server carry on without HTTP access.
            e.printStackTrace();
        }
    }

    /**
     * Sends the status with a Content-Length equal to the byte count, writes the body, then closes
     * the exchange to end the response. No Content-Type header is set.
     */
    private void writeResponse(HttpExchange exchange, int statusCode, String text) throws IOException {
        // getBytes uses the platform default charset, and the length sent must count these bytes,
        // not chars, since non-ASCII text can take more than one byte per char.
        byte[] bytes = text.getBytes();
        exchange.sendResponseHeaders(statusCode, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * The Location header must be set before sendResponseHeaders, because the headers go out at
     * that call. The short message is the body for clients that don't follow the redirect.
     */
    private void writeRedirectResponse(HttpExchange exchange, int statusCode, String message, String url) throws IOException {
        exchange.getResponseHeaders().set("Location", url);
        exchange.sendResponseHeaders(statusCode, message.getBytes().length);
        exchange.getResponseBody().write(message.getBytes());
        exchange.close();
    }
}
