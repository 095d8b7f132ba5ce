package com.torritia.client.gui;

import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessagePixieBond;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.network.IafNetwork;
import com.torritia.pixie.PixieBonds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;

/** The bond panel: one card per pixie colour with bond, level, XP, shield, share and orbs. */
public class GuiPixieBonds extends Screen {
    /**
     * Lock texture drawn on cards of unbonded colours; the blit below draws the full 32 by 32
     * image at its own size.
     */
    private static final Identifier LOCK = Identifier.parse("iceandfire_fabric:textures/gui/pixie_lock.png");
    /**
     * Five cards of width 78 with four gaps of 4 make a row 5*78+4*4 = 406 wide; left() centres
     * that row and the bond button sits inside the 150-high card.
     */
    private static final int CARD_W = 78, CARD_H = 150, GAP = 4;
    /**
     * ARGB accent per colour index, used for the card outline, the element name and the XP bar
     * fill.
     */
    private static final int[] COLORS = {0xFFF7A8C8, 0xFFC9A0F5, 0xFF8FD3F5, 0xFF9FE39A, 0xFFF9CF6E};

    /**
     * Display pixies built lazily by model(), one per colour index, then reused on every frame.
     */
    private final EntityPixie[] models = new EntityPixie[PixieBonds.COLORS];
    /**
     * Bonds snapshot taken in init; tick compares it by identity with the latest sync to see
     * whether a newer one has arrived.
     */
    private PixieBonds shown;
    /**
     * Per colour, whether an eligible pixie was near at the last init; always false for bonded
     * colours, so the bond button and the need-pixie hint agree.
     */
    private final boolean[] near = new boolean[PixieBonds.COLORS];

    public GuiPixieBonds() {
        super(Component.translatable("gui.iceandfire_fabric.pixie_bonds"));
    }

    /**
     * Example: a screen width of 500 gives (500 - 406) / 2 = 47 for the first card's left edge.
     */
    private int left() {
        return (this.width - (5 * CARD_W + 4 * GAP)) / 2;
    }

    /**
     * Example: a height of 300 gives (300 - 150) / 2 + 6 = 81; a height of 160 gives 11, which is
     * raised to 18.
     */
    private int top() {
        // Centred when the window is tall enough, never closer than 18 to the top.
        return Math.max(18, (this.height - CARD_H) / 2 + 6);
    }

    @Override
    protected void init() {
        super.init();
        // init runs again on each rebuildWidgets call, so the snapshot and the nearness flags are
        // refreshed together with the buttons.
        shown = MessagePixieBondSync.client;
        for (int c = 0; c < PixieBonds.COLORS; c++) {
            int x = left() + c * (CARD_W + GAP), y = top();
            PixieBonds.Bond bond = shown.get(c);
            final int color = c;
            // The nearness scan runs only for unbonded colours, because bonded cards never show a
            // bond button.
            near[c] = !bond.bonded && pixieNear(c);
            if (bond.bonded) {
                // Bonded cards get an open button (action 4) and, below it, a summon or rest
                // toggle.
                addRenderableWidget(Button.builder(
                        Component.translatable("gui.iceandfire_fabric.pixie_bonds.open"),
                        b -> send(4, color)).bounds(x + 4, y + 112, CARD_W - 8, 16).build());
                // active holds the index of the summoned colour; out is captured here, so the
                // label and the action (3 rests, 2 summons) stay paired until the next rebuild.
                boolean out = shown.active == c;
                Component label = Component.translatable(out ? "gui.iceandfire_fabric.pixie_bonds.rest"
                        : "gui.iceandfire_fabric.pixie_bonds.summon");
                addRenderableWidget(Button.builder(label,
                        b -> send(out ? 3 : 2, color))
                        .bounds(x + 4, y + 130, CARD_W - 8, 16).build());
            } else if (near[c]) {
                // The bond button spans y+128 to y+146, inside the card's 150 height.
                addRenderableWidget(Button.builder(
                        Component.translatable("gui.iceandfire_fabric.pixie_bonds.bond"),
                        b -> send(1, color)).bounds(x + 4, y + 150 - 22, CARD_W - 8, 18).build());
            }
        }
    }

    /**
     * The action codes match the button labels: 1 bond, 2 summon, 3 rest, 4 open.
     */
    private void send(int action, int color) {
        IafNetwork.sendToServer(new MessagePixieBond(action, color));
    }

