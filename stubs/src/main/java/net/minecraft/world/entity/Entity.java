// Stand-in for Minecraft's Entity (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.util.RandomSource;
import net.minecraft.network.chat.Component;
import net.minecraft.core.Direction;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Set;
import java.util.List;
import java.util.HashSet;
import java.util.ArrayList;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import java.util.Map;
import java.util.HashMap;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Position, motion, rotation and synced data; ticking only counts its age. */
public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    protected final SynchedEntityData entityData;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    /** The box size; the type's until refreshDimensions asks getDimensions. */
    private EntityDimensions dimensions;
    private boolean removed;
    private boolean noGravity;
    private int remainingFireTicks;
    public boolean noPhysics;
    public int tickCount;
    /** Set when the server changed the motion, so it is sent to the client. */
    public boolean hurtMarked;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = EntityDimensions.scalable(type.getWidth(), type.getHeight());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public void tick() {
        tickCount++;
    }

    public net.minecraft.core.RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    /** Writes "Pos", "Motion", "Rotation", "UUID" and a "CustomName", then the subclass's own data. */
    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", SAVED_LIST, doubles(x, y, z));
        output.store("Motion", SAVED_LIST, doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        net.minecraft.nbt.ListTag rotation = new net.minecraft.nbt.ListTag();
        rotation.add(net.minecraft.nbt.FloatTag.valueOf(yRot));
        rotation.add(net.minecraft.nbt.FloatTag.valueOf(xRot));
        output.store("Rotation", SAVED_LIST, rotation);
        output.store("UUID", SAVED_UUID, new net.minecraft.nbt.IntArrayTag(net.minecraft.core.UUIDUtil.uuidToIntArray(uuid)));
        if (customName != null) output.store("CustomName", net.minecraft.network.chat.ComponentSerialization.CODEC, customName);
        addAdditionalSaveData(output);
        // Fabric API keeps an entity's persistent attachments in its data, by attachment id.
        net.minecraft.nbt.CompoundTag attached = new net.minecraft.nbt.CompoundTag();
        for (AttachmentType<?> type : net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry.all()) {
            if (type.isPersistent() && hasAttached(type) && encodeAttached(type) instanceof net.minecraft.nbt.Tag tag) attached.put(type.identifier().toString(), tag);
        }
        if (!attached.isEmpty()) output.store(ATTACHMENTS, net.minecraft.nbt.CompoundTag.CODEC, attached);
    }

    private static final String ATTACHMENTS = "fabric:attachments";

    private <A> Object encodeAttached(AttachmentType<A> type) {
        return type.persistenceCodec().encode(getAttached(type));
    }

    private <A> void decodeAttached(AttachmentType<A> type, Object data) {
        setAttached(type, type.persistenceCodec().decode(data));
    }

    /** Reads what {@link #saveWithoutId} wrote; absent keys keep the current values. */
    public void load(ValueInput input) {
        input.read("Pos", SAVED_LIST).ifPresent(pos -> setPos(
            ((net.minecraft.nbt.DoubleTag) pos.get(0)).value(), ((net.minecraft.nbt.DoubleTag) pos.get(1)).value(),
            ((net.minecraft.nbt.DoubleTag) pos.get(2)).value()));
        input.read("Motion", SAVED_LIST).ifPresent(motion -> deltaMovement = new Vec3(
            ((net.minecraft.nbt.DoubleTag) motion.get(0)).value(), ((net.minecraft.nbt.DoubleTag) motion.get(1)).value(),
            ((net.minecraft.nbt.DoubleTag) motion.get(2)).value()));
        input.read("Rotation", SAVED_LIST).ifPresent(rotation -> setRot(
            ((net.minecraft.nbt.FloatTag) rotation.get(0)).value(), ((net.minecraft.nbt.FloatTag) rotation.get(1)).value()));
        input.read("UUID", SAVED_UUID).ifPresent(ints -> uuid = net.minecraft.core.UUIDUtil.uuidFromIntArray(ints.value()));
        input.read("CustomName", net.minecraft.network.chat.ComponentSerialization.CODEC).ifPresent(name -> customName = name);
        readAdditionalSaveData(input);
        input.read(ATTACHMENTS, net.minecraft.nbt.CompoundTag.CODEC).ifPresent(attached -> {
            for (AttachmentType<?> type : net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry.all()) {
                if (type.isPersistent() && attached.contains(type.identifier().toString())) decodeAttached(type, attached.get(type.identifier().toString()));
            }
        });
    }

    private static final com.mojang.serialization.Codec<net.minecraft.nbt.ListTag> SAVED_LIST =
        com.mojang.serialization.Codec.identity(net.minecraft.nbt.ListTag.class);
    private static final com.mojang.serialization.Codec<net.minecraft.nbt.IntArrayTag> SAVED_UUID =
        com.mojang.serialization.Codec.identity(net.minecraft.nbt.IntArrayTag.class);

    private static net.minecraft.nbt.ListTag doubles(double... values) {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (double value : values) list.add(net.minecraft.nbt.DoubleTag.valueOf(value));
        return list;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The client gives its copy of an entity the UUID the server sent. */
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getEyeY() {
        return y + dimensions.height() * 0.85F;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public int getBlockX() {
        return Mth.floor(x);
    }

    public int getBlockZ() {
        return Mth.floor(z);
    }

    /**
     * Moves by the movement as far as blocks and other entities let it (straight through them with
     * {@link #noPhysics}); the collision flags and ground are set from what stopped it, the motion
     * along a stopped axis ends, and a landing ends the fall.
     */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(x + movement.x, y + movement.y, z + movement.z);
            return;
        }
        Vec3 allowed = collide(movement);
        setPos(x + allowed.x, y + allowed.y, z + allowed.z);
        boolean xStopped = !Mth.equal(movement.x, allowed.x);
        boolean zStopped = !Mth.equal(movement.z, allowed.z);
        horizontalCollision = xStopped || zStopped;
        verticalCollision = movement.y != allowed.y;
        onGround = verticalCollision && movement.y < 0.0;
        checkFallDamage(allowed.y, onGround);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(xStopped ? 0.0 : motion.x, verticalCollision ? 0.0 : motion.y, zStopped ? 0.0 : motion.z);
    }

    /** Counts the way fallen; on landing the fall is over and may hurt. */
    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            if (fallDistance > 0.0) causeFallDamage(fallDistance, 1.0F, level().damageSources().fall());
            resetFallDistance();
        } else if (dy < 0.0) {
            fallDistance -= dy;
        }
    }

    /** Plain entities take no harm from a fall; true when one was taken. */
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** Adds the input, turned by the yaw and scaled to the speed, to the motion. */
    public void moveRelative(float speed, Vec3 input) {
        double length = input.lengthSqr();
        if (length < 1.0E-7) return;
        Vec3 scaled = (length > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(yRot * (Math.PI / 180.0));
        double cos = Math.cos(yRot * (Math.PI / 180.0));
        setDeltaMovement(deltaMovement.add(scaled.x * cos - scaled.z * sin, scaled.y, scaled.z * cos + scaled.x * sin));
    }

    /** The movement left after collisions with block shapes and solid entities, one axis after another. */
    private Vec3 collide(Vec3 movement) {
        if (movement.lengthSqr() == 0.0) return movement;
        AABB box = getBoundingBox();
        AABB swept = box.expandTowards(movement);
        List<net.minecraft.world.phys.shapes.VoxelShape> shapes = new ArrayList<>(level().getEntityCollisions(this, swept));
        net.minecraft.world.phys.shapes.CollisionContext context = net.minecraft.world.phys.shapes.CollisionContext.of(this);
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(swept.minX) - 1, Mth.floor(swept.minY) - 1, Mth.floor(swept.minZ) - 1,
                Mth.floor(swept.maxX) + 1, Mth.floor(swept.maxY) + 1, Mth.floor(swept.maxZ) + 1)) {
            net.minecraft.world.level.block.state.BlockState state = level().getBlockState(pos);
            if (state.isAir()) continue;
            net.minecraft.world.phys.shapes.VoxelShape shape = state.getCollisionShape(level(), pos, context);
            if (!shape.isEmpty()) shapes.add(shape.move(pos.getX(), pos.getY(), pos.getZ()));
        }
        Vec3 resolved = Vec3.ZERO;
        for (Direction.Axis axis : Direction.axisStepOrder(movement)) {
            double component = movement.get(axis);
            if (component != 0.0) resolved = resolved.with(axis, net.minecraft.world.phys.shapes.Shapes.collide(axis, box.move(resolved), shapes, component));
        }
        return resolved;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float half = dimensions.width() / 2.0F;
        this.bb = new AABB(x - half, y, z - half, x + half, y + dimensions.height(), z + half);
    }

    public void reapplyPosition() {
        setPos(x, y, z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    /** Moves to a place the server sent: at once, unless the entity glides there (a living one). */
    public void moveOrInterpolateTo(Vec3 position, float yRot, float xRot) {
        snapTo(position.x, position.y, position.z, yRot, xRot);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** Turns by a mouse movement: 0.15 degrees a unit, the pitch kept within ±90. */
    public void turn(double yaw, double pitch) {
        setXRot(Mth.clamp(getXRot() + (float) pitch * 0.15F, -90.0F, 90.0F));
        setYRot(getYRot() + (float) yaw * 0.15F);
    }

    protected void setRot(float yRot, float xRot) {
        this.yRot = yRot % 360.0F;
        this.xRot = xRot % 360.0F;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20.0F));
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public boolean isInWater() {
        return level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    /** Block contact effects (fire, powder snow...) belong to the game's physics: none here. */
    protected void applyEffectsFromBlocks() {
    }

    public boolean isRemoved() {
        return removed;
    }

    /** True where this copy runs the entity's movement: on the server (the local player overrides). */
    public boolean isLocalInstanceAuthoritative() {
        return !level.isClientSide();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public PushReaction getPistonPushReaction() {
        return PushReaction.NORMAL;
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = getBoundingBox().getSize() * 64.0;
        return distance < size * size;
    }

    public float getLightLevelDependentMagicValue() {
        return 0.0F;
    }

    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) {
        return (A) attachments.get(type);
    }

    public <A> A getAttachedOrCreate(AttachmentType<A> type) {
        A value = getAttached(type);
        if (value == null && type.initializer() != null) {
            value = type.initializer().get();
            attachments.put(type, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }

    public boolean hasAttached(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = getX() - px;
        double dy = getY() - py;
        double dz = getZ() - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private int id = ENTITY_COUNTER.incrementAndGet();

    protected final RandomSource random = RandomSource.create();

    private final List<Entity> passengers = new ArrayList<>();

    private Entity vehicle;

    private final Set<String> tags = new HashSet<>();

    private Component customName;

    private boolean customNameVisible;

    private boolean glowingTag;

    private int ticksFrozen;

    protected boolean onGround;

    public boolean horizontalCollision;

    public boolean verticalCollision;

    /** Set when the velocity should be sent to clients on the next tick. */
    public boolean syncVelocity;

    public double fallDistance;

    public int getId() {
        return id;
    }

    /** The client gives its copy of an entity the id the server sent. */
    public void setId(int id) {
        this.id = id;
    }

    /** Position and rotation at the start of this tick, for drawing between ticks. */
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRotO;
    public float xRotO;

    /** Remembers the current position and rotation as the previous ones; the level calls it before each tick. */
    public void setOldPosAndRot() {
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getXRot(float partialTick) {
        return partialTick == 1.0F ? xRot : Mth.lerp(partialTick, xRotO, xRot);
    }

    public float getYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.rotLerp(partialTick, yRotO, yRot);
    }

    /** The position between the previous tick's and this one's. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, x), Mth.lerp(partialTick, yo, y), Mth.lerp(partialTick, zo, z));
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isSpectator() {
        return false;
    }

    /** Nothing sneaks in the stand-in. */
    public boolean isShiftKeyDown() {
        return false;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0.0;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.height() * 0.85F;
    }

    /** What the entity's view hits within the range: the first block, or a miss at the end of the reach. */
    public net.minecraft.world.phys.HitResult pick(double range, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition();
        Vec3 to = from.add(getViewVector(partialTick).scale(range));
        return level().clip(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                hitFluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    /** Entities of the stand-in always stand. */
    public boolean hasPose(Pose pose) {
        return pose == Pose.STANDING;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    /** The unit vector the entity looks along. */
    public Vec3 getViewVector(float partialTicks) {
        float pitch = xRot * (float) (Math.PI / 180.0);
        float yaw = -yRot * (float) (Math.PI / 180.0);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public Direction getDirection() {
        return Direction.from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3);
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
    }

    public void absSnapTo(double x, double y, double z, float yRot, float xRot) {
        snapTo(x, y, z, yRot, xRot);
    }

    /** Whether this damage is refused outright; a removed entity refuses everything. */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved();
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getRootVehicle() {
        return vehicle == null ? this : vehicle.getRootVehicle();
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public Entity getControllingPassenger() {
        return null;
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    /** Recomputes the box from {@link #getDimensions}. */
    public void refreshDimensions() {
        dimensions = getDimensions(Pose.STANDING);
        reapplyPosition();
    }

    /** The size in a pose: the type's size unless a subclass says otherwise. */
    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.scalable(type.getWidth(), type.getHeight());
    }

    /** Status byte broadcast by the server (hurt flash, particles...); none for plain entities. */
    public void handleEntityEvent(byte id) {
    }

    /** Whether the entity is written to its chunk when saved. */
    public boolean shouldBeSaved() {
        return !removed;
    }

    /** A player touches this entity (on the server); plain entities take no notice. */
    public void playerTouch(net.minecraft.world.entity.player.Player player) {
    }

    /** A player's use on this entity; plain entities take no action. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** A passenger's tick: it is carried, not moved, and then set on its seat. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    /** Sets the passenger on top of this vehicle. */
    protected void positionRider(Entity passenger) {
        if (hasPassenger(passenger)) passenger.setPos(x, y + getBbHeight(), z);
    }

    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        if (vehicle == this || this.vehicle == vehicle) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : new ArrayList<>(passengers)) passenger.stopRiding();
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Set<String> entityTags() {
        return tags;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public Component getName() {
        if (customName != null) return customName;
        net.minecraft.resources.Identifier key = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.translatable(key == null ? "entity.unknown" : "entity." + key.getNamespace() + "." + key.getPath());
    }

    public Component getDisplayName() {
        return getName();
    }

    /** Nothing turns invisible in the stand-in. */
    public boolean isInvisible() {
        return false;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticksFrozen) {
        this.ticksFrozen = ticksFrozen;
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public boolean isFullyFrozen() {
        return ticksFrozen >= getTicksRequiredToFreeze();
    }

    public void kill(ServerLevel level) {
        discard();
    }

    /** Leaves the level: off its vehicle, and its passengers off it. */
    public void remove(RemovalReason reason) {
        removed = true;
        stopRiding();
        ejectPassengers();
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        return spawnAtLocation(level, stack, 0.0F);
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.setPickUpDelay(10);
        level.addFreshEntity(item);
        return item;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }

    public void push(Entity other) {
    }

    /** Moves the entity's home to another level (the caller moves it between the levels' lists). */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** The height at the given fraction of the entity's height above its feet. */
    public double getY(double fraction) {
        return getY() + getBbHeight() * fraction;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    private boolean permanentlyInvulnerable;

    public boolean isPermanentlyInvulnerable() {
        return permanentlyInvulnerable;
    }

    public void setPermanentlyInvulnerable(boolean invulnerable) {
        this.permanentlyInvulnerable = invulnerable;
    }

    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, getYRot(), getXRot());
    }

    /** Played at the entity for whoever hears it (sound output itself is not stood in for). */
    public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        level().playSound(null, getX(), getY(), getZ(), sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }
}
