/*
 * Gives the Dread soldier a synced armour look, sturdier attributes and gear chosen at spawn. When
 * a spawn is finalized, the knight rolls its armour look, takes the Dread knight sword in the main
 * hand and, on a coin flip, a shield in the off hand. The look travels to clients as entity data
 * and goes to and from the save under "ArmorVariant". The seatedOnDragon flag is a plain field
 * that is neither synced nor saved here.
 */
package com.torritia.entity;

import com.torritia.item.IafItemRegistry;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** An armoured Dread knight with its sword; some carry a shield. Knights ride Dread dragons. */
public class EntityDreadKnight extends EntityDreadMob {

    /**
     * Its default is set in defineSynchedData, after the parent's keys, and clients read it to
     * draw the armour.
     */
    private static final EntityDataAccessor<Integer> ARMOR_VARIANT = SynchedEntityData.defineId(EntityDreadKnight.class, EntityDataSerializers.INT);

    /** Drawn seated, as the rider shown on a dragon. */
    public boolean seatedOnDragon;

    public EntityDreadKnight(EntityType<? extends EntityDreadKnight> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the Dread soldier's numbers and overrides health, damage and armour; speed 0.25
     * and follow range 32 stay as the parent sets them.
     */
    public static AttributeSupplier.Builder bakeAttributes() {
        return EntityDreadMob.bakeAttributes()
                .add(Attributes.MAX_HEALTH, 40D)
                .add(Attributes.ATTACK_DAMAGE, 6D)
                .add(Attributes.ARMOR, 10D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The parent's keys are defined first, so the inherited mob data is in place before this
        // key is added.
        super.defineSynchedData(builder);
        builder.define(ARMOR_VARIANT, 0);
    }

    /** Armour look 0..2. */
    public int getArmorVariant() {
        return entityData.get(ARMOR_VARIANT);
    }

    public void setArmorVariant(int variant) {
        // Setting the synced value sends the new look to clients that track the knight.
        entityData.set(ARMOR_VARIANT, variant);
    }

    /** A fresh shield for the off hand. */
    public ItemStack generateShield() {
        // Each call makes a new stack, so every knight holds its own shield.
        return new ItemStack(Items.SHIELD);
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        // The parent's setup runs first, and its group data is handed back unchanged once the
        // knight is dressed.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        // nextInt(3) gives 0, 1 or 2, one of the three armour looks.
        setArmorVariant(random.nextInt(3));
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(IafItemRegistry.DREAD_KNIGHT_SWORD));
        // About half of the knights get a shield; the rest keep whatever the off hand already
        // held.
        if (random.nextBoolean()) {
            setItemSlot(EquipmentSlot.OFFHAND, generateShield());
        }
        return result;
    }

    @Override
    public void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // A save without the key reads as look 0.
        setArmorVariant(in.getIntOr("ArmorVariant", 0));
    }

    @Override
    public void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Written after the parent's data, under the same key that readAdditionalSaveData reads.
        out.putInt("ArmorVariant", getArmorVariant());
    }
}