    private boolean pixieNear(int color) {
        LocalPlayer player = Minecraft.getInstance().player;
        // The search box is the player's bounding box grown by 16 in every direction; it matches
        // only tamed pixies the player owns, of this colour, not yet bonded and not exiled. A null
        // player yields false.
        return player != null && !player.level().getEntitiesOfClass(EntityPixie.class,
                player.getBoundingBox().inflate(16.0),
                p -> p.isTame() && p.isOwnedBy(player) && p.getColor() == color
                        && !p.isBonded() && !(p instanceof EntityExiledPixie)).isEmpty();
    }

    /** Whether the mouse is over a bonded pixie's render box; a right-click there opens its inventory. */
    private boolean onPixie(int color, double mx, double my) {
        int x = left() + color * (CARD_W + GAP), y = top();
        // This is the same box, x+4 to x+74 and y+14 to y+62, in which the model is drawn.
        return shown.get(color).bonded && mx >= x + 4 && mx < x + CARD_W - 4 && my >= y + 14 && my < y + 62;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean dblClick) {
        // Button 1 is the right mouse button; a hit sends the open action and consumes the click,
        // while any other click falls through to super so the widgets still receive it.
        if (event.button() == 1) {
            for (int c = 0; c < PixieBonds.COLORS; c++) {
                if (onPixie(c, event.x(), event.y())) {
                    send(4, c);
                    return true;
                }
            }
        }
        return super.mouseClicked(event, dblClick);
    }

    @Override
    public void tick() {
        super.tick();
        // Rebuild the buttons when a new sync has replaced the shown bonds, or when a tamed
        // unbonded pixie has come within range or left it.
        boolean moved = false;
        // Each tick rescans the surroundings, but only for unbonded colours, and compares the
        // result with the flags stored at the last init.
        for (int c = 0; c < PixieBonds.COLORS; c++) moved |= !shown.get(c).bonded && pixieNear(c) != near[c];
        if (shown != MessagePixieBondSync.client || moved) rebuildWidgets();
    }

