// Stand-in for Minecraft's Options (host API, plain; not the real game).
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.sounds.SoundSource;

/** The client's settings; the stand-in keeps them in memory only. */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, KeyMapping.Category.MOVEMENT);
    /** The mouse buttons' mappings (left and right button). */
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, KeyMapping.Category.GAMEPLAY);
    /** Every key mapping, the game's and those mods register (see KeyMappingHelper). */
    public KeyMapping[] keyMappings = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint};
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

    public void save() {
    }
}
