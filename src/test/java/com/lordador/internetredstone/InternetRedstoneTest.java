package com.lordador.internetredstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the start command in a folder of its own; drives its console and HTTP server on loopback. */
class InternetRedstoneTest {
    /**
     * Shared by the whole class; JUnit fills it before start() and deletes it after stop().
     */
    @TempDir
    static Path singleplayer;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = new Game(settings(singleplayer));
    }

    @AfterAll
    static void stop() throws Exception {
        // Closing the console ends the launcher's input loop, which stops the server and the
        // process.
        game.close();
    }

    @Test
    void loaderRegistersTheReceiver() throws Exception {
        // If the id is not registered, setblock fails and prints only the usage, so the state line
        // never appears and the await fails.
        game.place(0);
    }

    @Test
    void redstoneTabListsTheReceiver() {
        // The launcher prints this line before Server started, so the constructor's await has
        // already stored it in lines.
        assertTrue(game.lines.contains("Creative tab minecraft:redstone_blocks: [internetredstone:internet_receiver]"));
    }

    @Test
    void settingsAreCompletedAndUsedOnTheNextStart(@TempDir Path dir) throws Exception {
        // The argument makes the client count as joined to that server; the expected clipboard
        // keeps its host but puts the HTTP port in place of 25565.
        Game joined = new Game(settings(dir), "example.net:25565");
        joined.use(1, "example.net:" + joined.port + "/minecraft:overworld/1,64,-3/");
        joined.stop();
        Path file = dir.resolve("config/internetredstone.json");
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // settings() wrote only hostname and port, so the program itself must have added the other
        // two keys.
        assertEquals(Set.of("port", "hostname", "addressToClipboard", "images"), written.keySet());
        // next.get targets this new port, so the request only connects if the program took its
        // port from the edited file.
        written.addProperty("port", freePort());
        // With this set, the expected clipboard is this address followed by the status path, with
        // no host or port.
        written.addProperty("addressToClipboard", "https://redstone.example.net");
        written.getAsJsonObject("images").addProperty("favicon", "/changed.png");
        Files.writeString(file, written.toString());
        // settings() is not called, so the edited file stays; closing this Game ends the process
        // through its input.
        try (Game next = new Game(dir)) {
            assertEquals("/changed.png", next.get("/favicon.ico").headers().firstValue("Location").orElseThrow());
            next.use(1, "https://redstone.example.net/minecraft:overworld/1,64,-3/");
        }
    }

    @Test
    void httpServerStopsWithTheServer(@TempDir Path dir) throws Exception {
        Game stopped = new Game(settings(dir));
        stopped.stop();
        assertThrows(ConnectException.class, () -> stopped.get("/"));
        // With its port taken, no HTTP server starts, and the server still stops
        try (ServerSocket taken = new ServerSocket(stopped.port)) {
            // Same folder and so the same config port, which taken now holds.
            new Game(dir).stop();
        }
    }

    @Test
    void usagePageAndInvalidArguments() throws Exception {
        game.expect(200, "<h2>Usage:</h2>", "/");
        game.expect(400, "Invalid arguments!", "/foo");
    }

    @Test
    void faviconRedirectsToItsImage() throws Exception {
        HttpResponse<String> favicon = game.get("/favicon.ico");
        assertEquals(301, favicon.statusCode());
        // The settings file named no images, so the redirect goes to the default favicon of a
        // fresh ModConfig.
        assertEquals(new ModConfig().images.favicon(), favicon.headers().firstValue("Location").orElseThrow());
    }

    @Test
    void statusPageAndItsErrors() throws Exception {
        game.place(2);
        // The expected text starts inside the page's image tag: the address of the power-0 image,
        // then the end of the tag and a newline.
        game.expect(200, new ModConfig().images.redstoneReceiver0() + "\">\nInternet Receiver power in minecraft:overworld at 2,64,-3 is currently 0.", "/minecraft:overworld/2,64,-3/");
        game.expect(400, "Dimension not found!", "/minecraft:nowhere/2,64,-3/");
        game.expect(400, "Should be 3 coordinates separated by commas!", "/minecraft:overworld/2,64/");
        // Unlike minecraft:nowhere, this dimension exists but has no receiver at that position.
        game.expect(400, "Cannot find Internet Receiver!", "/minecraft:the_nether/2,64,-3/");
    }

    @Test
    void toggleOnAndOffDriveTheSignalAndLight() throws Exception {
        game.place(3);
        // From 0: on gives 15 and light 3, toggle gives 0, toggle again gives 15, off gives 0.
        game.act(3, "on", 15);
        game.act(3, "toggle", 0);
        game.act(3, "toggle", 15);
        game.act(3, "off", 0);
    }

    @Test
    void setAddAndToggleBetween() throws Exception {
        game.place(4);
        // From 0: set/7 gives 7, add/20 would give 27 and is capped at 15, and add/-20 would give
        // -5 and is raised to 0.
        game.act(4, "set/7", 7);
        game.act(4, "add/20", 15);
        game.act(4, "add/-20", 0);
        // One value switches between 5 and 0; with two values, power 0 gives 3 and power 3 gives
        // 9.
        game.act(4, "togglebetween/5", 5);
        game.act(4, "togglebetween/5", 0);
        game.act(4, "togglebetween/3/9", 3);
        game.act(4, "togglebetween/3/9", 9);
    }

    @Test
    void actionErrors() throws Exception {
        game.place(5);
        String number = "Power parameter is not a number!";
        String range = "Power parameter must be in range from 0 to 15!";
        // Pairs of action suffix and expected body text: an action without its number returns a
        // page with a form, a bad number names the parameter that failed, and 16 or -1 is out of
        // range.
        String[][] errors = {{"set", "<form"}, {"add", "<form"}, {"togglebetween", "<form"}, {"set/x", number}, {"add/x", number},
                {"set/16", range}, {"togglebetween/x/1", "First " + number.toLowerCase()}, {"togglebetween/16/1", range},
                {"togglebetween/1/x", "Second " + number.toLowerCase()}, {"togglebetween/1/-1", range}, {"jump", "Invalid action!"}};
        for (String[] error : errors) {
            game.expect(400, error[1], "/minecraft:overworld/5,64,-3/" + error[0]);
        }
    }

    @Test
    void useCopiesTheSingleplayerAddress() throws Exception {
        // In singleplayer no server was joined, so the clipboard host is localhost with the HTTP
        // port.
        game.use(6, "localhost:" + game.port + "/minecraft:overworld/6,64,-3/");
        // This line must follow the Clipboard line, because use() has already read everything up
        // to it.
        game.await("[Chat] Copied the receiver's address to the clipboard");
    }

    /**
     * Writes only a loopback hostname and a free port and returns dir, so the call can be passed
     * straight to Game.
     */
    static Path settings(Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/internetredstone.json"), "{\"hostname\": \"127.0.0.1\", \"port\": " + freePort() + "}");
        return dir;
    }

    static int freePort() throws IOException {
        // Port 0 lets the system choose a free port; the socket closes before the program binds
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Owns one launched program: its console input, its output reader and every output line read
     * so far.
     */
    static class Game implements AutoCloseable {
        final List<String> lines = new ArrayList<>();
        final int port;
        final Process process;
        final PrintWriter console;
        final BufferedReader output;

        Game(Path dir, String... args) throws Exception {
            // The HTTP port comes from the same settings file that the program reads.
            port = JsonParser.parseString(Files.readString(dir.resolve("config/internetredstone.json"))).getAsJsonObject().get("port").getAsInt();
            List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
                    Path.of("target/classes").toAbsolutePath() + ":" + Files.readString(Path.of("target/classpath.txt")).strip(), "net.fabricmc.loader.Launcher"));
            command.addAll(List.of(args));
            // Running in dir puts the program's relative config folder under the test's folder;
            // merging stderr lets await see error lines too.
            process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
            // Autoflush sends each println at once; without it, commands would wait in the buffer
            // and every await would hang.
            console = new PrintWriter(process.getOutputStream(), true);
            output = process.inputReader();
            // A hung program is ended, so that the awaited line fails
            CompletableFuture.delayedExecutor(60, TimeUnit.SECONDS).execute(process::destroyForcibly);
            // The launcher prints this after the server-start listeners have run, so tests start
            // only once those listeners are done.
            await("Server started");
        }

        /** Reads the output up to a line that holds the text. */
        void await(String text) throws IOException {
            // Every line read is stored and consumed, the matching one included, so the next await
            // starts after it.
            for (String line; (line = output.readLine()) != null; ) {
                lines.add(line);
                if (line.contains(text)) {
                    return;
                }
            }
            // Reached when the output ends, for example after the 60-second timer has killed a
            // hung process.
            fail("No line with " + text + " in " + lines);
        }

        HttpResponse<String> get(String path) throws Exception {
            // A default HttpClient does not follow redirects, so the tests see the 301 and 302
            // responses themselves.
            return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(), HttpResponse.BodyHandlers.ofString());
        }

        void expect(int status, String body, String path) throws Exception {
            HttpResponse<String> response = get(path);
            assertEquals(status, response.statusCode(), path);
            assertTrue(response.body().contains(body), response.body());
        }

        void place(int x) throws IOException {
            console.println("setblock " + x + " 64 -3 internetredstone:internet_receiver");
            // A freshly placed receiver must show power 0, signal 0 and light 0.
            await("BlockPos[x=" + x + ", y=64, z=-3]: internetredstone:internet_receiver[power=0] signal 0 light 0");
        }

        void use(int x, String clipboard) throws IOException {
            place(x);
            console.println("use " + x + " 64 -3");
            await("Clipboard: " + clipboard);
        }

        void act(int x, String action, int power) throws Exception {
            String statusPage = "/minecraft:overworld/" + x + ",64,-3/";
            HttpResponse<String> response = get(statusPage + action);
            // A successful action redirects back to the status page and does not show the page
            // itself.
            assertEquals(302, response.statusCode(), response.body());
            assertEquals(statusPage, response.headers().firstValue("Location").orElseThrow());
            // Light is power / 5 with integer division: 15 gives 3, 7 gives 1 and 3 gives 0.
            await("BlockPos[x=" + x + ", y=64, z=-3]: internetredstone:internet_receiver[power=" + power + "] signal " + power + " light " + power / 5);
        }

        void stop() throws Exception {
            console.println("stop");
            await("Server stopped");
            // After stop, the program must exit with code 0 within 10 seconds.
            assertTrue(process.waitFor(10, TimeUnit.SECONDS));
            assertEquals(0, process.exitValue());
        }

        @Override
        public void close() throws InterruptedException {
            // Closing stdin gives the launcher end of input, which ends its loop as stop does;
            // unlike stop(), this does not check the exit code.
            console.close();
            assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        }
    }
}
