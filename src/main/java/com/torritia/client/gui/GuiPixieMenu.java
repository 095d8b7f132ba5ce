package com.torritia.client.gui;

import com.torritia.client.IafKeybinds;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.inventory.PixieMenu;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.pixie.PixieAbility;
import com.torritia.pixie.PixieBonds;
import com.torritia.pixie.PixieElement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Inventory;

/**
 * The screen where a single pixie's bond is managed.
 */
public class GuiPixieMenu extends AbstractContainerScreen<PixieMenu> {

    private static final Identifier TEXTURE =
        Identifier.parse("iceandfire_fabric:textures/gui/pixie_menu.png");
    private static final Identifier LOCK =
        Identifier.parse("iceandfire_fabric:textures/gui/pixie_lock.png");

    // One tint per pixie colour, used for the XP bar, the outlines and her own text.
    private static final int[] COLORS =
        {0xFFF7A8C8, 0xFFC9A0F5, 0xFF8FD3F5, 0xFF9FE39A, 0xFFF9CF6E};
    private static final int TEXT = 0xFF404040;

    /** Translucent tone drawn in each empty orb slot. */
    private static final int[] ORB_TONES = {0x50D0D0D0, 0x5070C080, 0x509070D0, 0x50E07030, 0x504090E0};

    private static final int HELP_X = 8, SPELL_X = 46, ABILITY_Y = 110, GIFT_Y = 91;

    private EntityPixie model;

    public GuiPixieMenu(PixieMenu menu, Inventory inv, Component title) {
        // 230 x 226 is the drawn region of the 256 x 256 background texture.
        super(menu, inv, title, 230, 226);
        // Move the player inventory title away from the left column.
        this.inventoryLabelX = 34;
        this.inventoryLabelY = 134;
    }

    public static Identifier icon(PixieAbility ability) {
        return Identifier.parse("iceandfire_fabric:textures/gui/pixie_ability/" + ability.name + ".png");
    }

    /** The pixie's own record, from the bond map the widgets were built for — not the player's active one. */
    private PixieBonds.Bond bond() {
        // Reads the map the widgets were built from, so the labels and the buttons describe the
        // same state.
        return shown.get(menu.color);
    }

    // What the buttons were built for. Keyed on the bond map, not the opener's colour, so
    // the summon/rest label flips on the tick after a synced packet changes the active pixie.
    private PixieBonds shown;

    @Override
    protected void init() {
        super.init();
        // Captured here, and compared against the live map each tick in containerTick.
        shown = MessagePixieBondSync.client;
        boolean out = shown.active == menu.color;
        addRenderableWidget(Button.builder(
                Component.translatable(out ? "gui.iceandfire_fabric.pixie_bonds.rest"
                                           : "gui.iceandfire_fabric.pixie_bonds.summon"),
                b -> click(200))
            .bounds(leftPos + 150, topPos + 40, 72, 18).build());
        // The give button, beside the feed slot.
        addRenderableWidget(Button.builder(Component.translatable("gui.iceandfire_fabric.pixie_menu.give"),
                b -> click(0))
            .bounds(leftPos + 172 + 22, topPos + 110 - 1, 30, 20).build());

        // One blank button per spell, under its icon; the icons are drawn in extractRenderState.
        java.util.List<PixieAbility> spells = PixieAbility.spellsOf(menu.color);
        for (int i = 0; i < spells.size(); i++) {
            PixieAbility s = spells.get(i);
            addRenderableWidget(Button.builder(Component.empty(),
                    b -> click(100 + s.ordinal()))
                .bounds(leftPos + SPELL_X + i * 20, topPos + ABILITY_Y, 18, 18).build());
        }
    }

    private void click(int id) {
        // Without a game mode there is no connection to send the click through, so the click is
        // dropped.
        if (minecraft == null || minecraft.gameMode == null) return;
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // A sync packet can replace the bond map while the screen is open. Rebuild the
        // widgets so the summon/rest label can't be left describing the old state.
        if (shown != MessagePixieBondSync.client) rebuildWidgets();
    }

