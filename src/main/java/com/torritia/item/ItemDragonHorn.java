/*
 * Lets a player store one of their own tame dragons in a horn and release it later. Taking a
 * dragon saves it as NBT tagged with its entity id, puts that NBT and a type number in the horn's
 * custom data, and removes the dragon from the world. Using the filled horn on a block rebuilds an
 * entity from that id, loads the saved data into it, places it beside the clicked face and empties
 * the horn. The type number doubles as the full or empty flag: 0 means empty.
 */
package com.torritia.item;

import com.torritia.entity.DragonType;
import com.torritia.entity.EntityDragonBase;
import com.torritia.util.EntityNbt;
import com.torritia.util.ItemNbt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;

/**
 * A horn that carries one of its owner's dragons: used on the dragon it takes it in, used on a
 * block it lets it out above that block.
 */
public class ItemDragonHorn extends Item {

    /** Custom-data keys: the saved dragon and its type (1 fire, 2 ice, 3 lightning). */
    private static final String DRAGON = "Dragon";
    /**
     * An empty horn has no custom data at all, so reads fall back to defaults: type 0 and an empty
     * compound.
     */
    private static final String TYPE = "DragonType";

    /**
     * One dragon per stack, since the saved data lives in the stack's component and stacked horns
     * would share it.
     */
    public ItemDragonHorn(Properties properties) {
        super(properties.stacksTo(1));
    }

    /** The type of the dragon in the horn: 0 empty, 1 fire, 2 ice, 3 lightning. */
    public static int getDragonType(ItemStack stack) {
        return ItemNbt.getOrEmpty(stack).getIntOr(TYPE, 0);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only an empty horn may take a dragon, and only a tame, living dragon owned by this
        // player; anything else passes, leaving other interactions free to run.
        if (!(target instanceof EntityDragonBase dragon) || getDragonType(stack) != 0
                || !dragon.isTame() || !dragon.isOwnedBy(player) || dragon.isModelDead()) {
            return InteractionResult.PASS;
        }
        // Only the server saves and removes the dragon; the client still returns SUCCESS, so both
        // sides agree the use happened.
        if (player.level() instanceof ServerLevel) {
            CompoundTag saved = EntityNbt.save(dragon);
            // The entity id is stored with the data because useOn needs it to know which type to
            // create.
            saved.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(dragon.getType()).toString());
            CompoundTag tag = new CompoundTag();
            tag.put(DRAGON, saved);
            // Ice maps to 2, lightning to 3, and any other type to 1, so a stored dragon never
            // reads as 0, which would mean empty.
            tag.putInt(TYPE, dragon.dragonType == DragonType.ICE ? 2 : dragon.dragonType == DragonType.LIGHTNING ? 3 : 1);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            // Riders are ejected before discard so they are dismounted rather than left on an
            // entity that is being removed.
            dragon.ejectPassengers();
            dragon.discard();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        if (getDragonType(stack) == 0) {
            return InteractionResult.PASS;
        }
        if (context.getLevel() instanceof ServerLevel level) {
            CompoundTag saved = ItemNbt.getOrEmpty(stack).getCompoundOrEmpty(DRAGON);
            // A missing or unknown id gives no entity type, so dragon becomes null and the use
            // fails while the horn keeps its data.
            Entity dragon = EntityNbt.type(saved.getStringOr("id", ""))
                    .<Entity>map(type -> type.create(level, EntitySpawnReason.BUCKET))
                    .orElse(null);
            if (dragon == null) {
                return InteractionResult.FAIL;
            }
            EntityNbt.load(dragon, saved);
            BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
            // The position is set after loading, so the spot beside the clicked face takes the
            // place of any position in the saved data.
            dragon.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, context.getRotation(), 0.0F);
            level.addFreshEntity(dragon);
            // Removing the component makes getDragonType return 0, so the horn is empty and can
            // take another dragon.
            stack.remove(DataComponents.CUSTOM_DATA);
        }
        return InteractionResult.SUCCESS;
    }
}
