// Stand-in for Minecraft's UndeadHorseRenderer (host API, plain; not the real game).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.equine.AbstractEquineModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.state.EquineRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

/** Skeleton and zombie horses: adult or baby model of the type, with a saddle layer. */
public class UndeadHorseRenderer extends AbstractHorseRenderer<AbstractHorse, EquineRenderState, AbstractEquineModel<EquineRenderState>> {
    private final Type adult;
    private final Type baby;

    public UndeadHorseRenderer(EntityRendererProvider.Context context, EquipmentClientInfo.LayerType saddleLayer,
            ModelLayerLocation saddleModel, Type adult, Type baby) {
        // The saddle arguments go unused and the model is empty, so, unlike the game, this stub
        // sets up no saddle layer and no baked horse model.
        super(context, new AbstractEquineModel<>() {
        }, 0.75F);
        this.adult = adult;
        this.baby = baby;
    }

    @Override
    public EquineRenderState createRenderState() {
        return new EquineRenderState();
    }

    @Override
    public Identifier getTextureLocation(EquineRenderState state) {
        return (state.isBaby ? baby : adult).texture;
    }

    public enum Type {
        SKELETON("skeleton"), SKELETON_BABY("skeleton_baby"), ZOMBIE("zombie"), ZOMBIE_BABY("zombie_baby");

        final Identifier texture;

        Type(String name) {
            this.texture = Identifier.withDefaultNamespace("textures/entity/horse/horse_" + name + ".png");
        }
    }
}