    /**
     * Created lazily once a level exists, then kept for the screen's lifetime. If creation returns
     * null, it is tried again next frame.
     */
    private EntityPixie model() {
        if (model == null && Minecraft.getInstance().level != null) {
            model = IafEntityRegistry.PIXIE.create(Minecraft.getInstance().level, EntitySpawnReason.LOAD);
            if (model != null) model.setColor(menu.color);
        }
        return model;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractBackground(g, mouseX, mouseY, partial);
        IafGui.blit(g, TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        EntityPixie pixie = model();
        if (pixie != null) {
            IafGui.entityInBox(g, pixie, leftPos + 9, topPos + 18, leftPos + 70, topPos + 94, 62, mouseX, mouseY);
        }
    }

    /**
     * Read on every call, so a rebound key shows without reopening the screen.
     */
    private static String key() {
        return IafKeybinds.pixieMagic.getTranslatedKeyMessage().getString();
    }

    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        PixieBonds.Bond b = bond();
        // floorMod keeps any colour value inside the table: -1 picks the last tint.
        int color = COLORS[Math.floorMod(menu.color, COLORS.length)];

        IafGui.fit(g, this.font, this.title.getString(), 8, 6, this.imageWidth - 16, TEXT);
        IafGui.text(g, this.font, this.playerInventoryTitle.getString(),
            this.inventoryLabelX, this.inventoryLabelY, TEXT);
        IafGui.text(g, this.font,
            Component.translatable("gui.iceandfire_fabric.pixie_bonds.level", b.level).getString(),
            78, 18, TEXT);

        // XP as "45 / 100" (or MAX once the bond is complete), right-aligned so it sits
        // flush with the bar's right edge. Grey, so it reads as a number not a title.
        String xpText = (b.level >= 5)
            ? Component.translatable("gui.iceandfire_fabric.pixie_menu.max").getString()
            : b.xp + " / " + PixieBonds.LEVEL_XP[b.level - 1];
        // LEVEL_XP[b.level - 1] above needs a level of at least 1. Right-aligned at x 222, the
        // bar's right edge.
        IafGui.text(g, this.font, xpText, 222 - this.font.width(xpText), 18, 0xFF606060);

        // The XP bar: the current level's own span, so it resets to empty at every level.
        // At level 5 there is nothing left to earn, so it reads as full rather than empty.
        int cap = b.level >= 5 ? 1 : PixieBonds.LEVEL_XP[b.level - 1];
        // The bar spans from the previous level's threshold to this level's. With thresholds 100
        // and 250, a level 2 bond at 175 xp gets frac 75 / 150 = 0.5, a 72px fill.
        int base = b.level <= 1 ? 0 : PixieBonds.LEVEL_XP[b.level - 2];
        // Math.max(1, ...) prevents a division by zero when two thresholds are equal. The clamp
        // keeps xp below base or above cap inside the bar.
        float frac = b.level >= 5
            ? 1f
            : Math.max(0f, Math.min(1f, (float) (b.xp - base) / Math.max(1, cap - base)));
        g.fill(78, 28, 222, 33, 0xFF303030);
        g.fill(78, 28, 78 + (int) (144 * frac), 33, color);
        g.outline(78, 28, 144, 5, 0xFF202020);

        IafGui.text(g, this.font,
            Component.translatable("gui.iceandfire_fabric.pixie_bonds.shield",
                (int) b.shield, b.maxShield()).getString(),
            78, 38, 0xFF2E5C8A);
        IafGui.text(g, this.font,
            Component.translatable("gui.iceandfire_fabric.pixie_bonds.share",
                Math.round(b.share() * 100)).getString(),
            78, 48, 0xFF8A3E3E);

        IafGui.text(g, this.font, Component.translatable("gui.iceandfire_fabric.pixie_menu.orbs").getString(), 78, 60, TEXT);

        // What the pixie passes along at this level — an effect, or stat bonuses. Drawn in
        // her own colour so it reads as hers, darkened for contrast.
        java.util.List<Component> gift = gift(menu.color, b.level);
        // Only the first gift line fits here, and the list must not be empty. The hover tooltip
        // lists every line.
        IafGui.fit(g, this.font, gift.get(0).getString(), 78, GIFT_Y, 144, darker(color));

        IafGui.fit(g, this.font, Component.translatable("gui.iceandfire_fabric.pixie_menu.help").getString(), 8, 101, 34, TEXT);
        IafGui.fit(g, this.font, Component.translatable("gui.iceandfire_fabric.pixie_menu.magic", key()).getString(),
            46, 101, 60, TEXT);

        IafGui.text(g, this.font, Component.translatable("gui.iceandfire_fabric.pixie_menu.feed").getString(), 172, 100, TEXT);

        // What the selected spell is and its state.
        PixieAbility sel = b.selected();
        // The selected spell can belong to another colour, so the status is shown only for this
        // pixie's own spells.
        if (sel != null && sel.color == menu.color) {
            IafGui.fit(g, this.font, Component.translatable("pixie.iceandfire_fabric.ability." + sel.name).getString(),
                108, 111, 58, darker(color));
            IafGui.fit(g, this.font, state(b, sel).getString(), 108, 121, 58, 0xFF606060);
        }
    }

