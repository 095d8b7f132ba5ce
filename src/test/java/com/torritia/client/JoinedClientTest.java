package com.torritia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.IafMod;
import com.torritia.block.BlockExiledLantern;
import com.torritia.block.IafBlockRegistry;
import com.torritia.client.gui.GuiPixieBonds;
import com.torritia.client.gui.GuiPixieMenu;
import com.torritia.effect.IafEffects;
import com.torritia.entity.DragonRiders;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDragonRiderPart;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.inventory.PixieMenu;
import com.torritia.item.IafItemRegistry;
import com.torritia.message.MessagePixieBond;
import com.torritia.network.IafNetwork;
import com.torritia.pixie.ExiledPixieData;
import com.torritia.pixie.ExiledPixies;
import com.torritia.pixie.ExiledQuest;
import com.torritia.pixie.FairyVision;
import com.torritia.pixie.PixieAbility;
import com.torritia.pixie.PixieBonding;
import com.torritia.pixie.PixieBonds;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The client features with a server behind them, joined as the launcher joins them: entities, time, menus and frames come from the server. */
class JoinedClientTest extends Joined {

    private EntityPixie pixie(int color) {
        EntityPixie pixie = spawn(IafEntityRegistry.PIXIE, 2.5, 64.0, 0.5);
        pixie.setColor(color);
        pixie.tame(player);
        return pixie;
    }

    /** The centre of a card's button on the bond panel: its top row 112, bottom row 128. */
    private static double[] card(int color, int row) {
        return new double[]{10 + color * 82 + 39, 51 + row + 8};
    }

    // The Bond button sees the tamed pixie the server sent
    @Test
    void aTamedPixieNearShowsTheBondButtonAndItsClickBondsIt() {
        EntityPixie pixie = pixie(1);
        steps(1);
        assertEquals(1, ((EntityPixie) mc.level.getEntity(pixie.getId())).getColor());

        ClientKit.press(IafKeybinds.pixieBonds);
        GuiPixieBonds panel = assertInstanceOf(GuiPixieBonds.class, mc.gui.screen());
        assertTrue(ClientKit.drew(ClientKit.frame(panel), Component.translatable("gui.iceandfire_fabric.pixie_bonds.bond").getString()));
        assertTrue(ClientKit.click(panel, card(1, 128), 0));
        ClientKit.exchange(player);

        assertTrue(PixieBonding.get(player).get(1).bonded);
        assertTrue(pixie.isBonded());
        steps(1);
        assertTrue(ClientKit.drew(ClientKit.frame(panel), Component.translatable("gui.iceandfire_fabric.pixie_bonds.open").getString()));
    }

    // The menu opens on the client; a shift-click puts the dust in the feed slot, Give feeds it, closing hands back the rest
    @Test
    void theOpenButtonOpensTheMenuWhereASlotClickAndGiveRaiseTheBond() {
        pixie(0);
        steps(1);
        IafNetwork.sendToServer(new MessagePixieBond(MessagePixieBond.BOND, 0));
        player.getInventory().setItem(0, new ItemStack(IafItemRegistry.PIXIE_DUST, 3));
        steps(1);
        mc.gui.setScreen(new GuiPixieBonds());
        ClientKit.click(mc.gui.screen(), card(0, 112), 0);
        ClientKit.exchange(player);

        GuiPixieMenu screen = assertInstanceOf(GuiPixieMenu.class, mc.gui.screen());
        PixieMenu menu = assertInstanceOf(PixieMenu.class, mc.player.containerMenu);
        assertEquals(0, menu.color);
        assertTrue(menu.getSlot(33).getItem().is(IafItemRegistry.PIXIE_DUST));

        screen.mouseClicked(new MouseButtonEvent(141, 218, 0, 1), false);
        ClientKit.exchange(player);
        assertEquals(3, player.containerMenu.getSlot(5).getItem().getCount());
        assertEquals(3, menu.getSlot(5).getItem().getCount());
        ClientKit.click(screen, new double[]{307, 126}, 0);
        ClientKit.exchange(player);
        assertEquals(3 * 25, PixieBonding.get(player).get(0).xp);
        assertTrue(menu.getSlot(5).getItem().isEmpty());

        player.getInventory().setItem(1, new ItemStack(IafItemRegistry.PIXIE_DUST, 2));
        steps(1);
        // picked up from the hotbar's second slot, put down in the feed slot; handed back on close
        ClientKit.click(screen, new double[]{159, 218}, 0);
        ClientKit.click(screen, new double[]{279, 126}, 0);
        ClientKit.exchange(player);
        assertEquals(2, player.containerMenu.getSlot(5).getItem().getCount());
        screen.onClose();
        ClientKit.exchange(player);
        assertNull(mc.gui.screen());
        assertSame(player.inventoryMenu, player.containerMenu);
        assertEquals(2, player.getInventory().getItem(0).getCount());
    }

