// Stand-in for Minecraft's ClientLevel (host API, plain; not the real game).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.Fluid;

/** The client's copy of the level the player is in. */
public class ClientLevel extends Level {
    public ClientLevel(Holder<Biome> biome) {
        super(true, biome);
    }

    /** Block and fluid ticks run on the server only. */
    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player) players.add(player);
        }
        return players;
    }
}
