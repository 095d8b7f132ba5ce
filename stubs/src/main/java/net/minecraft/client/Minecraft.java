// Stand-in for Minecraft's Minecraft client (host API, plain; not the real game).
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The client: its player, level, settings, open screen and HUD. The launcher sets {@link #player},
 * {@link #level} and {@link #gameMode} when the world is joined, and runs {@link #runTasks} each tick.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public HitResult hitResult;
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final ToastManager toastManager = new ToastManager();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private EntityRenderDispatcher entityRenderDispatcher;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private boolean paused;
    private float partialTick;
    private int windowWidth = 427;
    private int windowHeight = 240;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        if (instance == null) new Minecraft();
        return instance;
    }

    /** The entity the camera looks from; the stand-in's camera always follows the player. */
    public Entity getCameraEntity() {
        return player;
    }

    public DeltaTracker getDeltaTracker() {
        return runsNormally -> partialTick;
    }


    /** The connection to the server, once the world is joined. */
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher();
        return entityRenderDispatcher;
    }

    public boolean isPaused() {
        return paused;
    }


    /** The GUI-scaled size of the window, which screens are laid out in. */
    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    /** Runs the task on the client thread: queued until the next {@link #runTasks}. */
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    public void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) return;
            task.run();
        }
    }

    /**
     * One client tick, in the game's order: the toasts, what the crosshair is on, the open screen or
     * else the keys, the level's entities (the local player among them) and time, the blocks around the player
     * showing their effects, the particles, then the sounds.
     */
    public void tick() {
        toastManager.update();
        if (player != null && level != null) {
            gameRenderer.pick(1.0F);
            if (gui.screen() != null) gui.screen().tick();
            else handleKeybinds();
            level.tickEntities();
            level.tick();
            level.animateTick(player.getBlockX(), net.minecraft.util.Mth.floor(player.getY()), player.getBlockZ());
            particleEngine.tick();
        }
        soundManager.tick(isPaused());
    }

    /** Turns key presses into actions: the camera key turns the view, clicks of the attack key attack (a held one keeps breaking), clicks of the use key use. */
    public void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().cycle());
        while (options.keyAttack.consumeClick()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
        continueAttack(options.keyAttack.isDown());
    }

    /**
     * The use key was pressed: each hand in turn is used on what the crosshair is on (an entity, a
     * block) and then, holding something, in the air, until one use takes.
     */
    private void startUseItem() {
        if (hitResult == null || player == null) return;
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = InteractionResult.PASS;
            if (hitResult instanceof EntityHitResult entity) {
                result = gameMode.interact(player, entity.getEntity(), hand);
            } else if (hitResult instanceof BlockHitResult block && block.getType() == HitResult.Type.BLOCK) {
                result = gameMode.useItemOn(player, hand, block);
            }
            if (result instanceof InteractionResult.Success) player.swing(hand);
            if (!(result instanceof InteractionResult.Pass)) return;
            if (!player.getItemInHand(hand).isEmpty() && !(gameMode.useItem(player, hand) instanceof InteractionResult.Pass)) return;
        }
    }

    /** The attack key was pressed: attack the entity or start breaking the block the crosshair is on; true when a block is broken. */
    public boolean startAttack() {
        if (hitResult == null || player == null) return false;
        boolean breaking = false;
        if (hitResult instanceof EntityHitResult entity) {
            gameMode.attack(player, entity.getEntity());
        } else if (hitResult instanceof BlockHitResult block && block.getType() == HitResult.Type.BLOCK) {
            breaking = gameMode.startDestroyBlock(block.getBlockPos(), block.getDirection());
        }
        player.swing(InteractionHand.MAIN_HAND);
        return breaking;
    }

    /** The attack key is held: keep breaking the block the crosshair is on. */
    public void continueAttack(boolean attacking) {
        if (attacking && hitResult instanceof BlockHitResult block && block.getType() == HitResult.Type.BLOCK
                && gameMode.continueDestroyBlock(block.getBlockPos(), block.getDirection())) {
            player.swing(InteractionHand.MAIN_HAND);
        }
    }
}
