/*
 * Decorative lantern whose two state properties drive everything it shows. VARIANT picks the
 * particle tint through ExiledVariants.dust, and LIT picks both the light level and how busy the
 * client-side particle effect is. The outline is a fixed box used for every state. shouldBeInTab
 * keeps it out of the creative tab.
 */
package com.torritia.block;

import com.torritia.IafMod;
import com.torritia.enums.EnumParticles;
import com.torritia.pixie.ExiledVariants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

/**
 * A small glowing lantern tinted by an Exiled Pixie variant.
 *
 * <p>State space:
 * <ul>
 *   <li>{@link #VARIANT} (0..19) — {@link ExiledVariants} palette index.</li>
 *   <li>{@link #LIT} — light level 14 when true, 6 otherwise; also selects the particle effect.</li>
 * </ul>
 */
public class BlockExiledLantern extends Block implements INoTab {

    /**
     * Twenty values (0 to 19), passed straight to ExiledVariants.dust as the palette index, whose
     * first three entries are used as the tint.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 0, 19);
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    /**
     * Box units are sixteenths of a block: 10 by 10 wide (3 to 13) and 14 tall (0 to 14), centred
     * horizontally.
     */
    private static final VoxelShape SHAPE = box(3, 0, 3, 13, 14, 13);

    public BlockExiledLantern() {
        super(IafBlockRegistry.props()
                .mapColor(MapColor.QUARTZ)
                .strength(0.6f, 6f)
                .sound(SoundType.AMETHYST)
                .noOcclusion()
                .lightLevel(s -> s.getValue(LIT) ? 14 : 6));
        // Default state is variant 0 and lit, so a freshly placed lantern has light level 14.
        registerDefaultState(this.stateDefinition.any()
                .setValue(VARIANT, 0)
                .setValue(LIT, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(VARIANT, LIT);
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        // Returns the same shape whatever the variant or lit value.
        return SHAPE;
    }

    /** Spawns pixie particles tinted with the variant's dust color. */
    @Override
    public void animateTick(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull RandomSource random) {
        // Unlit: an occasional faint tinted particle.
        // Lit: two tinted particles per tick plus occasional END_ROD sparkles drifting upward.
        float[] tint = ExiledVariants.dust(state.getValue(VARIANT));
        // Particles are centred on the block's middle, 0.75 above its base.
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 0.75;
        double cz = pos.getZ() + 0.5;
        if (!state.getValue(LIT)) {
            // One chance in four per animateTick call, so about a quarter of calls spawn a single
            // particle.
            if (random.nextInt(4) == 0) {
                IafMod.PROXY.spawnParticle(EnumParticles.If_Pixie,
                        cx + random.nextGaussian() * 0.2, cy, cz + random.nextGaussian() * 0.2,
                        tint[0], tint[1], tint[2]);
            }
            return;
        }
        // Particles land within a spread of about 0.25 horizontally and from cy up to cy + 0.6
        // vertically.
        for (int i = 0; i < 2; i++) {
            IafMod.PROXY.spawnParticle(EnumParticles.If_Pixie,
                    cx + random.nextGaussian() * 0.25,
                    cy + random.nextFloat() * 0.6,
                    cz + random.nextGaussian() * 0.25,
                    tint[0], tint[1], tint[2]);
        }
        // One chance in three of an END_ROD sparkle, which starts 0.4 above the centre and rises
        // at 0.06 to 0.11 per tick with slight sideways drift.
        if (random.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.END_ROD,
                    cx, cy + 0.4, cz,
                    random.nextGaussian() * 0.01,
                    0.06 + random.nextFloat() * 0.05,
                    random.nextGaussian() * 0.01);
        }
    }

    @Override
    public boolean shouldBeInTab() {
        // Always false, whatever the state.
        return false;
    }
}
