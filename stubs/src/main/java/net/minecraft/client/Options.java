// Stand-in for Minecraft's Options (host API, plain; not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.sounds.SoundSource;

/**
 * The client's settings, loaded from and saved to {@code options.txt} in the game folder as the game
 * writes it: one {@code name:value} line each, the key mappings as {@code key_<mapping>:<key name>}
 * and the volumes as {@code soundCategory_<source>:<volume>}.
 */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, KeyMapping.Category.MOVEMENT);
    /** The mouse buttons' mappings (left and right button). */
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, KeyMapping.Category.GAMEPLAY);
    /** The camera key (F5): first person, third person behind, third person in front. */
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", 294, KeyMapping.Category.MISC);
    /** Every key mapping, the game's and those mods register (see KeyMappingHelper). */
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyTogglePerspective};
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);
    private int renderDistance = 12;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public float getSoundSourceVolume(SoundSource source) {
        return volumes.getOrDefault(source, 1.0F);
    }

    public void setSoundCategoryVolume(SoundSource source, float volume) {
        volumes.put(source, volume);
    }

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }

    private static Path file() {
        return FabricLoader.getInstance().getGameDir().resolve("options.txt");
    }

    /** Reads the saved settings, if the file is there; a line that cannot be read is skipped. */
    public void load() {
        if (!Files.isRegularFile(file())) return;
        try {
            for (String line : Files.readAllLines(file())) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon);
                String value = line.substring(colon + 1);
                try {
                    for (KeyMapping mapping : keyMappings) {
                        if (name.equals("key_" + mapping.getName())) mapping.setKey(InputConstants.getKey(value));
                    }
                    for (SoundSource source : SoundSource.values()) {
                        if (name.equals("soundCategory_" + source.name().toLowerCase(Locale.ROOT))) volumes.put(source, Float.parseFloat(value));
                    }
                } catch (IllegalArgumentException unreadable) {
                    // skipped, as the game skips an option it cannot read
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        KeyMapping.resetMapping();
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        for (KeyMapping mapping : keyMappings) lines.add("key_" + mapping.getName() + ":" + mapping.saveString());
        for (SoundSource source : SoundSource.values()) {
            lines.add("soundCategory_" + source.name().toLowerCase(Locale.ROOT) + ":" + getSoundSourceVolume(source));
        }
        try {
            Files.write(file(), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