    /**
     * The pixie's colour, darkened enough to read on the background while staying hers.
     */
    private static int darker(int color) {
        // Each channel is scaled by 0.55 and alpha is forced opaque: 0xFFF7A8C8 becomes
        // 0xFF875C6E.
        int r = (int) (((color >> 16) & 0xff) * 0.55f);
        int gr = (int) (((color >> 8) & 0xff) * 0.55f);
        int b = (int) ((color & 0xff) * 0.55f);
        return 0xff000000 | (r << 16) | (gr << 8) | b;
    }

    /** Level-locked, cooling down, or ready — the status line of the selected spell. */
    private static Component state(PixieBonds.Bond b, PixieAbility spell) {
        if (b.level < spell.minLevel)
            return Component.translatable("gui.iceandfire_fabric.pixie_menu.from_level", spell.minLevel);
        // Without a level, now is 0, so any positive ready time counts as still waiting.
        long now = Minecraft.getInstance().level == null ? 0L : Minecraft.getInstance().level.getGameTime();
        // ready holds, per spell ordinal, the game time at which that spell can be cast again.
        long left = b.ready[spell.ordinal()] - now;
        if (left > 0) {
            // Ticks are rounded up to whole seconds: 1 to 20 ticks show 1, 21 show 2, so "0" is
            // never shown while waiting.
            long seconds = (left + 19) / 20;
            return Component.translatable("gui.iceandfire_fabric.pixie_menu.wait", seconds);
        }
        return Component.translatable("gui.iceandfire_fabric.pixie_menu.ready", key());
    }

    /**
     * What the pixie gives at a bond level: the element's mob effect at the level's own
     * amplifier when there is one, otherwise its attribute bonuses.
     *
     * A stat line reads "+N" for an added value, or "+N%" for any other operation.
     */
    public static java.util.List<Component> gift(int color, int level) {
        PixieElement e = PixieElement.of(color);
        java.util.List<Component> out = new java.util.ArrayList<>();

        // A negative amplifier means the level gives no effect, so the bonuses are listed instead.
        // Amplifier 0 reads as "I".
        int amp = PixieElement.amplifier(level);
        if (amp >= 0) {
            net.minecraft.network.chat.MutableComponent value = Component.translatable(
                e.effect.value().getDescriptionId()).append(" " + roman(amp + 1));
            out.add(Component.translatable("gui.iceandfire_fabric.pixie_menu.gives", value));
            return out;
        }

        for (PixieElement.Bonus bn : e.bonuses) {
            double at = bn.at(level);
            // A non-additive value is shown as a percentage: 0.15 reads "+15%".
            String signed = bn.operation() == net.minecraft.world.entity.ai.attributes
                .AttributeModifier.Operation.ADD_VALUE
                ? "+" + trim(at)
                : "+" + Math.round(at * 100) + "%";
            net.minecraft.network.chat.MutableComponent stat = Component.literal(signed + " ")
                .append(Component.translatable(bn.attribute().value().getDescriptionId()));
            out.add(Component.translatable("gui.iceandfire_fabric.pixie_menu.gives", stat));
        }
        return out;
    }

