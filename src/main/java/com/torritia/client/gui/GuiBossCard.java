/*
 * Draws a fixed 404 by 242 card, shrunk evenly to fit the window, with two tabs that switch
 * between two bosses' pages. Each page shows the boss's live model, its health and shield bars, a
 * grid of powers, the duel rules, the offering cost and three buttons. All layout is in card
 * units: each draw pass pushes a translate-and-scale pose, and mouse points are mapped back
 * through localX and localY, so fit, left and top serve both directions. The card pass returns the
 * tip of the last hovered element, and the info strip prints it or a standing hint. The static
 * unfit check lays out every possible tip with the strip's own width and scale to list the ones
 * that overflow.
 */
package com.torritia.client.gui;

import com.torritia.entity.EntityDragonBase;
import com.torritia.item.IafItemRegistry;
import com.torritia.message.MessageBossCard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

/**
 * Boss card with one tab per boss: a portrait of the boss, its health (and the queen's shield), its
 * powers, the rules of the duel and the blood offering. Fighting sends the duel accept command, the
 * home button sends the leave command, and the last button just closes the card.
 */
public class GuiBossCard extends Screen {

    /**
     * Card size in unscaled units; every rectangle and hit test below is measured against these.
     */
    private static final int W = 404;
    private static final int H = 242;

    /** The tab colours: cold for the frost side, violet for the queen's. */
    private static final int FROST = 0xFF8FD3FF;
    /**
     * Full-alpha ARGB; the tab code swaps the top byte to get translucent tints of the same hue.
     */
    private static final int QUEEN = 0xFFC9A0FF;
    /** The colour for what gets you killed. */
    private static final int DEADLY = 0xFFFF5A4A;

    /**
     * Vanilla widget sprites; the highlighted one marks the hovered button and the disabled one
     * marks the fight button when it cannot be paid for.
     */
    private static final Identifier BUTTON = Identifier.withDefaultNamespace("widget/button");
    private static final Identifier BUTTON_ON = Identifier.withDefaultNamespace("widget/button_highlighted");
    private static final Identifier BUTTON_OFF = Identifier.withDefaultNamespace("widget/button_disabled");

    /**
     * The key is the suffix of three translation keys, "gui.iceandfire_fabric.boss.<key>" plus
     * ".tip" and ".hint"; deadly adds a red backing and a red name.
     */
    private record Power(ItemLike icon, String key, boolean deadly) {
    }

    /** The frost boss's powers, as laid out on its page. */
    private static final Power[] FROST_POWERS = {
            new Power(IafItemRegistry.HIPPOGRYPH_TALON, "grab", false),
            new Power(Items.POWDER_SNOW_BUCKET, "aura", false),
            new Power(Items.ICE, "volley", false),
            new Power(Items.MACE, "dive", true),
            new Power(Items.GOAT_HORN, "stampede", false),
            new Power(IafItemRegistry.DRAGON_BONE, "melee", false),
            new Power(Items.PACKED_ICE, "hail", false),
            new Power(Items.BLUE_ICE, "prison", false),
            new Power(IafItemRegistry.ICE_DRAGON_HEART, "breath", false),
            new Power(Items.NETHER_STAR, "zero_frost", true),
    };

    /** The dread queen's powers, as laid out on her page. */
    private static final Power[] QUEEN_POWERS = {
            new Power(IafItemRegistry.DREAD_QUEEN_SWORD, "cuts", false),
            new Power(Items.RABBIT_FOOT, "leap", false),
            new Power(Items.POINTED_DRIPSTONE, "lanes", false),
            new Power(Items.SNOWBALL, "burst", false),
            new Power(Items.ENDER_PEARL, "blink", false),
            new Power(Items.END_ROD, "beam", true),
            new Power(Items.SNOW_BLOCK, "skyfall", false),
            new Power(Items.SKELETON_SKULL, "dead", false),
            new Power(Items.SHIELD, "shield_power", false),
            new Power(IafItemRegistry.DREAD_QUEEN_STAFF, "zero_queen", true),
    };

