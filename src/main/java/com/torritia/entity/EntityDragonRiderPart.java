package com.torritia.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

/**
 * The hitbox of a dragon's virtual rider, sitting on the rider's seat. Hits on it wear the
 * rider down instead of the dragon. Not saved: {@link DragonRiders} makes it again while a rider
 * is aboard.
 */
public class EntityDragonRiderPart extends EntityMultipartPart {

	/** About the size of a mounted pillager or knight. */
	private static final float WIDTH = 0.8F;
	private static final float HEIGHT = 1.6F;

	private final EntityDragonBase dragon;

	public EntityDragonRiderPart(EntityDragonBase parent) {
		super(IafEntityRegistry.DRAGON_MULTIPART, parent, WIDTH, HEIGHT);
		this.dragon = parent;
		follow(DragonRiders.seat(parent));
	}

	@Override
	public void tick() {
		super.tick();
		if (!isRemoved()) {
			follow(DragonRiders.seat(dragon));
		}
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		return DragonRiders.hurtRider(dragon, level, source, amount);
	}
}