    private static String trim(double v) {
        // Whole numbers drop the decimal point: 2.0 reads "2", 2.5 stays "2.5".
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String roman(int n) {
        // Only 1 to 3 become numerals; higher values fall back to digits.
        return switch (n) { case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; default -> String.valueOf(n); };
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        PixieBonds.Bond b = bond();

        // Empty orb slots (0..4) get a translucent orb in their tone, and a tooltip naming
        // the orb when hovered with nothing carried.
        for (int s = 0; s < 5; s++) {
            int x = leftPos + 78 + 1 + s * 20, y = topPos + 70 + 1;
            if (!menu.getSlot(s).hasItem()) {
                // Slots 0..4 index ORB_TONES and orbName in the same order, so the two tables must
                // stay aligned.
                int tone = ORB_TONES[s];
                // Three overlapping fills make a rough round orb.
                g.fill(x + 5, y + 3, x + 11, y + 13, tone);
                g.fill(x + 3, y + 5, x + 13, y + 11, tone);
                g.fill(x + 4, y + 4, x + 12, y + 12, tone);
            }
            // The hit box is 18px, one pixel outside the 16px drawing area. It only shows while
            // the slot is empty and nothing is carried, so it never covers an item.
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17
                && !menu.getSlot(s).hasItem() && menu.getCarried().isEmpty()) {
                g.setComponentTooltipForNextFrame(this.font, java.util.List.of(
                    Component.translatable("item.iceandfire_fabric.pixie_orb_" + orbName(s)),
                    Component.translatable("gui.iceandfire_fabric.pixie_menu.orb_hint")
                        .withStyle(net.minecraft.ChatFormatting.GRAY)), mouseX, mouseY);
            }
        }

        // Tooltip for the empty feed slot.
        if (!menu.getSlot(5).hasItem() && menu.getCarried().isEmpty()) {
            // Slot 5 is the feed slot, beside the give button.
            int x = leftPos + 172 + 1, y = topPos + 110 + 1;
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) {
                g.setComponentTooltipForNextFrame(this.font, java.util.List.of(
                    Component.translatable("gui.iceandfire_fabric.pixie_menu.feed"),
                    Component.translatable("gui.iceandfire_fabric.pixie_menu.feed_dust")
                        .withStyle(net.minecraft.ChatFormatting.GRAY),
                    Component.translatable("gui.iceandfire_fabric.pixie_menu.feed_teach")
                        .withStyle(net.minecraft.ChatFormatting.GRAY)), mouseX, mouseY);
            }
        }

        // Hovering the gift line lists everything the bond gives.
        int w = 144;
        if (mouseX >= leftPos + 78 && mouseX < leftPos + 78 + w
            && mouseY >= topPos + GIFT_Y - 1 && mouseY < topPos + GIFT_Y + 9) {
            java.util.List<Component> tip = new java.util.ArrayList<>(gift(menu.color, b.level));
            tip.add(Component.translatable(
                b.level >= 4 ? "gui.iceandfire_fabric.pixie_menu.gift_stats"
                             : "gui.iceandfire_fabric.pixie_menu.gift_effect")
                .withStyle(net.minecraft.ChatFormatting.GRAY));
            g.setComponentTooltipForNextFrame(this.font, tip, mouseX, mouseY);
        }

