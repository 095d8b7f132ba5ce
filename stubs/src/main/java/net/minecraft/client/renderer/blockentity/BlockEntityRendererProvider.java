// Stand-in for Minecraft's BlockEntityRendererProvider (host API, plain; not the real game).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What block-entity renderers are built with. */
    class Context {
        private final EntityModelSet modelSet = new EntityModelSet();
        /**
         * Builds a new sprite from each id, where Minecraft looks it up in a loaded atlas.
         */
        private final SpriteGetter sprites = sprite -> new TextureAtlasSprite(sprite.atlasLocation(), sprite.texture());

        public EntityModelSet entityModelSet() {
            return modelSet;
        }

        public SpriteGetter sprites() {
            return sprites;
        }
    }
}
