// Stand-in for Minecraft's BlockBehaviour (host API, plain; not the real game).
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** The outline shape; a full block unless the block says otherwise. */
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    /** How much of its motion an entity on this block keeps: 0.6 for most, near 1 for ice. */
    public float getFriction() {
        return properties.friction;
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    /** A player uses the block with an empty hand (or an item that does nothing on it). */
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level,
            BlockPos pos, net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** The block was just set where another block stood (on the server). */
    protected void onPlace(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** A block beside this one changed (on the server). */
    protected void neighborChanged(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, Block neighborBlock, boolean movedByPiston) {
    }

    /** A tick the block scheduled came due. */
    protected void tick(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
    }

    /** After a player broke it with the right tool and its drops fell: what else the block gives (an ore's experience). */
    protected void spawnAfterBreak(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.world.item.ItemStack tool,
            boolean dropExperience) {
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean replaceable;
        boolean isAir;

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollision() {
            hasCollision = false;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties air() {
            // In the game, air() only marks the block as air; this stub also turns off collision
            // and makes the block replaceable.
            isAir = true;
            return noCollision().replaceable();
        }

        /** The block's registry key; set before the block is built. */
        net.minecraft.resources.ResourceKey<Block> id;
        float destroyTime;
        float explosionResistance;
        boolean noLootTable;

        public Properties setId(net.minecraft.resources.ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        /** Broken at once. */
        public Properties instabreak() {
            destroyTime = 0.0F;
            explosionResistance = 0.0F;
            return this;
        }

        /** Drops nothing when broken. */
        public Properties noLootTable() {
            noLootTable = true;
            return this;
        }

        net.minecraft.world.level.material.MapColor mapColor = net.minecraft.world.level.material.MapColor.NONE;
        net.minecraft.world.level.block.SoundType soundType = net.minecraft.world.level.block.SoundType.STONE;
        float friction = 0.6F;
        boolean requiresCorrectToolForDrops;
        boolean canOcclude = true;
        boolean dynamicShape;
        java.util.function.ToIntFunction<BlockState> lightEmission = state -> 0;
        java.util.Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> drops;

        public Properties mapColor(net.minecraft.world.level.material.MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties sound(net.minecraft.world.level.block.SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties friction(float friction) {
            this.friction = friction;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        public Properties dynamicShape() {
            dynamicShape = true;
            return this;
        }

        public Properties lightLevel(java.util.function.ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** Drops what another block's loot table gives. */
        public Properties overrideLootTable(java.util.Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> table) {
            this.drops = table;
            return this;
        }
    }

    public abstract static class BlockStateBase {
        private final Block owner;
        private final Map<Property<?>, Comparable<?>> values;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            this.owner = owner;
            this.values = values;
        }

        public Block getBlock() {
            return owner;
        }

        /** A player uses this block with an empty hand: the block's own answer. */
        public net.minecraft.world.InteractionResult useWithoutItem(net.minecraft.world.level.Level level,
                net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
            return owner.useWithoutItem((BlockState) this, level, hit.getBlockPos(), player, hit);
        }

        public boolean isAir() {
            return owner.properties.isAir;
        }

        public boolean is(Block block) {
            return owner == block;
        }

        public boolean is(TagKey<Block> tag) {
            return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag);
        }

        public boolean canBeReplaced() {
            return owner.properties.replaceable;
        }

        public void onPlace(net.minecraft.world.level.Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            owner.onPlace(asState(), level, pos, oldState, movedByPiston);
        }

        public void handleNeighborChanged(net.minecraft.world.level.Level level, BlockPos pos, Block neighborBlock, boolean movedByPiston) {
            owner.neighborChanged(asState(), level, pos, neighborBlock, movedByPiston);
        }

        public void tick(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
            owner.tick(asState(), level, pos, random);
        }

        public void spawnAfterBreak(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.world.item.ItemStack tool, boolean dropExperience) {
            owner.spawnAfterBreak(asState(), level, pos, tool, dropExperience);
        }

        /** Whether only the right tool gets its drops. */
        public boolean requiresCorrectToolForDrops() {
            return owner.properties.requiresCorrectToolForDrops;
        }

        public int getLightEmission() {
            return owner.properties.lightEmission.applyAsInt(asState());
        }

        public FluidState getFluidState() {
            return owner.getFluidState(asState());
        }

        public boolean liquid() {
            return owner instanceof net.minecraft.world.level.block.LiquidBlock;
        }

        public boolean canSurvive(LevelReader level, BlockPos pos) {
            return owner.canSurvive(asState(), level, pos);
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
            return owner.getCollisionShape(asState(), level, pos, context);
        }

        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
            return getCollisionShape(level, pos, CollisionContext.empty());
        }

        /** A face is sturdy where the block has a full collision box. */
        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
            // The game tests the block's support shape against the given face; this stub ignores
            // the face and counts any non-empty collision shape as sturdy on every side.
            return !getCollisionShape(level, pos, CollisionContext.empty()).isEmpty();
        }

        public boolean hasProperty(Property<?> property) {
            return values.containsKey(property);
        }

        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T getValue(Property<T> property) {
            Comparable<?> value = values.get(property);
            if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
            return (T) value;
        }

        /** The state of the same block with this property changed. */
        public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
            if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
            java.util.Map<Property<?>, Comparable<?>> changed = new java.util.LinkedHashMap<>(values);
            // The game also throws when the value is not one of the property's possible values;
            // this stub accepts any value and builds a state holding it.
            changed.put(property, value);
            return owner.getStateDefinition().get(changed);
        }

        protected abstract BlockState asState();
    }

    /** The loot table the block drops from: an override, none, or {@code <namespace>:blocks/<path>}. */
    public java.util.Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> getLootTable() {
        if (properties.drops != null) return properties.drops;
        if (properties.noLootTable || properties.id == null) return java.util.Optional.empty();
        net.minecraft.resources.Identifier id = properties.id.identifier();
        return java.util.Optional.of(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                net.minecraft.resources.Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath())));
    }

    /** Drawing only: particles and such; does nothing here. */
    public void animateTick(BlockState state, net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.util.RandomSource random) {
    }
}