    /**
     * Returns null when no level is loaded or creation fails; a null slot is retried on the next
     * call, and callers skip drawing it.
     */
    private EntityPixie model(int color) {
        if (models[color] == null && Minecraft.getInstance().level != null) {
            EntityPixie m = IafEntityRegistry.PIXIE.create(Minecraft.getInstance().level, EntitySpawnReason.LOAD);
            if (m != null) m.setColor(color);
            models[color] = m;
        }
        return models[color];
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        for (int c = 0; c < PixieBonds.COLORS; c++) {
            int x = left() + c * (CARD_W + GAP), y = top();
            // A translucent dark fill forms the card body; the outline turns white for the colour
            // whose pixie is summoned.
            g.fill(x, y, x + CARD_W, y + CARD_H, 0xB0101018);
            g.outline(x, y, CARD_W, CARD_H, shown.active == c ? 0xFFFFFFFF : COLORS[c]);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // The title sits 13 above the cards, and the minimum of 18 in top() keeps it on screen.
        IafGui.fitCentered(g, font, title.getString(), width / 2, top() - 13, width - 20, 0xFFFFFFFF);
        for (int c = 0; c < PixieBonds.COLORS; c++) {
            int x = left() + c * (CARD_W + GAP), y = top();
            PixieBonds.Bond bond = shown.get(c);
            int color = COLORS[c];
            IafGui.fitCentered(g, font,
                    Component.translatable("pixie.iceandfire_fabric.element." + c).getString(),
                    x + CARD_W / 2, y + 4, CARD_W - 6, color);
            int cx = x + CARD_W / 2;
            if (bond.bonded) {
                EntityPixie model = model(c);
                if (model != null) {
                    IafGui.entityInBox(g, model, x + 4, y + 14, x + CARD_W - 4, y + 62, 60, mouseX, mouseY);
                }
                if (onPixie(c, mouseX, mouseY)) {
                    g.setComponentTooltipForNextFrame(font,
                            List.of(Component.translatable("gui.iceandfire_fabric.pixie_bonds.open_hint")),
                            mouseX, mouseY);
                }
                IafGui.fitCentered(g, font,
                        Component.translatable("gui.iceandfire_fabric.pixie_bonds.level", bond.level).getString(),
                        cx, y + 64, CARD_W - 6, 0xFFFFFFFF);
                // need is the XP total for the next level and from is the total at which the
                // current level began. With from 100, need 250 and xp 175, frac is 75 / 150 = 0.5,
                // which fills 33 of the bar's 66 pixels. Level 5 and above shows a full bar, and
                // Math.max(1, ...) prevents a division by zero.
                int need = bond.level >= 5 ? 1 : PixieBonds.LEVEL_XP[bond.level - 1];
                int from = bond.level <= 1 ? 0 : PixieBonds.LEVEL_XP[bond.level - 2];
                float frac = bond.level >= 5 ? 1f : Math.max(0f, Math.min(1f,
                        (float) (bond.xp - from) / Math.max(1, need - from)));
                g.fill(x + 6, y + 75, x + CARD_W - 6, y + 78, 0xFF303030);
                g.fill(x + 6, y + 75, x + 6 + (int) ((CARD_W - 12) * frac), y + 78, color);
                // The shield value is truncated to a whole number before being shown against its
                // maximum.
                IafGui.fitCentered(g, font,
                        Component.translatable("gui.iceandfire_fabric.pixie_bonds.shield",
                                (int) bond.shield, bond.maxShield()).getString(), cx, y + 80, CARD_W - 6, 0xFFB8E0FF);
                // share() is shown as a rounded percentage, so 0.25 appears as 25.
                IafGui.fitCentered(g, font,
                        Component.translatable("gui.iceandfire_fabric.pixie_bonds.share",
                                Math.round(bond.share() * 100)).getString(), cx, y + 89, CARD_W - 6, 0xFFE0C0C0);
                // Orb slots; empty ones are drawn as a faint square.
                for (int i = 0; i < bond.orbs.length; i++) {
                    // Slots are 14 apart; items are scaled to 0.75, so a 16-pixel icon draws 12
                    // wide.
                    int ix = x + 6 + i * 14, iy = y + 99;
                    if (bond.orbs[i].isEmpty()) {
                        g.fill(ix + 2, iy + 2, ix + 10, iy + 10, 0x40FFFFFF);
                    } else {
                        g.pose().pushMatrix();
                        g.pose().translate(ix, iy);
                        g.pose().scale(0.75f, 0.75f);
                        g.item(bond.orbs[i], 0, 0);
                        g.pose().popMatrix();
                    }
                }
                // The hover strip has a fixed width of 70 and a height of 12, whatever the number
                // of orbs.
                if (mouseX >= x + 6 && mouseX < x + 6 + CARD_W - 8 && mouseY >= y + 99 && mouseY < y + 99 + 12) {
                    List<Component> tip = new ArrayList<>();
                    tip.add(Component.translatable("gui.iceandfire_fabric.pixie_menu.orbs"));
                    for (ItemStack orb : bond.orbs) {
                        if (!orb.isEmpty()) {
                            tip.add(orb.getHoverName().copy().withStyle(ChatFormatting.GRAY));
                        }
                    }
                    // A size of 1 means only the heading was added, so no slot holds an orb.
                    if (tip.size() == 1) {
                        tip.add(Component.translatable("gui.iceandfire_fabric.pixie_bonds.no_orb")
                                .withStyle(ChatFormatting.GRAY));
                    }
                    g.setComponentTooltipForNextFrame(font, tip, mouseX, mouseY);
                }
            } else {
                IafGui.blit(g, LOCK, cx - 16, y + 26, 0, 0, 32, 32, 32, 32, 1.0f);
                IafGui.fitCentered(g, font,
                        Component.translatable("gui.iceandfire_fabric.pixie_bonds.locked").getString(),
                        cx, y + 66, CARD_W - 6, 0xFFA0A0A0);
                // Uses the nearness found at the last rebuild, so the hint matches the bond button.
                if (!near[c]) {
                    // Hint shown while no tamed, unbonded pixie of this colour is near.
                    IafGui.paragraph(g, font,
                            Component.translatable("gui.iceandfire_fabric.pixie_bonds.need_pixie"),
                            cx, y + 84, CARD_W - 8, 0xFF909090, 1.0f, 3, true, true);
                }
            }
        }
    }

    /** Whether the need-pixie hint fits a card whole at no less than the given scale. */
    public static boolean needFits(float least) {
        // The layout uses the same width, scale and three-line limit as the paragraph call in
        // extractRenderState, so the answer matches what a card draws.
        IafGui.Layout layout = IafGui.layout(Minecraft.getInstance().font,
                Component.translatable("gui.iceandfire_fabric.pixie_bonds.need_pixie"), CARD_W - 8, 1.0f, 3);
        // The effective scale is the layout scale multiplied by its squeeze, and the text must
        // also fit whole.
        return layout.whole() && layout.scale() * layout.squeeze() >= least;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the panel is open.
        return false;
    }
}
