// Stand-in for Minecraft's Player (host API, plain; not the real game).
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** The profile name; the launcher's one player is "Player". */
    public String profileName = "Player";

    @Override
    public Component getName() {
        return Component.literal(profileName);
    }

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    private final Inventory inventory = new Inventory(this);

    public Inventory getInventory() {
        return inventory;
    }

    /** Throws the stack into the world as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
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

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public void displayClientMessage(Component message, boolean overlay) {
    }

    public net.minecraft.world.InteractionResult interactOn(net.minecraft.world.entity.Entity entity,
            net.minecraft.world.InteractionHand hand) {
        return entity.interact(this, hand);
    }

    /** A melee hit with the attack damage attribute; weapons, crits and sweeps are not modelled. */
    public void attack(net.minecraft.world.entity.Entity target) {
        if (level() instanceof net.minecraft.server.level.ServerLevel server) {
            if (target.hurtServer(server, server.damageSources().playerAttack(this),
                    (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE))) {
                setLastHurtMob(target);
            }
        }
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
}