    /** The rules of the duel, and the colour each one is shown in. */
    private static final String[] RULES = {"deadly", "fall", "limit", "stunned"};
    /**
     * Read in step with RULES by index, so both arrays must keep the same length and order.
     */
    private static final int[] RULE_COLORS = {0xFFFF5A4A, 0xFF7CE07C, 0xFFB0B0B0, 0xFFFFD25A};

    /**
     * Drawn as the offering icon, and its hover name heads the offering tip.
     */
    private static final ItemLike BLOOD = IafItemRegistry.ICE_DRAGON_BLOOD;

    /** Two answers and a wave-off, across the foot of the card. */
    private static final int BUTTONS_Y = 223;
    /**
     * Buttons span y 223 to 238, inside the 242-unit card.
     */
    private static final int BUTTON_H = 16;
    /**
     * Index order matters: buttonAt returns it, mouseClicked treats 0, 1 and 2 as fight, home and
     * close, and the labels array follows it.
     */
    private static final int[][] BUTTONS = {{168, 74}, {246, 74}, {324, 72}}; // {x, width}: fight, home, leave be

    /**
     * Read on every frame and every click, and never written here.
     */
    private final MessageBossCard card;
    /** Which boss's page is laid out; {@code 0} is the frost side. */
    private int tab;

    /**
     * Opens on the frost page while the frost boss stands, otherwise on the queen's.
     */
    public GuiBossCard(MessageBossCard card) {
        super(Component.translatable("iceandfire_fabric.altar.title"));
        this.card = card;
        this.tab = card.frostStands() ? 0 : 1;
    }

    /**
     * Capped at 1, so the card only shrinks, with a 3-pixel margin kept on each side; a 300 by 200
     * window gives min(294/404, 194/242) ≈ 0.728.
     */
    private float fit() {
        return Math.min(1f, Math.min((this.width - 6f) / W, (this.height - 6f) / H));
    }

    /**
     * Centres the scaled card; at width 300 and fit 0.728 the card is 294 wide, so left is 3.
     */
    private int left() {
        return Math.round((this.width - W * fit()) / 2f);
    }

    private int top() {
        return Math.round((this.height - H * fit()) / 2f);
    }

    /**
     * Inverse of the translate and scale used when drawing; with left 3 and fit 0.728, screen x
     * 150 maps to about 202, the card's middle.
     */
    private double localX(double screenX) {
        return (screenX - left()) / fit();
    }

    private double localY(double screenY) {
        return (screenY - top()) / fit();
    }

    /**
     * Gates both the fight button's look and its click, so the two stay consistent.
     */
    private boolean canPay() {
        return card.free || card.blood > 0;
    }

