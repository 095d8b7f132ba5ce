// Stand-in for Minecraft's Player (host API, plain; not the real game).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends LivingEntity {
    /** The profile name; the launcher's one player is "Player". */
    public String profileName = "Player";

    @Override
    public Component getName() {
        return Component.literal(profileName);
    }

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
        inventoryMenu = new net.minecraft.world.inventory.InventoryMenu(inventory, !level.isClientSide(), this);
        containerMenu = inventoryMenu;
    }

    /** The player's base attributes, as the game registers them for its type. */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    private final Inventory inventory = new Inventory(this);

    public Inventory getInventory() {
        return inventory;
    }

    /** The main hand is the selected hotbar slot. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    /** Throws the stack into the world as an item entity, to be picked up after two seconds. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        if (includeThrowerName) entity.setThrower(this);
        level().addFreshEntity(entity);
        return entity;
    }

    public AbstractContainerMenu containerMenu;

    public AbstractContainerMenu inventoryMenu;

    private final Abilities abilities = new Abilities();

    public Abilities getAbilities() {
        return abilities;
    }

    /** How far the player can reach blocks. */
    public double blockInteractionRange() {
        return isCreative() ? 5.0 : 4.5;
    }

    /** Whether the entity's box is within the player's entity reach (3 blocks, 5 in creative) and the buffer. */
    public boolean canInteractWithEntity(Entity entity, double buffer) {
        double reach = (isCreative() ? 5.0 : 3.0) + buffer;
        return entity.getBoundingBox().distanceToSqr(getEyePosition()) < reach * reach;
    }

    /** Whether breaking the block gives its drops: it needs no tool, or the held item is the right one. */
    public boolean hasCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    /** Invulnerable abilities (creative, spectator) refuse all but what bypasses invulnerability. */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source) || abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public void displayClientMessage(Component message, boolean overlay) {
    }

    /** The entity's own use first; when that takes no action, the held item's use on a living entity. */
    public net.minecraft.world.InteractionResult interactOn(net.minecraft.world.entity.Entity entity,
            net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.InteractionResult result = entity.interact(this, hand);
        ItemStack stack = getItemInHand(hand);
        if (result instanceof net.minecraft.world.InteractionResult.Success || stack.isEmpty() || !(entity instanceof LivingEntity living)) return result;
        return stack.getItem().interactLivingEntity(stack, this, living, hand);
    }

    /**
     * A melee hit at full strength: the attack damage attribute with the held item's attack damage
     * added, then the item's hurtEnemy and postHurtEnemy on a living target; crits and sweeps are
     * not modelled.
     */
    public void attack(Entity target) {
        if (!(level() instanceof ServerLevel server) || !target.isAttackable()) return;
        ItemStack weapon = getMainHandItem();
        double[] damage = {getAttributeValue(Attributes.ATTACK_DAMAGE)};
        weapon.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attribute == Attributes.ATTACK_DAMAGE && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) damage[0] += modifier.amount();
        });
        if (target.hurtServer(server, server.damageSources().playerAttack(this), (float) damage[0])) {
            setLastHurtMob(target);
            if (target instanceof LivingEntity living && !weapon.isEmpty()) {
                weapon.getItem().hurtEnemy(weapon, living, this);
                weapon.getItem().postHurtEnemy(weapon, living, this);
            }
        }
    }

    /** Counts a kill of that entity's type in the player's statistics. */
    @Override
    public void awardKillScore(Entity killed, DamageSource source) {
        awardStat(Stats.ENTITY_KILLED.get(killed.getType()), 1);
    }

    /** The inventory ticks with the player; on the server, what the player touches (items, experience) takes notice. */
    @Override
    public void aiStep() {
        super.aiStep();
        inventory.tick();
        if (level().isClientSide()) return;
        for (Entity touched : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0))) touched.playerTouch(this);
    }

    public int experienceLevel;
    public int totalExperience;
    /** The share of the way to the next level. */
    public float experienceProgress;

    /** Adds experience points, levelling up as each level's need is met. */
    public void giveExperiencePoints(int points) {
        totalExperience += points;
        experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    /** The points the current level needs: 7 + 2 a level up to 15, then 37 + 5 a level up to 30, then 112 + 9 a level. */
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Riding a horse counts the centimetres it carried the player. */
    @Override
    public void tick() {
        super.tick();
        if (getVehicle() instanceof AbstractHorse) {
            int cm = Math.round((float) Math.sqrt((getX() - xo) * (getX() - xo) + (getZ() - zo) * (getZ() - zo)) * 100.0F);
            if (cm > 0) awardStat(Stats.CUSTOM.get(Stats.HORSE_ONE_CM), cm);
        }
    }

    /** Adds to one of the player's statistics; the server's player keeps them. */
    public void awardStat(Stat<?> stat, int amount) {
    }

    /** What the player may do; set by the game mode. */
    public static class Abilities {
        public boolean invulnerable;
        public boolean flying;
        public boolean instabuild;
    }

    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }

    /** What every living entity keeps, then the inventory's stacks by slot, the selected slot and the experience. */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        ListTag items = new ListTag();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) continue;
            CompoundTag item = (CompoundTag) ItemStack.CODEC.encode(stack);
            item.putInt("Slot", slot);
            items.add(item);
        }
        output.store("Inventory", SAVED_LIST, items);
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        output.putInt("XpLevel", experienceLevel);
        output.putInt("XpTotal", totalExperience);
        output.putFloat("XpP", experienceProgress);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Inventory", SAVED_LIST).ifPresent(items -> {
            for (int i = 0; i < items.size(); i++) {
                CompoundTag item = (CompoundTag) items.get(i);
                inventory.setItem(item.getIntOr("Slot", 0), ItemStack.CODEC.decode(item));
            }
        });
        inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
        experienceLevel = input.getIntOr("XpLevel", 0);
        totalExperience = input.getIntOr("XpTotal", 0);
        experienceProgress = input.getFloatOr("XpP", 0.0F);
    }

    private static final com.mojang.serialization.Codec<ListTag> SAVED_LIST = com.mojang.serialization.Codec.identity(ListTag.class);
}