        // The support ability, which the pixie uses by itself.
        int tint = COLORS[Math.floorMod(menu.color, COLORS.length)];
        PixieAbility support = PixieAbility.supportOf(menu.color);
        int hx = leftPos + HELP_X, hy = topPos + ABILITY_Y;
        g.fill(hx, hy, hx + 18, hy + 18, 0xFF8B8B8B);
        g.outline(hx, hy, 18, 18, tint);
        IafGui.blit(g, icon(support), hx + 1, hy + 1, 0f, 0f, 16, 16, 16, 16, 1f);
        if (mouseX >= hx && mouseX < hx + 18 && mouseY >= hy && mouseY < hy + 18) {
            g.setComponentTooltipForNextFrame(this.font, java.util.List.of(
                Component.translatable("pixie.iceandfire_fabric.ability." + support.name)
                    .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE),
                Component.translatable("pixie.iceandfire_fabric.ability." + support.name + ".desc")
                    .withStyle(net.minecraft.ChatFormatting.GRAY),
                Component.translatable("gui.iceandfire_fabric.pixie_menu.by_itself", support.cooldown / 20f)
                    .withStyle(net.minecraft.ChatFormatting.GREEN)), mouseX, mouseY);
        }

        // Every spell of this colour: locked, known, or known and chosen.
        java.util.List<PixieAbility> spells = PixieAbility.spellsOf(menu.color);
        for (int i = 0; i < spells.size(); i++) {
            PixieAbility spell = spells.get(i);
            int x = leftPos + SPELL_X + i * 20;
            int y = topPos + ABILITY_Y;

            boolean known = b.knows(spell);
            // Requires known, so a spell index that points at an unlearned spell is never
            // outlined.
            boolean selected = known && b.spell == spell.ordinal();

            if (!known) {
                // Unknown: the faded icon under a dark overlay, with a lock on top.
                IafGui.blit(g, icon(spell), x + 1, y + 1, 0f, 0f, 16, 16, 16, 16, 0.35f);
                g.fill(x + 1, y + 1, x + 17, y + 17, 0x70202020);
                IafGui.blit(g, LOCK, x + 3, y + 3, 0f, 0f, 12, 12, 12, 12, 1f);
            } else {
                // Known: lit once the pixie has reached the level to actually use it.
                IafGui.blit(g, icon(spell), x + 1, y + 1, 0f, 0f, 16, 16, 16, 16,
                    b.level >= spell.minLevel ? 1f : 0.45f);
            }

            if (selected) {
                // Two outlines make a 2px ring around the selected spell.
                g.outline(x - 1, y - 1, 20, 20, tint);
                g.outline(x, y, 18, 18, tint);
            }

            if (mouseX >= x && mouseX < x + 18 && mouseY >= y && mouseY < y + 18) {
                g.setComponentTooltipForNextFrame(this.font, spellTip(b, spell, known, selected), mouseX, mouseY);
            }
        }
    }

    private static java.util.List<Component> spellTip(PixieBonds.Bond b, PixieAbility spell, boolean known, boolean selected) {
        java.util.List<Component> t = new java.util.ArrayList<>();
        t.add(Component.translatable("pixie.iceandfire_fabric.ability." + spell.name)
            .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE));
        t.add(Component.translatable("pixie.iceandfire_fabric.ability." + spell.name + ".desc")
            .withStyle(net.minecraft.ChatFormatting.GRAY));
        // Integer division: a 30-tick cooldown reads 1.
        t.add(Component.translatable("gui.iceandfire_fabric.pixie_menu.cooldown", spell.cooldown / 20)
            .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        if (!known) t.add(Component.translatable("gui.iceandfire_fabric.pixie_menu.taught_by",
            spell.teacher().getHoverName()).withStyle(net.minecraft.ChatFormatting.YELLOW));
        if (b.level < spell.minLevel) t.add(Component.translatable("gui.iceandfire_fabric.pixie_menu.from_level",
            spell.minLevel).withStyle(net.minecraft.ChatFormatting.RED));
        if (known) t.add(Component.translatable(selected
                ? "gui.iceandfire_fabric.pixie_menu.chosen" : "gui.iceandfire_fabric.pixie_menu.choose", key())
            .withStyle(selected ? net.minecraft.ChatFormatting.GREEN : net.minecraft.ChatFormatting.WHITE));
        return t;
    }

    private static String orbName(int i) {
        return switch (i) {
            case 0 -> "physical";
            case 1 -> "projectile";
            case 2 -> "magic";
            case 3 -> "fire";
            // Index 4 and any other value map to water.
            default -> "water";
        };
    }
}
