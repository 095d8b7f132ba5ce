/*
 * Draws every item whose definition asks for the special renderer id, picking one of seven kinds
 * of model by the kind string decoded from that definition. Unbaked decodes kind, bake builds a
 * renderer for that kind, and submit wraps the node collector in a BufferSource, pushes the pose,
 * renders the chosen model into it, then pops and flushes. Part models are static and shared by
 * every renderer; the chest model is baked only for the ghost_chest kind, and the pixie house
 * renderer is created on first use.
 */
package com.torritia.client.render.item;

import com.torritia.IafMod;
import com.torritia.block.BlockPixieHouse;
import com.torritia.client.model.ModelDeathWormGauntlet;
import com.torritia.client.model.ModelGorgonHead;
import com.torritia.client.model.ModelGorgonHeadActive;
import com.torritia.client.model.ModelTideTrident;
import com.torritia.client.model.ModelTrollWeapon;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.entity.RenderDeathWorm;
import com.torritia.client.render.entity.RenderTideTrident;
import com.torritia.client.render.tile.RenderDreadPortal;
import com.torritia.client.render.tile.RenderPixieHouse;
import com.torritia.item.IafItemRegistry;
import com.torritia.item.ItemTrollWeapon;
import com.torritia.util.ItemNbt;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.object.chest.ChestModel;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/** One {@link SpecialModelRenderer} for all items that need a custom model renderer.
 *  {@code kind}, read from the item definition, selects which model is rendered. */
public final class IafSpecialItemRenderer implements SpecialModelRenderer<ItemStack> {
    private static final Identifier GORGON_ACTIVE =
            Identifier.parse("iceandfire_fabric:textures/models/gorgon/head_active.png");
    private static final Identifier GORGON_INACTIVE =
            Identifier.parse("iceandfire_fabric:textures/models/gorgon/head_inactive.png");
    private static final SpriteId GHOST_CHEST =
            new SpriteId(Sheets.CHEST_SHEET, IafMod.id("entity/chest/ghost_chest"));

    // Model instances shared by every renderer instance.
    private static final ModelTrollWeapon TROLL_WEAPON = new ModelTrollWeapon();
    private static final ModelDeathWormGauntlet GAUNTLET = new ModelDeathWormGauntlet();
    private static final ModelGorgonHead GORGON_HEAD = new ModelGorgonHead();
    private static final ModelGorgonHeadActive GORGON_HEAD_ACTIVE = new ModelGorgonHeadActive();
    private static final ModelTideTrident TRIDENT = new ModelTideTrident();

    private final String kind;
    private final @Nullable ChestModel chest;
    private final SpriteGetter sprites;
    /**
     * Not final: it is built lazily by the pixie_house branch and reused across submits of this
     * renderer.
     */
    private RenderPixieHouse<?> pixieHouse;

    private IafSpecialItemRenderer(String kind, SpecialModelRenderer.BakingContext context) {
        this.kind = kind;
        this.sprites = context.sprites();
        // Only the ghost_chest kind needs a chest model, baked from the layer in this context;
        // every other kind leaves it null.
        this.chest = kind.equals("ghost_chest")
                ? new ChestModel(context.entityModelSet().bakeLayer(ModelLayers.CHEST))
                : null;
    }

    /**
     * Must run before item definitions are decoded, so that the id maps to the Unbaked codec and
     * its kind field.
     */
    public static void init() {
        SpecialModelRenderers.ID_MAPPER.put(IafMod.id("special"), Unbaked.MAP_CODEC);
    }

    @Override
    public @Nullable ItemStack extractArgument(ItemStack stack) {
        // Passes the whole stack through so submit can check its item and read its stored data.
        return stack;
    }

