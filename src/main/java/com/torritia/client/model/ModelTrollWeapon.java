package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;

import java.util.List;

import net.minecraft.world.entity.Entity;

/** A troll's weapon as an item: a long haft with a heavy head; the kind's texture gives its look. */
public class ModelTrollWeapon extends BasicEntityModel<Entity> {
    public final AdvancedModelBox handle;
    public final AdvancedModelBox weaponHead;

    public ModelTrollWeapon() {
        textureWidth = 64;
        textureHeight = 64;
        handle = part("handle", 0, 16, 0, 0, 0, -1, -20, -1, 2, 28, 2);
        weaponHead = part("head", 0, -20, 0, 8, 0, -4, -8, -4, 8, 10, 8);
        handle.addChild(weaponHead);
        updateDefaultPose();
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(handle);
    }
}
