package com.torritia.item;

import com.torritia.entity.DragonType;
import com.torritia.entity.EntityDragonEgg;
import com.torritia.entity.IafEntityRegistry;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * A dragon egg of one colour. Used on a block it is set down there as an egg entity, which
 * hatches a dragon of its element and colour; the egg quest looks for any of them in the
 * inventory.
 */
public class ItemDragonEgg extends Item {

    /** The twelve dragon colours, four per dragon type in variant order 0..3. */
    public enum EggType {
        RED(DragonType.FIRE), GREEN(DragonType.FIRE), BRONZE(DragonType.FIRE), GRAY(DragonType.FIRE),
        BLUE(DragonType.ICE), WHITE(DragonType.ICE), SAPPHIRE(DragonType.ICE), SILVER(DragonType.ICE),
        ELECTRIC(DragonType.LIGHTNING), AMETHYST(DragonType.LIGHTNING), COPPER(DragonType.LIGHTNING),
        BLACK(DragonType.LIGHTNING);

        public final DragonType dragonType;

        EggType(DragonType dragonType) {
            this.dragonType = dragonType;
        }

        /** The colour within the element, 0..3 (the dragon's variant). */
        public int variant() {
            return ordinal() % 4;
        }

        /** Lower-case name used in item ids, e.g. {@code dragonegg_red}. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public final EggType type;

    public ItemDragonEgg(EggType type, Properties properties) {
        super(properties.stacksTo(1));
        this.type = type;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getLevel() instanceof ServerLevel level) {
            EntityDragonEgg egg = IafEntityRegistry.DRAGON_EGG.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
            if (egg == null) {
                return InteractionResult.FAIL;
            }
            egg.setDragonType(type.dragonType);
            egg.setVariant(type.variant());
            BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
            egg.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, context.getRotation(), 0.0F);
            level.addFreshEntity(egg);
            Player player = context.getPlayer();
            if (player == null || !player.isCreative()) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
