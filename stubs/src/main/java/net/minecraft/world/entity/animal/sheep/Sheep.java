// Stand-in for Minecraft's Sheep (host API, plain; not the real game).
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    private DyeColor color = DyeColor.WHITE;

    public DyeColor getColor() {
        return color;
    }

    public void setColor(DyeColor color) {
        this.color = color;
    }

    /** Mostly white; black, gray and light gray 5% each, brown 3%, pink rarely. */
    public static DyeColor getRandomSheepColor(ServerLevelAccessor level, BlockPos pos) {
        RandomSource random = level.getRandom();
        int roll = random.nextInt(100);
        if (roll < 5) return DyeColor.BLACK;
        if (roll < 10) return DyeColor.GRAY;
        if (roll < 15) return DyeColor.LIGHT_GRAY;
        if (roll < 18) return DyeColor.BROWN;
        return random.nextInt(500) == 0 ? DyeColor.PINK : DyeColor.WHITE;
    }

    /** Nothing feeds it here. */
    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    /** No offspring in the stand-in. */
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }
}
