package com.torritia.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A dragon lair dug under land at the chunk's middle. The cave floor lies well below the lowest of
 * eight surrounding ground samples, the entrance tunnel runs forward until it reaches dry ground
 * above sea level, and the cave's kind follows the biome temperature.
 */
public class DragonCaveStructure extends Structure
{
	public static final MapCodec<DragonCaveStructure> CODEC = simpleCodec(DragonCaveStructure::new);
	private static final int LONGEST = 110;

	public DragonCaveStructure(StructureSettings settings)
	{
		super(settings);
	}

	@Override
	protected Optional<GenerationStub> findGenerationPoint(GenerationContext context)
	{
		ChunkGenerator generator = context.chunkGenerator();
		int seaLevel = generator.getSeaLevel();
		int x = context.chunkPos().getMiddleBlockX(), z = context.chunkPos().getMiddleBlockZ();
		// OCEAN_FLOOR_WG ignores water, so this is the height of the solid ground.
		int groundY = generator.getFirstOccupiedHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState());
		// Skip sites at or just above sea level.
		if (groundY <= seaLevel + 1) return Optional.empty();

		int facing = context.random().nextInt(4);
		int depth = groundY;
		for (int i = 0; i < 8; i++)
		{
			// The samples are eight directions 45° apart at radius 30, truncated toward zero. For
			// example, i = 1 gives u 21 and v 21.
			double angle = Math.PI * i / 4.0;
			int[] world = BuiltPiece.toWorld(x, z, facing, (int)(Math.sin(angle) * 30), (int)(Math.cos(angle) * 30));
			depth = Math.min(depth, generator.getFirstOccupiedHeight(world[0], world[1], Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState()));
		}
		// The tunnel top lies 24 to 33 below the lowest sample, so a depth of 70 gives 37..46.
		int tunnelTop = depth - 16 - 8 - context.random().nextInt(10);
		// tunnelTop - 8 must stay at least 10 above the level's minimum height.
		if (tunnelTop - 8 < context.heightAccessor().getMinY() + 10) return Optional.empty();

		// Walk forward until the tunnel floor reaches the ground; that exit must be dry land above
		// sea level. The highest ground passed on the way is tracked as well.
		int clearance = -1, domeDepth = tunnelTop;
		for (int forward = 26; forward <= LONGEST; forward++)
		{
			int[] world = BuiltPiece.toWorld(x, z, facing, (int)Math.round(DragonLairPieces.Cave.tunnelMiddle(forward)), forward);
			int ground = generator.getFirstOccupiedHeight(world[0], world[1], Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState());
			// domeDepth stays at least tunnelTop and ends 8 above the highest ground passed up to
			// the exit.
			domeDepth = Math.max(domeDepth, ground + 8);
			if (DragonLairPieces.Cave.tunnelFloor(tunnelTop - 1, forward) < ground) continue;
			int surface = generator.getFirstOccupiedHeight(world[0], world[1], Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
			// The two heightmaps differ where water covers the ground, so a submerged exit is
			// rejected.
			if (surface != ground || ground <= seaLevel) return Optional.empty();
			clearance = forward;
			break;
		}
		// With no exit within LONGEST blocks, there is no cave.
		if (clearance < 0) return Optional.empty();

		float temperature = context.biomeResolver()
				.getNoiseBiome(QuartPos.fromBlock(x), QuartPos.fromBlock(groundY), QuartPos.fromBlock(z))
				.value().getBaseTemperature();
		// A temperature below 0.3 gives kind 1, 0.95 and up gives 0, and anything else gives 2.
		// For example, 0.8 gives 2.
		final int kind = temperature < 0.3f ? 1 : temperature >= 0.95f ? 0 : 2;
		// Draws from context.random come in a fixed order: facing, depth offset, then seed.
		// Reordering them changes every cave for the same world seed.
		final long seed = context.random().nextLong();
		final int entrance = clearance, dome = domeDepth;
		return Optional.of(new GenerationStub(new BlockPos(x, tunnelTop, z),
				builder -> builder.addPiece(new DragonLairPieces.Cave(x, tunnelTop, z, facing, kind, seed, entrance, dome))));
	}

	@Override
	public StructureType<?> type()
	{
		return IafStructures.DRAGON_CAVE;
	}
}