    /**
     * Sends the command without a leading slash through the player's connection, and closes the
     * card even when there is no player.
     */
    private void choose(String command) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.connection.sendCommand(command);
        }
        onClose();
    }

    /**
     * Two tabs 120 wide at x 8 and 132 with a 4-unit gap, on rows 28 to 40; x 130 falls in the gap
     * and gives -1.
     */
    private static int tabAt(double x, double y) {
        if (y < 28 || y >= 41) return -1;
        for (int i = 0; i < 2; i++) if (x >= 8 + i * 124 && x < 8 + i * 124 + 120) return i;
        return -1;
    }

    /**
     * Half-open ranges, first match wins, -1 outside every button.
     */
    private static int buttonAt(double x, double y) {
        if (y < BUTTONS_Y || y >= BUTTONS_Y + BUTTON_H) return -1;
        for (int i = 0; i < BUTTONS.length; i++)
            if (x >= BUTTONS[i][0] && x < BUTTONS[i][0] + BUTTONS[i][1]) return i;
        return -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is handled here; other buttons and clicks on empty space go to the
        // base screen.
        if (event.button() == 0) {
            double x = localX(event.x());
            double y = localY(event.y());
            int at = tabAt(x, y);
            // Clicking the tab already shown is not consumed and goes on to the button check,
            // which cannot match at that height.
            if (at >= 0 && at != tab) {
                tab = at;
                click();
                return true;
            }
            int button = buttonAt(x, y);
            // With nothing to pay, a fight click plays no sound and falls through to the base
            // screen.
            if (button == 0 && canPay()) {
                click();
                choose("iceandfire duel accept");
                return true;
            }
            if (button == 1) {
                click();
                choose("iceandfire duel leave");
                return true;
            }
            if (button == 2) {
                click();
                onClose();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * The standard UI click at normal pitch, shared by the tabs and buttons.
     */
    private static void click() {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
    }

    /** Switches to the given page, clamped to the two tabs. */
    public void show(int tab) {
        // Out-of-range values land on the nearest tab, so 5 opens the queen's page and -2 the
        // frost page.
        this.tab = Mth.clamp(tab, 0, 1);
    }

    /** Where a point of the drawn card lands on the real screen. */
    public double[] screenOf(double x, double y) {
        // Forward mapping, the inverse of localX and localY; card point (202, 121) lands at the
        // window's centre.
        return new double[]{left() + x * fit(), top() + y * fit()};
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks) {
        // The base background goes down first so the card's translucent fill sits on it.
        super.extractBackground(g, mouseX, mouseY, partialTicks);
        int color = tab == 0 ? FROST : QUEEN;
        // the card, scaled as one piece so it sits straight whatever the window size
        g.pose().pushMatrix();
        // The same pose that extractRenderState pushes, so frame and contents line up.
        g.pose().translate(left(), top());
        g.pose().scale(fit(), fit());
        // Slightly translucent dark fill over the whole card.
        g.fill(0, 0, W, H, 0xE80C1018);
        g.outline(0, 0, W, H, color);
        g.outline(1, 1, W - 2, H - 2, 0x40FFFFFF);
        // the picture well the boss stands in
        g.fillGradient(8, 45, 136, 177, 0xFF141E33, 0xFF06080E);
        // Outlines the same 128 by 132 area as the gradient well above.
        g.outline(8, 45, 128, 132, color);
        // Popped so the portrait, drawn next in screen pixels, starts from an unscaled pose.
        g.pose().popMatrix();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks) {
        super.extractRenderState(g, mouseX, mouseY, partialTicks);
        // Mouse converted once to card units so hover tests in card match the drawn rectangles.
        double mx = localX(mouseX);
        double my = localY(mouseY);
        // the model goes down first so the card lays itself over it
        portrait(g);
        // The portrait works out its own screen box, so it is drawn before this pose is pushed.
        g.pose().pushMatrix();
        g.pose().translate(left(), top());
        g.pose().scale(fit(), fit());
        // The info strip is drawn inside the same pose as the card contents.
        Component info = card(g, mx, my);
        infoStrip(g, info);
        g.pose().popMatrix();
    }

    /**
     * Later hover checks overwrite earlier ones, so the strip shows, in rising priority, the tab
     * hint, a power, a rule, the offering, then the fight or home button; null when nothing is
     * hovered.
     */
    private @Nullable Component card(GuiGraphicsExtractor g, double mx, double my) {
        Component info = null;
        int color = tab == 0 ? FROST : QUEEN;

        // 202 is half of W, so titles centre on the card.
        g.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD), 202, 5, 0xFFD7B4FF);
        // a resumed duel gets its own intro
        Component intro = Component.translatable(card.resumed
                ? "iceandfire_fabric.altar.intro_again" : "gui.iceandfire_fabric.boss.intro");
        // Width 388 is the card less an 8-unit margin each side.
        IafGui.fitCentered(g, font, intro.getString(), 202, 16, 388,
                card.resumed ? 0xFF8FE3FF : 0xFFA8B0C0);

        Component[] names = {
                Component.translatable("gui.iceandfire_fabric.boss.frost_name"),
                Component.translatable("gui.iceandfire_fabric.boss.queen_name")};
        // Roman numerals with a middle dot, put before each tab name.
        String[] marks = {"I \u00b7 ", "II \u00b7 "};
        int hover = tabAt(mx, my);
        for (int i = 0; i < 2; i++) {
            int tx = 8 + i * 124;
            int tint = i == 0 ? FROST : QUEEN;
            boolean on = i == tab;
            // The active tab keeps its hue with alpha 0x60, for example FROST becomes 0x608FD3FF;
            // a hovered inactive tab lightens, the other stays dark.
            g.fill(tx, 28, tx + 120, 41, on ? (tint & 0x00FFFFFF | 0x60000000) : (hover == i ? 0x40FFFFFF : 0x30000000));
            g.outline(tx, 28, 120, 13, on ? tint : 0x80808080);
            IafGui.fitCentered(g, font, marks[i] + names[i].getString(), tx + 60, 31,
                    114, on ? 0xFFFFFFFF : 0xFF9098A8);
        }
        // The hint shows only while the mouse is on the other tab.
        if (hover >= 0 && hover != tab) {
            info = Component.translatable("gui.iceandfire_fabric.boss.tab_hint");
        }

        // The right column starts at 144, past the well, which ends at 136.
        int rx = 144;
        boolean frost = tab == 0;

        // the boss's name and what it is
        g.text(font, names[frost ? 0 : 1].copy().withStyle(ChatFormatting.BOLD), rx, 46, color);
        IafGui.fit(g, font, Component.translatable(frost ? "gui.iceandfire_fabric.boss.frost_what"
                : "gui.iceandfire_fabric.boss.queen_what").getString(), rx, 57, 252, 0xFFA8B0C0);

        float life = frost ? card.frostLife : card.queenLife;
        float max = frost ? card.frostMax : card.queenMax;
        // The queen counts as down when her id is negative.
        boolean down = frost ? !card.frostStands() : card.queenId < 0;
        // Max is floored at 1 to avoid dividing by zero; life 150 of 300 gives 0.5, filling 125 of
        // the bar's 250 inner units.
        bar(g, rx, 67, 252, 10, down ? 0 : life / Math.max(1, max),
                frost ? 0xFF3A8CFF : 0xFF6A3AC0, frost ? 0xFFA8E4FF : 0xFFD8B8FF,
                down ? Component.translatable("gui.iceandfire_fabric.boss.down").getString()
                        : Math.round(life) + " / " + Math.round(max));
        // the queen's shield gets a bar of its own under her health
        if (!frost && card.shieldMax > 0) {
            // The shieldMax guard above also keeps this division safe.
            bar(g, rx, 79, 252, 7, card.shield / card.shieldMax, 0xFF2AA8C8, 0xFF9FF0FF, null);
            // An empty shield shows only its maximum through the second key.
            String shield = card.shield > 0
                    ? Component.translatable("gui.iceandfire_fabric.boss.shield",
                    Math.round(card.shield), Math.round(card.shieldMax)).getString()
                    : Component.translatable("gui.iceandfire_fabric.boss.shield_later",
                    Math.round(card.shieldMax)).getString();
            // The label sits over the left of the fill, so it turns dark once the fill passes 35%
            // and is bright enough to need contrast.
            small(g, shield, rx + 3, 80, 246,
                    card.shield / card.shieldMax > 0.35f ? 0xFF0A2030 : 0xFFB8F0FF);
        }

        // the boss's powers, a name and a second line with a hint
        g.fill(rx, 89, rx + 252, 90, (color & 0x00FFFFFF) | 0x80000000);
        // Both books hold ten powers, giving five rows that end before the rules at y 181.
        Power[] powers = frost ? FROST_POWERS : QUEEN_POWERS;
        for (int i = 0; i < powers.length; i++) {
            Power power = powers[i];
            // Two columns 128 apart and rows 17 apart; index 5 lands in column 1, row 2, at (rx +
            // 128, 126).
            int px = rx + (i % 2) * 128;
            int py = 92 + (i / 2) * 17;
            // The hit box reaches one unit left and up so it covers the red backing of deadly
            // icons.
            boolean on = mx >= px - 1 && mx < px + 125 && my >= py - 1 && my < py + 16;
            if (on) {
                g.fill(px - 2, py - 1, px + 125, py + 16, 0x30FFFFFF);
                info = Component.translatable("gui.iceandfire_fabric.boss." + power.key)
                        .withStyle(power.deadly ? ChatFormatting.RED : ChatFormatting.WHITE)
                        .append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY))
                        .append(Component.translatable("gui.iceandfire_fabric.boss." + power.key + ".tip")
                                .withStyle(ChatFormatting.GRAY));
            }
            // Red square behind the 16-unit icon, one unit wider on each side.
            if (power.deadly) {
                g.fill(px - 1, py - 1, px + 17, py + 17, 0x80FF2A1A);
            }
            // A new stack is built each frame only to draw the icon.
            g.item(new ItemStack(power.icon), px, py);
            // Name width 104 keeps the text inside its 128-unit column next to the icon.
            IafGui.fit(g, font, Component.translatable("gui.iceandfire_fabric.boss." + power.key)
                    .getString(), px + 19, py, 104, power.deadly ? DEADLY : 0xFFFFFFFF);
            // The hint sits on the second line at 0.7 scale.
            small(g, Component.translatable("gui.iceandfire_fabric.boss." + power.key + ".hint")
                    .getString(), px + 19, py + 9, 104, 0xFF9AA4B8);
        }

        // the rules of the duel
        for (int i = 0; i < RULES.length; i++) {
            // Four chips 94 wide and 98 apart, running from 8 to 396, that is W less 8.
            int cx = 8 + i * 98;
            int cy = 181;
            boolean on = mx >= cx && mx < cx + 94 && my >= cy && my < cy + 14;
            g.fill(cx, cy, cx + 94, cy + 14, on ? 0x40FFFFFF : 0x60000000);
            // A 3-unit coloured edge on the chip's left, in the same colour as its text.
            g.fill(cx, cy, cx + 3, cy + 14, RULE_COLORS[i]);
            IafGui.fit(g, font, Component.translatable("gui.iceandfire_fabric.boss.rule." + RULES[i])
                    .getString(), cx + 6, cy + 3, 85, RULE_COLORS[i]);
            // A hovered rule replaces any power tip set earlier.
            if (on) info = Component.translatable("gui.iceandfire_fabric.boss.rule." + RULES[i] + ".tip");
        }

        // the offering, its cost and how much blood the player has, unless the fight is free
        g.item(new ItemStack(BLOOD), 10, 223);
        // When the fight is free, only the free cost line is shown and the blood count is skipped.
        String cost = Component.translatable(card.free ? "gui.iceandfire_fabric.boss.cost_free"
                : "gui.iceandfire_fabric.boss.cost").getString();
        IafGui.fit(g, font, cost, 29, 223, 134, 0xFFFFFFFF);
        // The count turns green with any blood and red at zero, matching canPay.
        if (!card.free) {
            small(g, Component.translatable("gui.iceandfire_fabric.boss.have", card.blood).getString(),
                    29, 233, 134, card.blood > 0 ? 0xFF7CE07C : DEADLY);
        }
        // This 152-unit zone covers the icon and cost text and stops before the fight button at
        // 168.
        if (mx >= 8 && mx < 8 + 152 && my >= 222 && my < 240) {
            info = new ItemStack(BLOOD).getHoverName().copy()
                    .append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.translatable("iceandfire_fabric.altar.fight_tip")
                            .withStyle(ChatFormatting.GRAY));
        }

        // Index of the hovered button, or -1; it picks the highlighted sprite and the button tip.
        int pressed = buttonAt(mx, my);
        Component[] labels = {
                Component.translatable("gui.iceandfire_fabric.boss.fight").withStyle(ChatFormatting.LIGHT_PURPLE),
                Component.translatable("gui.iceandfire_fabric.boss.home").withStyle(ChatFormatting.AQUA),
                Component.translatable("iceandfire_fabric.altar.wait")};
        for (int i = 0; i < BUTTONS.length; i++) {
            // Only the fight button can be inactive.
            boolean active = i != 0 || canPay();
            Identifier sprite = !active ? BUTTON_OFF : pressed == i ? BUTTON_ON : BUTTON;
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, BUTTONS[i][0], BUTTONS_Y,
                    BUTTONS[i][1], BUTTON_H);
            // Label centred on the button, with 6 units left for padding.
            IafGui.fitCentered(g, font, labels[i].getString(), BUTTONS[i][0] + BUTTONS[i][1] / 2,
                    BUTTONS_Y + 4, BUTTONS[i][1] - 6,
                    !active ? 0xFF808080 : (i == 0 ? 0xFFE79BFF : (i == 1 ? 0xFF8FE3FF : 0xFFFFFFFF)));
        }
        // Button tips come last and so win over any other hover; the close button sets none.
        if (pressed == 0) {
            info = Component.translatable(canPay() ? "iceandfire_fabric.altar.fight_tip"
                    : "iceandfire_fabric.throne.need_blood");
        } else if (pressed == 1) {
            info = Component.translatable("iceandfire_fabric.altar.home_tip");
        }
        return info;
    }

    /** The strip across the foot: the hovered thing's explanation, or the page's standing advice. */
    private void infoStrip(GuiGraphicsExtractor g, @Nullable Component info) {
        // The strip runs from y 198 to 219, between the rules and the buttons.
        int y = H - 44;
        g.fill(8, y, W - 8, y + 21, 0x50000000);
        Component text = info != null ? info
                : Component.translatable("gui.iceandfire_fabric.boss.info_hint")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
        // Width W - 24 = 380, scale 0.85 and the 2 here match the layout call in unfit, so changes
        // must be made in both.
        IafGui.paragraph(g, font, text, 12, y + 2, W - 24,
                info != null ? 0xFFE8ECF4 : 0xFF70788A, 0.85f, 2, false, false);
    }

    /**
     * Every tip line this card can show in the info strip, as shown text, that does not fit the strip
     * wholly at a scale no lower than the given share of the strip's own.
     */
    public static List<String> unfit(float least) {
        // Needs the client's font, so it can only run on the client.
        Font font = Minecraft.getInstance().font;
        // Mutable, because the rule tip keys are appended below.
        List<String> keys = new ArrayList<>(List.of(
                "gui.iceandfire_fabric.boss.info_hint", "gui.iceandfire_fabric.boss.tab_hint",
                "iceandfire_fabric.altar.fight_tip", "iceandfire_fabric.throne.need_blood",
                "iceandfire_fabric.altar.home_tip"));
        List<Component> texts = new ArrayList<>();
        // Builds each power tip exactly as card does, so the measured text is what the strip would
        // show.
        for (Power[] book : new Power[][]{FROST_POWERS, QUEEN_POWERS}) {
            for (Power power : book) texts.add(Component.translatable("gui.iceandfire_fabric.boss." + power.key())
                    .withStyle(power.deadly() ? ChatFormatting.RED : ChatFormatting.WHITE)
                    .append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.translatable("gui.iceandfire_fabric.boss." + power.key() + ".tip")
                            .withStyle(ChatFormatting.GRAY)));
        }
        texts.add(new ItemStack(BLOOD).getHoverName().copy()
                .append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable("iceandfire_fabric.altar.fight_tip")
                        .withStyle(ChatFormatting.GRAY)));
        // Rule tips are added after the five fixed keys, and all keys after the power and offering
        // tips.
        for (String rule : RULES) keys.add("gui.iceandfire_fabric.boss.rule." + rule + ".tip");
        for (String key : keys) texts.add(Component.translatable(key));
        List<String> out = new ArrayList<>();
        for (Component text : texts) {
            // 380 is the strip's text width, W - 24.
            IafGui.Layout layout = IafGui.layout(font, text, 380, 0.85f, 2);
            // A tip passes only when it fits wholly and its effective scale reaches 0.85 times
            // least; with least 0.8 the bar is 0.68, so 0.85 times a squeeze of 0.9, about 0.765,
            // passes.
            if (layout.whole() && layout.scale() * layout.squeeze() >= 0.85f * least) continue;
            out.add(text.getString());
        }
        return out;
    }

    /**
     * The boss's model standing in the well. Where it is down or not loaded, the well shows a line of
     * text instead.
     */
    private void portrait(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        float fit = fit();
        // The well's inside, one unit within its outline, converted to screen pixels.
        int bx1 = left() + Math.round(9 * fit);
        int by1 = top() + Math.round(46 * fit);
        int bx2 = left() + Math.round(135 * fit);
        int by2 = top() + Math.round(176 * fit);

        // Looked up by the id for the current tab; null when no level is loaded.
        Entity entity = mc.level == null ? null
                : mc.level.getEntity(tab == 0 ? card.frostId : card.queenId);
        boolean down = tab == 0 ? !card.frostStands() : card.queenId < 0;
        // The model is drawn only for a living entity that is not down and, for a dragon, whose
        // model is not dead.
        if (entity instanceof LivingEntity living && !down
                && !(entity instanceof EntityDragonBase dragon && dragon.isModelDead())) {
            // Dragons get a scale bounded by both height and width, since their bodies are long.
            EntityDragonBase dragon = living instanceof EntityDragonBase d ? d : null;
            // the scale is worked out from the bounding box so large bosses still fit the well
            float perBlock = dragon == null
                    ? 118f / Math.max(1f, living.getBbHeight() * 1.25f)
                    : Math.min(52f / Math.max(1f, living.getBbHeight()),
                    118f / Math.max(1f, living.getBbWidth() * 2.8f));
            // Clamped to 2..60 per block, then scaled with the card; a 2-block figure gives 118 /
            // 2.5 = 47.2.
            perBlock = Mth.clamp(perBlock, 2f, 60f) * fit;
            // The entity's own scale multiplies in, with at least 1 pixel per block.
            int scale = Math.max(1, Math.round(perBlock * living.getScale()));
            // a dragon is lifted within the well, other figures stand as in the inventory
            float lower = dragon != null ? (by2 - by1) * 0.2f / Math.max(0.5f, perBlock) : 0.0625f;
            // The last two numbers are a fixed point left of and above the well's centre, passed
            // in place of the mouse, so the figure keeps a steady pose.
            InventoryScreen.extractEntityInInventoryFollowsMouse(g, bx1, by1, bx2, by2, scale,
                    lower, (bx1 + bx2) / 2f - 55f * fit, (by1 + by2) / 2f - 6f * fit, living);
        } else {
            // The fallback text is centred in the well and shrunk with the card.
            g.pose().pushMatrix();
            g.pose().translate((bx1 + bx2) / 2f, (by1 + by2) / 2f - 4f * fit);
            g.pose().scale(fit, fit);
            IafGui.fitCentered(g, font, Component.translatable(down
                    ? "gui.iceandfire_fabric.boss.down" : "gui.iceandfire_fabric.boss.far")
                    .getString(), 0, 0, 120, 0xFF808898);
            g.pose().popMatrix();
        }
    }

    private void bar(GuiGraphicsExtractor g, int x, int y, int w, int h, float share,
                     int from, int to, @Nullable String text) {
        // Share is clamped, so 1.2 fills the bar and a negative value leaves it empty.
        share = Mth.clamp(share, 0f, 1f);
        g.fill(x, y, x + w, y + h, 0xFF1A1E28);
        // The fill uses the inner width; a small share can round to zero, which skips the
        // gradient.
        int filled = Math.round((w - 2) * share);
        if (filled > 0) {
            // The lighter colour is at the top and the darker at the bottom.
            g.fillGradient(x + 1, y + 1, x + 1 + filled, y + h - 1, to, from);
        }
        g.outline(x, y, w, h, 0xFF000000);
        if (text != null) {
            // Vertical centring assumes an 8-unit text line; a 10-unit bar puts the text 1 unit
            // down.
            IafGui.fitCentered(g, font, text, x + w / 2, y + (h - 8) / 2, w - 4, 0xFFFFFFFF);
        }
    }

    /**
     * Text at 0.7 scale; the width is divided by 0.7 so the limit matches the given unscaled
     * width, for example 246 becomes 351.
     */
    private void small(GuiGraphicsExtractor g, String text, int x, int y, int width, int color) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(0.7f, 0.7f);
        IafGui.fit(g, font, text, 0, 0, (int) (width / 0.7f), color);
        g.pose().popMatrix();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the card.
        return false;
    }
}