    @Override
    public void submit(
            @Nullable ItemStack stack,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            int overlay,
            boolean hasFoil,
            int outlineColor
    ) {
        // No stack means nothing to draw; returning here also skips the push and pop below.
        if (stack == null) {
            return;
        }
        // Vertex buffers for every branch except ghost_chest come from this wrapper, which is
        // flushed only after the pose is popped.
        BufferSource buffers = new BufferSource(collector);
        float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // Each branch translates freely; the matching pop keeps those moves from leaking into the
        // caller's pose.
        poseStack.pushPose();

        switch (kind) {
            case "troll_weapon" -> {
                // Other items under this kind draw nothing; the texture comes from the weapon type
                // the item carries.
                if (stack.getItem() instanceof ItemTrollWeapon weapon) {
                    poseStack.translate(0.5f, -0.75f, 0.5f);
                    TROLL_WEAPON.renderToBuffer(
                            poseStack,
                            buffers.getBuffer(RenderTypes.entityCutout(weapon.weapon.TEXTURE)),
                            light,
                            overlay,
                            -1
                    );
                }
            }
            case "deathworm_gauntlet" -> {
                Identifier texture;
                // Red and white gauntlets have their own textures; any other item, including the
                // yellow gauntlet, falls back to yellow.
                if (stack.getItem() == IafItemRegistry.DEATHWORM_GAUNTLET_RED) {
                    texture = RenderDeathWorm.TEXTURE_RED;
                } else if (stack.getItem() == IafItemRegistry.DEATHWORM_GAUNTLET_WHITE) {
                    texture = RenderDeathWorm.TEXTURE_WHITE;
                } else {
                    texture = RenderDeathWorm.TEXTURE_YELLOW;
                }
                poseStack.translate(0.5f, 0.5f, 0.5f);
                // Pose the gauntlet model for this stack before rendering it.
                GAUNTLET.animate(stack, partialTick);
                GAUNTLET.renderToBuffer(
                        poseStack,
                        buffers.getBuffer(RenderTypes.entityCutout(texture)),
                        light,
                        overlay,
                        -1
                );
            }
            case "gorgon_head" -> {
                // A stack with no Active flag counts as inactive.
                boolean active = ItemNbt.getOrEmpty(stack).getBooleanOr("Active", false);
                // Active heads sit higher, at 1.5 instead of 1.25, and also swap to the active
                // model and texture.
                poseStack.translate(0.5f, active ? 1.5f : 1.25f, 0.5f);
                (active ? GORGON_HEAD_ACTIVE : GORGON_HEAD).renderToBuffer(
                        poseStack,
                        buffers.getBuffer(RenderTypes.entityCutout(active ? GORGON_ACTIVE : GORGON_INACTIVE)),
                        light,
                        overlay,
                        -1
                );
            }
            // Drawn with no translate; an enchanted stack asks for the glint render type so the
            // trident shimmers.
            case "tide_trident" -> TRIDENT.renderToBuffer(
                    poseStack,
                    buffers.getBuffer(hasFoil
                            ? RenderTypes.entitySolidGlint(RenderTideTrident.TRIDENT)
                            : RenderTypes.entitySolid(RenderTideTrident.TRIDENT)),
                    light,
                    overlay,
                    -1
            );
            case "pixie_house" -> {
                if (stack.getItem() instanceof BlockItem blockItem
                        && blockItem.getBlock() instanceof BlockPixieHouse) {
                    if (pixieHouse == null) {
                        // Created once without a context; metaOverride supplies the block to render.
                        pixieHouse = new RenderPixieHouse<>(null);
                    }
                    // The one renderer is shared by every pixie house item, so the block item must
                    // be set again before each render.
                    pixieHouse.metaOverride = blockItem;
                    pixieHouse.render(null, partialTick, poseStack, buffers, light, overlay);
                }
            }
            case "ghost_chest" -> {
                // Chest is non-null only for this kind; it goes straight to the collector with the
                // ghost chest sprite and outline colour, bypassing the buffer wrapper.
                if (chest != null) {
                    collector.submitModel(
                            (Model) chest,
                            0.0f,
                            poseStack,
                            light,
                            overlay,
                            -1,
                            GHOST_CHEST,
                            sprites,
                            outlineColor
                    );
                }
            }
            // The portal cube comes from a static helper and needs no stack data.
            case "dread_portal" -> RenderDreadPortal.renderPortalCube(poseStack, buffers);
            // An unrecognised kind renders nothing but still pushes and pops the pose.
            default -> {
            }
        }

        poseStack.popPose();
        buffers.flush();
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // The step of 1.0 visits only 0 and 1 on each axis, so the eight corners of the unit cube
        // are reported as the model's bounds.
        for (float x = 0.0f; x <= 1.0f; x += 1.0f) {
            for (float y = 0.0f; y <= 1.0f; y += 1.0f) {
                for (float z = 0.0f; z <= 1.0f; z += 1.0f) {
                    output.accept(new Vector3f(x, y, z));
                }
            }
        }
    }

    public record Unbaked(String kind) implements SpecialModelRenderer.Unbaked<ItemStack> {
        /**
         * Definitions must give a string kind field; a missing one fails decoding, while an
         * unknown value decodes and draws nothing.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(
                i -> i
                        .group(Codec.STRING.fieldOf("kind").forGetter(Unbaked::kind))
                        .apply(i, Unbaked::new)
        );

        @Override
        public SpecialModelRenderer<ItemStack> bake(SpecialModelRenderer.BakingContext context) {
            // Each bake makes a fresh renderer, so a ghost chest model is rebuilt from the current
            // context's model set.
            return new IafSpecialItemRenderer(kind, context);
        }

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }
    }
}
