// Stand-in for Minecraft's Raider (host API, plain; not the real game).
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** A mob that takes part in raids. */
public abstract class Raider extends Monster {
    protected Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }
}