    // The stand opens on use, its screen's slot clicks fill it, and Frost Ward is brewed in the game's 400 ticks and taken out
    @Test
    void frostWardIsBrewedInABrewingStandFilledBySlotClicks() {
        BlockPos pos = new BlockPos(2, 64, 0);
        level.setBlock(pos, Blocks.BREWING_STAND.defaultBlockState(), 3);
        ItemStack awkward = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("potion")));
        awkward.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.AWKWARD));
        player.getInventory().setItem(0, new ItemStack(Items.BLAZE_POWDER));
        player.getInventory().setItem(1, new ItemStack(IafItemRegistry.ICE_DRAGON_BLOOD));
        player.getInventory().setItem(2, awkward);
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        ClientKit.exchange(player);
        BrewingStandScreen screen = assertInstanceOf(BrewingStandScreen.class, mc.gui.screen());

        // the powder picked up from the hotbar and put in the fuel slot; the blood and the bottle shift-clicked in
        ClientKit.click(screen, new double[]{141, 187}, 0);
        ClientKit.click(screen, new double[]{150, 62}, 0);
        screen.mouseClicked(new MouseButtonEvent(159, 187, 0, 1), false);
        screen.mouseClicked(new MouseButtonEvent(177, 187, 0, 1), false);
        ClientKit.exchange(player);
        for (int i = 0; i < 400; i++) server.tickServer();
        assertSame(Potions.AWKWARD, player.containerMenu.getSlot(0).getItem().get(DataComponents.POTION_CONTENTS).potion().get());
        server.tickServer();
        assertTrue(player.containerMenu.getSlot(3).getItem().isEmpty());

        // the brewed bottle shift-clicked back to the hotbar's last slot
        screen.mouseClicked(new MouseButtonEvent(189, 96, 0, 1), false);
        ClientKit.exchange(player);
        ItemStack brewed = mc.player.containerMenu.getSlot(40).getItem();
        assertSame(IafEffects.FROST_WARD_POTION, brewed.get(DataComponents.POTION_CONTENTS).potion().get());
        assertTrue(player.getInventory().getItem(8).is(brewed.getItem()));
    }

    // The spell HUD counts down with the time the server sends
    @Test
    void theSpellCooldownCountsDownWithTheServersTime() {
        steps(30);
        assertEquals(level.getGameTime(), mc.level.getGameTime());
        PixieBonds bonds = PixieBonding.get(player);
        bonds.active = 2;
        bonds.get(2).bonded = true;
        bonds.get(2).spell = PixieAbility.FROST.ordinal();
        bonds.get(2).ready[PixieAbility.FROST.ordinal()] = level.getGameTime() + 40;
        PixieBonding.sync(player);
        steps(1);
        assertTrue(ClientKit.drew(ClientKit.hud(), "2"), ClientKit.hud().toString());
        steps(20);
        assertTrue(ClientKit.drew(ClientKit.hud(), "1"), ClientKit.hud().toString());
    }

    // The vision takes the client to the glade, where its music starts
    @Test
    void theVisionsMusicPlaysOnceTheClientIsInTheGlade() {
        ExiledPixies.completeAll(player);
        ExiledPixieData data = ExiledPixies.get(player);
        assertFalse(data.isDone(ExiledQuest.CRYONA));
        mc.getSoundManager().events.clear();
        FairyVision.start(player, data, level.getGameTime());
        steps(80);
        assertSame(FairyVision.GLADE, mc.level.dimension());
        assertTrue(mc.getSoundManager().events.contains("play iceandfire_fabric:music_fairy_memories"), mc.getSoundManager().events.toString());
    }

    // A lit lantern by the player gives off her dust on the client
    @Test
    void aLitLanternNearThePlayerGivesOffParticles() {
        BlockPos at = new BlockPos(0, 64, 0);
        level.setBlock(at, IafBlockRegistry.EXILED_LANTERN.defaultBlockState().setValue(BlockExiledLantern.LIT, true), 3);
        int before = Integer.parseInt(mc.particleEngine.countParticles());
        // the client picks random spots around the player each tick, as the game does
        for (int i = 0; i < 600 && Integer.parseInt(mc.particleEngine.countParticles()) == before; i++) ClientKit.tick();
        assertTrue(Integer.parseInt(mc.particleEngine.countParticles()) > before);
    }

    // Each frame every mod entity the server sent goes through its renderer, and the level submits place her pin
    @Test
    void framesRenderEveryModEntityAndPinHerGoal() {
        int x = 0;
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals(IafMod.MOD_ID)) spawn(type, 3.5 + (x++ % 8), 64.0, 6.5);
        }
        ExiledPixieData data = ExiledPixies.get(player);
        ExiledPixies.meet(player, player.blockPosition());
        data.stage = 2;
        data.quest = ExiledQuest.ordered()[0].ordinal();
        data.target = new BlockPos(0, 64, 40);
        data.targetLevel = level.dimension().identifier().toString();
        ExiledPixies.sync(player, false);
        steps(3);
        for (Entity entity : level.getAllEntities()) {
            Entity seen = mc.level.getEntity(entity.getId());
            assertTrue(seen != null && seen.getType() == entity.getType(), entity.toString());
        }
        assertTrue(ClientKit.drew(ClientKit.hud(), "40 m"), ClientKit.hud().toString());
    }

    // The server's entity event reaches the client's copy, whose rider flashes
    @Test
    void aHitOnAVirtualRiderFlashesItOnTheClientsDragon() {
        EntityDragonBase dragon = spawn(IafEntityRegistry.FIRE_DRAGON, 0.5, 64.0, 8.5);
        dragon.pillagerMount = true;
        DragonRiders.mount(dragon, DragonRiders.PILLAGER);
        steps(2);
        player.attack(level.getEntitiesOfClass(EntityDragonRiderPart.class, dragon.getBoundingBox().inflate(8.0)).getFirst());
        steps(1);
        assertTrue(((EntityDragonBase) mc.level.getEntity(dragon.getId())).riderHurtTime > 0);
    }

    // A near teleport glides on the client over its interpolation steps; a far one the mod snaps there at once
    @Test
    void aSheepTeleported3BlocksGlidesOnTheClientAndOne50BlocksOffIsThereAtOnce() {
        Sheep sheep = spawn(EntityTypes.SHEEP, 4.5, 64.0, 0.5);
        Sheep copy = seen(sheep);
        sheep.teleportTo(7.5, 64.0, 0.5);
        ClientKit.track(player);
        ClientKit.ticks(1);
        assertTrue(copy.getX() > 4.5 && copy.getX() < 7.5, "at " + copy.getX());
        sheep.teleportTo(57.5, 64.0, 0.5);
        ClientKit.track(player);
        assertEquals(57.5, copy.getX());
    }

    // The player's own effects reach its client, whose effect particles the mod keeps out of the first-person view
    @Test
    void theClientPlayersOwnEffectGivesOffParticlesOnlyInThirdPerson() {
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 1200));
        steps(1);
        int[] particles = {0};
        mc.player.setLevel(new ClientLevel(null, level) {
            @Override
            public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
                particles[0]++;
            }
        });
        ClientKit.ticks(300);
        assertEquals(0, particles[0]);
        ClientKit.press(mc.options.keyTogglePerspective);
        ClientKit.ticks(300);
        assertTrue(particles[0] > 0);
        player.removeEffect(MobEffects.SPEED);
        ClientKit.deliver(player);
        assertFalse(mc.player.hasEffect(MobEffects.SPEED));
    }
}
