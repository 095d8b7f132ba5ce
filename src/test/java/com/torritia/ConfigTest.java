/*
 * Points the loader's game directory at a fresh temporary folder for each test, then drives
 * IafConfig.load over hand-written files and checks the static fields and the files left on disk.
 * The cases are a legacy file and folder only, both the legacy and the current file, and a file
 * that is not JSON. The original game directory and the touched fields are put back after every
 * test.
 */
package com.torritia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config file is moved from its old name, read into IafConfig and written back with its fields only. */
class ConfigTest {
    /**
     * JUnit makes a new empty directory per test, so no file is carried over from one case to the
     * next.
     */
    @TempDir
    Path game;
    private Path before;
    private Path config;

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @BeforeEach
    void folder() {
        // The real directory is kept so that restore can hand it back to the loader.
        before = FabricLoader.getInstance().getGameDir();
        FabricLoader.getInstance().setGameDir(game);
        config = game.resolve("config");
    }

    @AfterEach
    void restore() {
        // IafConfig holds static state, so any value a test loads would leak into later tests
        // unless it is reset here. The value 3 matches the default that the unreadable-file case
        // expects.
        IafConfig.skyDragonMinutes = 60;
        IafConfig.sirenShader = true;
        IafConfig.dragonWaveKills = 3;
        FabricLoader.getInstance().setGameDir(before);
    }

    private JsonObject written() throws IOException {
        return JsonParser.parseString(Files.readString(config.resolve("iceandfire_fabric.json"))).getAsJsonObject();
    }

    @Test
    void legacyFileIsMovedReadAndRewrittenWithTheFieldsOnly() throws IOException {
        // The legacy folder is made as well, so the test can check that it is renamed to
        // iceandfire_fabric together with the file.
        Files.createDirectories(config.resolve("torritia"));
        // The key "removed" is not a field, so it must not appear in the rewritten file.
        Files.writeString(config.resolve("torritia.json"), "{\"skyDragonMinutes\": 5, \"sirenShader\": false, \"removed\": 1}");
        IafConfig.load();
        assertFalse(Files.exists(config.resolve("torritia.json")));
        assertTrue(Files.isDirectory(config.resolve("iceandfire_fabric")));
        assertEquals(5, IafConfig.skyDragonMinutes);
        assertFalse(IafConfig.sirenShader);
        JsonObject out = written();
        // Exactly these eight keys are written: the unknown key is dropped, and fields absent from
        // the input still appear.
        assertEquals(Set.of("skyDragons", "skyDragonMinutes", "dragonWaveKills", "exiledPixie", "generateHydraCaves",
                "dangerousWorldGenDistanceLimit", "sirenShader", "dragonAuto3rdPerson"), out.keySet());
        assertEquals(5, out.get("skyDragonMinutes").getAsInt());
        // This field was missing from the legacy file, so it is written with its default of 800.
        assertEquals(800.0, out.get("dangerousWorldGenDistanceLimit").getAsDouble());
    }

    @Test
    void currentFileWinsOverTheLegacyOne() throws IOException {
        Files.createDirectories(config);
        // Legacy says 9 and current says 4; the current value is loaded and the legacy file stays
        // in place.
        Files.writeString(config.resolve("torritia.json"), "{\"dragonWaveKills\": 9}");
        Files.writeString(config.resolve("iceandfire_fabric.json"), "{\"dragonWaveKills\": 4}");
        IafConfig.load();
        assertEquals(4, IafConfig.dragonWaveKills);
        assertTrue(Files.exists(config.resolve("torritia.json")));
    }

    @Test
    void unreadableFileKeepsTheDefaultsAndIsLeftAsWritten() throws IOException {
        Files.createDirectories(config);
        // This is not JSON, so the load keeps the default of 3 and leaves the file byte for byte
        // as it was.
        Files.writeString(config.resolve("iceandfire_fabric.json"), "dragonWaveKills = 7");
        IafConfig.load();
        assertEquals(3, IafConfig.dragonWaveKills);
        assertEquals("dragonWaveKills = 7", Files.readString(config.resolve("iceandfire_fabric.json")));
    }
}
