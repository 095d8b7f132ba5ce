// Stand-in launcher (host's part, plain; not the real game): loads the mod as Fabric Loader would and plays it from standard input.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@code java net.fabricmc.loader.impl.launch.Main WORLD_FOLDER [FLAT_SETTINGS] < input}: reads fabric.mod.json from
 * the class path, calls the main then the client entry points, starts the world and runs each input
 * line (then one tick); at the end of input the server stops and the world folder is written.
 * The mixin configs are applied before, by {@link MixinAgent}.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args.length > 0 ? args[0] : "world").toAbsolutePath();
        Files.createDirectories(folder);
        // The game folder is the world folder given on the command line, so getConfigDir points
        // inside the world itself. Under Fabric Loader, the config folder sits in the game folder,
        // beside the saved worlds.
        FabricLoader.getInstance().setGameDir(folder);
        Printer printer = new Printer(System.out);

        // getResource finds only the first fabric.mod.json on the class path, so exactly one mod
        // is loaded. Fabric Loader discovers every mod on the class path and in the mods folder.
        URL url = Main.class.getClassLoader().getResource("fabric.mod.json");
        if (url == null) throw new IllegalStateException("No fabric.mod.json on the class path");
        Path root = rootOf(url);
        JsonObject meta;
        try (Reader in = Files.newBufferedReader(root.resolve("fabric.mod.json"))) {
            meta = JsonParser.parseReader(in).getAsJsonObject();
        }
        String id = meta.get("id").getAsString();
        String version = meta.get("version").getAsString();
        FabricLoader.getInstance().addMod(container(id, version));
        // Only en_us is read, once at start: first the bundled vanilla strings, then each
        // namespace of this mod, with later keys replacing earlier ones. The real client instead
        // loads the language chosen in its options from all resource packs, and reloads it when
        // they change.
        Language.inject(new Language(translations(root)));

        net.minecraft.server.Bootstrap.bootStrap();
        JsonObject entrypoints = meta.getAsJsonObject("entrypoints");
        // Only "main" and "client" entry points are read. Fabric Loader also runs "server" entry
        // points on a dedicated server, but here they never run, even when the client side is
        // dropped.
        for (String name : names(entrypoints, "main")) {
            ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
        }
        ClientHalf client = null;
        List<ClientModInitializer> clients = new ArrayList<>();
        for (String name : names(entrypoints, "client")) {
            try {
                clients.add((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                System.err.println("[launcher] client entry point " + name + " is not in the build (" + e + "); running the server side only");
                clients = null;
                break;
            }
        }
        if (clients != null) {
            client = new ClientHalf(printer);
            for (ClientModInitializer initializer : clients) initializer.onInitializeClient();
            client.started();
        }

        World world = World.start(root, folder, printer, client, args.length > 1 ? args[1] : null);
        world.deliver();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(world, line);
            } catch (Throwable e) {
                printer.exception(e);
            }
        }
        try {
            world.stop();
        } catch (Throwable e) {
            printer.exception(e);
        }
        System.out.flush();
        System.exit(0);
    }

    /** One input line, then one tick (a {@code !wait} or {@code /tick step} runs its own ticks). */
    static void run(World world, String line) {
        ServerPlayer player = world.player;
        if (line.startsWith("/")) {
            world.command(line.substring(1));
        } else if (!line.startsWith("!")) {
            Component chat = Component.literal("<" + player.getName().getString() + "> " + line);
            for (ServerPlayer online : world.server.getPlayerList().getPlayers()) online.sendSystemMessage(chat);
        } else {
            String[] words = line.substring(1).split(" +");
            if (hand(world, words)) return;
        }
        try {
            world.tick();
        } finally {
            if (world.client != null) world.client.releaseAll();
        }
    }

    /** The player's hand on keyboard and mouse; true when the action ran its own ticks. */
    private static boolean hand(World world, String[] words) {
        ServerPlayer player = world.player;
        ServerLevel level = player.level();
        ClientHalf client = world.client;
        switch (words[0]) {
            case "wait" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) world.tick();
                return true;
            }
            case "look" -> {
                if (client != null) {
                    client.look(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                } else {
                    player.setYRot(Float.parseFloat(words[1]));
                    player.setXRot(Float.parseFloat(words[2]));
                }
            }
            case "use" -> {
                if (client != null) client.minecraft.options.keyUse.setDown(true); // the use button, on whatever the crosshair is on
                else world.useItem(InteractionHand.MAIN_HAND);
                world.deliver();
                world.tick();
                if (client != null) client.releaseAll();
                // The button is held while the item is being used (a drink), as long as its use time.
                ItemStack used = world.player.getItemInHand(InteractionHand.MAIN_HAND);
                for (int ticks = used.isEmpty() ? 0 : used.getItem().getUseDuration(used, world.player); ticks > 0 && world.player.isUsingItem(); ticks--) world.tick();
                return true;
            }
            case "slot" -> {
                // The hotbar key picks the slot on the client, which tells the server.
                player.getInventory().setSelectedSlot(Integer.parseInt(words[1]) - 1);
                if (client != null) client.minecraft.player.getInventory().setSelectedSlot(Integer.parseInt(words[1]) - 1);
            }
            case "respawn" -> world.respawn();
            case "useon" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                world.useItemOn(new BlockHitResult(Vec3.atCenterOf(pos).add(0.0, 0.5, 0.0), Direction.UP, pos, false), InteractionHand.MAIN_HAND);
            }
            case "attack", "interact" -> {
                if (words.length == 1 && words[0].equals("attack") && client != null) {
                    // the attack button, on whatever the crosshair is on
                    client.minecraft.options.keyAttack.setDown(true);
                    break;
                }
                List<Entity> targets;
                try {
                    targets = VanillaCommands.targets(world, world.playerSource(), words[1]);
                } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                    player.sendSystemMessage(Component.literal(e.getMessage()));
                    break;
                }
                if (words[0].equals("attack")) world.attack(targets.getFirst());
                else world.interact(targets.getFirst(), InteractionHand.MAIN_HAND);
            }
            case "block" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
                world.printer.line("block", pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " " + VanillaCommands.shown(state)
                        + " light " + state.getLightEmission());
                net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.getBlockEntity(pos);
                if (blockEntity != null) {
                    world.printer.line("block entity", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()) + " "
                            + blockEntity.saveWithoutMetadata(level.registryAccess()));
                }
                return true;
            }
            case "blocks" -> {
                Map<String, Integer> counts = new java.util.TreeMap<>();
                for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])),
                        new BlockPos(Integer.parseInt(words[4]), Integer.parseInt(words[5]), Integer.parseInt(words[6])))) {
                    counts.merge(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString(), 1, Integer::sum);
                }
                counts.forEach((block, count) -> world.printer.line("blocks", count + " " + block));
                return true;
            }
            case "break" -> world.breakBlock(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])));
            case "key", "click", "scroll", "close", "screen", "hud" -> {
                if (client == null) {
                    world.printer.line("client", "not in the build; !" + words[0] + " ignored");
                    break;
                }
                switch (words[0]) {
                    case "key" -> {
                        if (!client.press(words[1])) world.printer.line("client", "no key mapping " + words[1]);
                    }
                    case "click" -> client.click(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                            words.length > 3 ? Integer.parseInt(words[3]) : 0, words.length > 4 && words[4].equals("shift"));
                    case "scroll" -> client.scroll(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                    case "close" -> client.close();
                    case "screen" -> {
                        client.screenText().forEach(text -> world.printer.line("screen text", text));
                        return true;
                    }
                    default -> {
                        client.hudText().forEach(text -> world.printer.line("hud text", text));
                        return true;
                    }
                }
            }
            default -> world.printer.line("launcher", "unknown action !" + words[0]);
        }
        world.deliver();
        return false;
    }

    private static List<String> names(JsonObject entrypoints, String kind) {
        List<String> names = new ArrayList<>();
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement element : entrypoints.getAsJsonArray(kind)) {
                // For an object entry only "value" is read, and any "adapter" is ignored. The name
                // is then loaded with Class.forName as a plain class, whereas Fabric Loader
                // honours language adapters and "Class::member" references.
                names.add(element.isJsonObject() ? element.getAsJsonObject().get("value").getAsString() : element.getAsString());
            }
        }
        return names;
    }

    /** The game's own strings (the few the mod shows), then the translations of every namespace's assets/NS/lang/en_us.json. */
    static Map<String, String> translations(Path root) throws IOException {
        Map<String, String> translations = new HashMap<>();
        try (Reader in = new InputStreamReader(Main.class.getResourceAsStream("/assets/minecraft/lang/en_us.json"), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
        }
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) return translations;
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path namespace : namespaces.toList()) {
                Path file = namespace.resolve("lang/en_us.json");
                if (!Files.isRegularFile(file)) continue;
                try (Reader in = Files.newBufferedReader(file)) {
                    JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
        return translations;
    }

    /** The class path root holding fabric.mod.json: a folder, or a jar opened as a file system. */
    private static Path rootOf(URL url) throws Exception {
        URI uri = url.toURI();
        if (uri.getScheme().equals("jar")) {
            return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
        }
        return Path.of(uri).getParent();
    }

    private static ModContainer container(String id, String version) {
        ModMetadata metadata = new ModMetadata() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public Version getVersion() {
                return () -> version;
            }
        };
        return () -> metadata;
    }
}
