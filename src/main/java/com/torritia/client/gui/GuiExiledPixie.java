/*
 * Draws a fixed 360 by 214 layout, scaled down to fit small windows and centred, and maps mouse
 * coordinates back into that layout space before any hit test. Every value shown is read from the
 * client copy of ExiledPixieData held in MessageExiledSync, and each frame rebuilds the button
 * list from it. Clicks, and the public button() lookup, act on the buttons recorded by the most
 * recent frame, so a button exists only after a render has added it. Each clickable button sends a
 * numeric action and argument to the server and changes nothing locally. The tab, the chosen quest
 * and the scroll position are the only state the screen keeps.
 */
package com.torritia.client.gui;

import com.torritia.client.IafKeybinds;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessageExiledAction;
import com.torritia.message.MessageExiledSync;
import com.torritia.network.IafNetwork;
import com.torritia.pixie.ExiledPixieData;
import com.torritia.pixie.ExiledPixies;
import com.torritia.pixie.ExiledQuest;
import com.torritia.pixie.ExiledVariants;
import com.torritia.pixie.PixieElement;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.jspecify.annotations.Nullable;

/*
 * The exiled pixie's screen. Left: her portrait and the bond. Right, once adopted:
 * three tabs, TALK (who she is and the conversation buttons), QUESTS (the quest list
 * with the chosen quest's detail and its buttons), and GIFTS (the shared bonuses and
 * her element ability with its cooldown).
 *
 * The screen only sends actions through MessageExiledAction and shows what the last
 * sync packet brought.
 */
public class GuiExiledPixie extends Screen {

    /**
     * Layout size in unscaled units; every drawing and hit-test coordinate below is in this space,
     * and fit() maps it onto the real window.
     */
    private static final int W = 360, H = 214;
    /* left panel: the pixie; right panel: the pages */
    private static final int RIGHT = 122, TOP = 26, STRIP = 186;

    /**
     * Vanilla button sprites, picked per frame: disabled when a button is off, highlighted when
     * the cursor is over an enabled one, plain otherwise.
     */
    private static final Identifier BUTTON = Identifier.withDefaultNamespace("widget/button");
    private static final Identifier BUTTON_ON = Identifier.withDefaultNamespace("widget/button_highlighted");
    private static final Identifier BUTTON_OFF = Identifier.withDefaultNamespace("widget/button_disabled");

    /** The three tabs of the right page. */
    private static final String[] TABS = {"talk", "quests", "gifts"};
    /**
     * Index into TABS: 0 talk, 1 quests, 2 gifts.
     */
    private int tab;

    /** The highlighted quest's ordinal (the player chose it, or the offer opened it). */
    private int chosen = -1;
    /** The top of the quest list's scroll. */
    private int scroll;
    /**
     * Visible quest rows; the list, its scroll clamp, reveal() and the scrollbar all share this
     * count.
     */
    private static final int ROWS = 10;

    /**
     * One clickable button in layout coordinates. Action and arg are sent as is in a
     * MessageExiledAction, tip replaces the strip text while hovered, and on decides both the
     * disabled sprite and whether a click is sent.
     */
    private record Btn(int x, int y, int w, int h, Component label, int action, int arg,
                       @Nullable Component tip, boolean on) {
        /**
         * Half-open bounds, so a button at x 152 and width 168 covers 152 through 319 and two
         * buttons placed edge to edge never both claim a point.
         */
        boolean at(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Entity used only to draw the portrait. It is created lazily and replaced when the synced
     * variant changes.
     */
    private @Nullable EntityExiledPixie model;
    /**
     * Cleared at the start of each extractRenderState and refilled by the page methods;
     * mouseClicked and button() read whatever the last frame left here.
     */
    private final List<Btn> buttons = new ArrayList<>();

    /**
     * Selection order: a pending offer wins over the current quest, and with neither the selection
     * is -1, which makes the quest page show its pick prompt.
     */
    public GuiExiledPixie() {
        super(Component.translatable("gui.iceandfire_fabric.exiled.subtitle"));
        ExiledQuest current = data().current();
        ExiledQuest offered = data().offer();
        chosen = offered != null ? offered.ordinal() : (current != null ? current.ordinal() : -1);
        // Scrolls the list so the starting selection is visible; with -1 nothing matches and
        // scroll stays 0.
        reveal(chosen);
        /* the offer opens the quests page */
        if (offered != null) tab = 1;
    }

    /**
     * Every read of the pixie's state goes through this shared client copy, so the screen always
     * shows the last sync packet and keeps none of its own.
     */
    private static ExiledPixieData data() {
        return MessageExiledSync.client;
    }

    /**
     * Dress colour of the current variant with the alpha forced to opaque; a negative variant is
     * read as variant 0.
     */
    private int accent() {
        return 0xFF000000 | ExiledVariants.DRESS[ExiledVariants.of(Math.max(0, data().variant))];
    }

    /**
     * Scale that fits the layout plus a 3 px margin on each side, capped at 1 so the screen never
     * grows. In a 300 by 200 window: min(294/360, 194/214) = min(0.817, 0.907) = 0.817.
     */
    private float fit() {
        return Math.min(1f, Math.min((width - 6f) / W, (height - 6f) / H));
    }

    /**
     * Left edge of the scaled layout; with the 300 px window above, round((300 - 294) / 2) = 3.
     */
    private int left() {
        return Math.round((width - W * fit()) / 2f);
    }

    private int top() {
        return Math.round((height - H * fit()) / 2f);
    }

    /**
     * Inverse of the translate and scale used when drawing, so hit tests can compare against
     * layout constants directly.
     */
    private double localX(double screenX) {
        return (screenX - left()) / fit();
    }

    private double localY(double screenY) {
        return (screenY - top()) / fit();
    }

    /** Open on a given tab and select a quest. */
    public void show(int tab, int quest) {
        // The tab is clamped into range, but the quest is stored as given; an ordinal that is not
        // in the list only leaves the scroll unchanged.
        this.tab = Mth.clamp(tab, 0, TABS.length - 1);
        this.chosen = quest;
        reveal(quest);
    }

    /** Scroll the list just enough that the chosen quest is on it. */
    private void reveal(int quest) {
        // Looks the quest up by its position in display order, which is what scroll counts in, and
        // not by its ordinal.
        ExiledQuest[] quests = ExiledQuest.ordered();
        for (int i = 0; i < quests.length; i++) {
            if (quests[i].ordinal() != quest) continue;
            // A row above the window becomes the top row; a row below it becomes the bottom one.
            // With scroll 0 and the quest at index 12, scroll becomes 12 - 10 + 1 = 3, showing
            // indexes 3 to 12.
            if (i < scroll) scroll = i;
            else if (i >= scroll + ROWS) scroll = i - ROWS + 1;
        }
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Wheel input counts only over the quest list on the quests tab; anywhere else it goes to
        // the default handling.
        double lx = localX(mx), ly = localY(my);
        if (tab == 1 && lx >= RIGHT && lx < 244 && ly >= TOP && ly < 178 && sy != 0) {
            // One row per notch whatever the wheel delta. Scrolling up (positive sy) moves toward
            // the top. The range is 0 to length minus ROWS, and lists that fit get 0.
            scroll = Mth.clamp(scroll - (int) Math.signum(sy), 0, Math.max(0, ExiledQuest.ordered().length - ROWS));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    /** A point in the screen's own layout space, turned into real screen coordinates. */
    public double[] screenOf(double x, double y) {
        // Inverse of localX and localY: layout point (10, 20) at fit 0.5 with left 5 and top 7
        // becomes (10, 17).
        return new double[]{left() + x * fit(), top() + y * fit()};
    }

    /** Where a labelled button sits on screen, or null when there is none. */
    public double @Nullable [] button(String label) {
        // Matches the label's rendered text and returns the centre of the first match, so this
        // finds only buttons drawn in the last frame.
        for (Btn b : buttons) {
            if (b.label().getString().equals(label)) {
                return screenOf(b.x() + b.w() / 2.0, b.y() + b.h() / 2.0);
            }
        }
        return null;
    }

    /**
     * All server actions from this screen go through here as an action code and argument pair.
     */
    private static void send(int action, int arg) {
        IafNetwork.sendToServer(new MessageExiledAction(action, arg));
    }

    private static void click() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is handled here. Order matters: close mark first, then tabs, then
        // quest rows, then page buttons, and the first hit consumes the click.
        if (event.button() == 0) {
            // Event coordinates are real screen pixels, so they are mapped into layout space
            // before being compared with the layout constants.
            double mx = localX(event.x()), my = localY(event.y());
            /* the close mark */
            if (mx >= W - 16 && mx < W - 4 && my >= 4 && my < 16) {
                // Same 12 px square as the × drawn in extractRenderState, from 344 to 355 in
                // layout units.
                click();
                onClose();
                return true;
            }
            /* the tabs and the quest list, only once adopted */
            if (data().stage == 2) {
                // Tab i spans x RIGHT + 74i to RIGHT + 74i + 69; tab 1 covers 196 to 265. Clicking
                // the tab already open is not consumed here and falls through to the later checks.
                for (int i = 0; i < TABS.length; i++) {
                    if (mx >= RIGHT + i * 74 && mx < RIGHT + i * 74 + 70 && my >= 8 && my < 22 && tab != i) {
                        tab = i;
                        click();
                        return true;
                    }
                }
                // A quest row only changes the local selection; nothing is sent until a button
                // under the detail is pressed.
                if (tab == 1) {
                    int row = questRow(mx, my);
                    if (row >= 0) {
                        chosen = ExiledQuest.ordered()[row].ordinal();
                        click();
                        return true;
                    }
                }
            }
            /* the page's buttons */
            for (Btn b : buttons) {
                if (b.at(mx, my) && b.on()) {
                    click();
                    send(b.action(), b.arg());
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The exiled pixie key binding closes the screen; other keys get the default handling.
        if (IafKeybinds.exiledPixie.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    /** The panel background, drawn in the screen's own layout space. */
    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks) {
        // The pose is pushed before the layout transform and popped after, so the translate and
        // scale don't reach whatever draws next.
        super.extractBackground(g, mouseX, mouseY, partialTicks);
        g.pose().pushMatrix();
        g.pose().translate(left(), top());
        g.pose().scale(fit(), fit());
        g.fill(0, 0, W, H, 0xEC0E0D14);
        // The outer frame takes the dress colour; the second outline sits 1 px inside as a faint
        // white line.
        g.outline(0, 0, W, H, accent()); /* frame in her dress colour */
        g.outline(1, 1, W - 2, H - 2, 0x30FFFFFF);
        /* the portrait panel */
        g.fillGradient(8, 8, 114, 128, 0xFF2A3A34, 0xFF101814);
        g.outline(8, 8, 106, 120, accent());
        g.pose().popMatrix();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTicks) {
        super.extractRenderState(g, mouseX, mouseY, partialTicks);
        // Mouse position is mapped into layout space once per frame and passed to every page for
        // hover checks.
        double mx = localX(mouseX), my = localY(mouseY);
        // Drawn before the layout transform is pushed, because portrait() computes real screen
        // coordinates itself.
        portrait(g);

        g.pose().pushMatrix();
        g.pose().translate(left(), top());
        g.pose().scale(fit(), fit());

        // Must run before the pages draw, since each page adds its buttons during this frame.
        buttons.clear();
        /* the line that explains the thing the cursor rests on, shown in the
         * bottom strip instead of vanilla tooltips */
        @Nullable Component info = left(g, mx, my);
        // Strip text precedence: the left page's hover line, overridden by a non-null line from
        // the right page, overridden below by a hovered button's tip. Before stage 2 the right
        // side is always the intro.
        Component right = data().stage == 2 ? right(g, mx, my) : intro(g);
        if (right != null) info = right;

        // Buttons are drawn after all pages, so a page's own fills never cover them.
        for (Btn b : buttons) {
            boolean over = b.at(mx, my);
            g.blitSprite(RenderPipelines.GUI_TEXTURED, !b.on() ? BUTTON_OFF :
                    (over ? BUTTON_ON : BUTTON), b.x(), b.y(), b.w(), b.h());
            // Label baseline centred vertically for an 8 px font and fitted 3 px in from each
            // side.
            IafGui.fitCentered(g, font, b.label().getString(), b.x() + b.w() / 2,
                    b.y() + (b.h() - 8) / 2, b.w() - 6, b.on() ? 0xFFFFFFFF : 0xFFA0A0A0);
            if (over && b.tip() != null) info = b.tip();
        }
        /* the close mark, every page */
        boolean overClose = mx >= W - 16 && mx < W - 4 && my >= 4 && my < 16;
        g.centeredText(font, Component.literal("×"), W - 10, 5,
                overClose ? 0xFFFFFFFF : 0xFF9090A0);

        // The strip is drawn last inside the same transform, so it uses layout coordinates like
        // everything else.
        strip(g, info);
        g.pose().popMatrix();
    }

    // --- the left page ------------------------------------------------------

    /** Her name and the bond; returns a line for the strip, or null when nothing under the cursor has one. */
    private @Nullable Component left(GuiGraphicsExtractor g, double mx, double my) {
        // The name and title are drawn at every stage; the bond block only from stage 2.
        ExiledPixieData data = data();
        Component info = null;
        /* who she is */
        String name = ExiledVariants.name(Math.max(0, data.variant));
        g.centeredText(font, Component.literal(name).withStyle(ChatFormatting.BOLD), 61, 132, brighter(accent()));
        // Uses the screen title passed to the constructor, fitted to 104 px under the name.
        IafGui.fitCentered(g, font, title.getString(), 61, 143, 104, 0xFF9A98A8);

        if (data.stage == 2) {
            /* the bond level and its progress bar */
            int need = data.level >= 5 ? 1 : ExiledPixieData.LEVEL_XP[data.level - 1];
            int from = data.level <= 1 ? 0 : ExiledPixieData.LEVEL_XP[data.level - 2];
            // Fraction of the current level done, clamped to 0 to 1. With from 100, need 250 and
            // xp 175 it is 75 / 150 = 0.5, which fills 47 of the 94 px bar. The max(1, ...) guards
            // against a zero-width level.
            float progress = data.level >= 5 ? 1f
                    : Mth.clamp((float) (data.xp - from) / Math.max(1, need - from), 0f, 1f);
            IafGui.fitCentered(g, font, Component.translatable("gui.iceandfire_fabric.exiled.bond", data.level).getString(),
                    61, 155, 104, 0xFFFFFFFF);
            g.fill(14, 165, 108, 169, 0xFF2A2A34);
            g.fill(14, 165, 14 + Math.round(94 * progress), 169, accent());
            // Share is drawn as a whole percentage, so 0.4 shows as 40.
            small(g, Component.translatable("gui.iceandfire_fabric.exiled.share",
                    Math.round(data.share() * 100)).getString(), 61, 172, 104, 0xFFC8C0E0, true);
            // Hovering anywhere in the lower portrait area, y 152 to 181, explains the bond; at
            // level 5 or higher the XP still needed is passed as 0.
            if (mx >= 8 && mx < 114 && my >= 152 && my < 182) {
                info = Component.translatable("gui.iceandfire_fabric.exiled.tip.bond",
                        data.level >= 5 ? 0 : data.toNext());
            }
        }
        return info;
    }

    /** The pixie herself, drawn in the portrait panel and following the mouse. */
    private void portrait(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        // Without a client level there is nothing to create the entity in, so the portrait is
        // skipped.
        if (mc.level == null) return;
        // The entity is rebuilt only when there is none yet or its variant differs from the synced
        // one; otherwise the same instance is reused across frames.
        if (model == null || model.getVariant() != ExiledVariants.of(Math.max(0, data().variant))) {
            model = IafEntityRegistry.EXILED_PIXIE.create(mc.level, EntitySpawnReason.LOAD);
            if (model == null) return;
            model.setVariant(Math.max(0, data().variant));
        }
        // Borrows the player's tick count so the model's tick-driven animation advances while the
        // screen is open; it is 0 without a player.
        model.tickCount = mc.player == null ? 0 : mc.player.tickCount;

        // The panel interior, layout box 9..113 by 9..127, is converted to real pixels by hand,
        // because the vanilla entity helper takes screen coordinates.
        float fit = fit();
        int x1 = left() + Math.round(9 * fit);
        int y1 = top() + Math.round(9 * fit);
        int x2 = left() + Math.round(113 * fit);
        int y2 = top() + Math.round(127 * fit);
        // Entity scale follows the layout scale, kept at 1 or more so a tiny window still draws
        // something.
        int scale = Math.max(1, Math.round(118 * fit));
        // The look target sits at the panel's horizontal centre and 30% down from its top.
        InventoryScreen.extractEntityInInventoryFollowsMouse(g, x1, y1, x2, y2, scale,
                0.18f, (x1 + x2) / 2.0f, y1 + (y2 - y1) * 0.3f, model);
    }

    // --- the right page: the tabs -------------------------------------------

    /** A flavour line at first meeting. */
    private @Nullable Component intro(GuiGraphicsExtractor g) {
        // Text stacks downward; each paragraph returns the y below it, and the next one starts 8
        // px lower.
        int y = 14;
        y = paragraph(g, Component.translatable("exiled.iceandfire_fabric.meet.2").withStyle(ChatFormatting.ITALIC),
                RIGHT, y, 228, 0xFFFFE0E8, 1f, 4);
        y += 8;
        y = paragraph(g, Component.translatable("gui.iceandfire_fabric.exiled.lore").withStyle(ChatFormatting.ITALIC),
                RIGHT, y, 228, 0xFFB8B0D0, 0.85f, 4);
        // The only control before adoption: action 1, always enabled. No hover line comes from the
        // text, so the strip shows the hint or the button tip.
        buttons.add(new Btn(152, 130, 168, 20, Component.translatable("gui.iceandfire_fabric.exiled.adopt"),
                1, 0, Component.translatable("gui.iceandfire_fabric.exiled.tip.adopt"), true));
        return null;
    }

    /** The tabs and the chosen tab's page. */
    private @Nullable Component right(GuiGraphicsExtractor g, double mx, double my) {
        /* the tabs, outlined in her colour when picked */
        for (int i = 0; i < TABS.length; i++) {
            // Same 74 px pitch and 70 px width that mouseClicked tests, so the drawn tabs and the
            // clickable tabs line up.
            int x = RIGHT + i * 74;
            boolean on = tab == i;
            g.fill(x, 8, x + 70, 22, on ? 0xFF2C2A3A : 0xFF16151E);
            g.outline(x, 8, 70, 14, on ? accent() : 0xFF404050);
            String label = Component.translatable("gui.iceandfire_fabric.exiled.tab." + TABS[i]).getString();
            // Marks the quests tab while an offer is pending, so the offer shows from the other
            // tabs too.
            if (i == 1 && data().offer() != null) label = "★ " + label; /* she's asking */
            IafGui.fitCentered(g, font, label, x + 35, 11, 66, on ? 0xFFFFFFFF : 0xFF9898A8);
        }
        // One px rule in her colour under the tabs, from the right panel to 8 px from the edge.
        g.fill(RIGHT, 24, W - 8, 25, accent());

        // Any tab other than 1 or 2 falls back to the talk page.
        return switch (tab) {
            case 1 -> quests(g, mx, my);
            case 2 -> gifts(g, mx, my);
            default -> talk(g);
        };
    }

    /** TALK: herself, her state and the conversation buttons. */
    private @Nullable Component talk(GuiGraphicsExtractor g) {
        ExiledPixieData data = data();
        // The status line goes just below however many lines the lore took, at most 3.
        int y = paragraph(g, Component.translatable("gui.iceandfire_fabric.exiled.lore").withStyle(ChatFormatting.ITALIC),
                RIGHT + 2, 30, 226, 0xFFB8B0D0, 0.85f, 3);
        IafGui.fit(g, font, Component.translatable(data.out ? "gui.iceandfire_fabric.exiled.out"
                : "gui.iceandfire_fabric.exiled.resting").getString(), RIGHT + 2, y + 4, 226,
                data.out ? 0xFF9FE39A : 0xFFB0B0B0);

        // Two columns of 112 px buttons with a 4 px gap, starting at y 96 and 24 px per row.
        int bw = 112, x1 = RIGHT + 2, x2 = RIGHT + 6 + bw, by = 96;
        // Talk (action 2) is enabled only while she is out.
        buttons.add(new Btn(x1, by, bw, 18, Component.translatable("gui.iceandfire_fabric.exiled.talk"),
                2, 0, Component.translatable("gui.iceandfire_fabric.exiled.tip.talk"), data.out));
        // The second slot toggles by state: rest (action 8) while out, summon (action 7) while
        // resting.
        buttons.add(data.out
                ? new Btn(x2, by, bw, 18, Component.translatable("gui.iceandfire_fabric.exiled.rest"),
                8, 0, Component.translatable("gui.iceandfire_fabric.exiled.tip.rest"), true)
                : new Btn(x2, by, bw, 18, Component.translatable("gui.iceandfire_fabric.exiled.summon"),
                7, 0, Component.translatable("gui.iceandfire_fabric.exiled.tip.summon"), true));
        // Talk mode cycles through three values; the argument is the next one, so mode 2 sends 0.
        buttons.add(new Btn(x1, by + 24, bw, 18, Component.translatable("gui.iceandfire_fabric.exiled.talk_mode",
                Component.translatable("gui.iceandfire_fabric.exiled.talk_mode." + data.talk)),
                11, (data.talk + 1) % 3,
                Component.translatable("gui.iceandfire_fabric.exiled.tip.talk_mode"), true));
        // Guide (action 9) carries no argument, and its label shows the current setting.
        buttons.add(new Btn(x2, by + 24, bw, 18, Component.translatable("gui.iceandfire_fabric.exiled.guide",
                Component.translatable(data.guide ? "gui.iceandfire_fabric.exiled.yes" : "gui.iceandfire_fabric.exiled.no")),
                9, 0, Component.translatable("gui.iceandfire_fabric.exiled.tip.guide"), true));

        /* the keys, read from the player's bindings */
        small(g, Component.translatable("gui.iceandfire_fabric.exiled.keys",
                IafKeybinds.exiledPixie.getTranslatedKeyMessage(),
                IafKeybinds.exiledMemory.getTranslatedKeyMessage()).getString(), RIGHT + 2, 150, 226, 0xFF7C7890, false);
        return null;
    }

    // --- the right page: the quest list -------------------------------------

    /** Which visible quest row the point is on, or -1. */
    private int questRow(double mx, double my) {
        // Points left of the list, right of its 240 px edge, or above the first row miss. The top
        // check also matters because the int cast below would truncate a small negative offset to
        // row 0.
        if (mx < RIGHT || mx >= W - 120 || my < TOP + 2) return -1;
        // Rows are 15 px apart (14 px drawn plus a 1 px gap), so y = 60 gives (60 - 28) / 15 = 2,
        // the third visible row.
        int row = (int) ((my - TOP - 2) / 15);
        // Returns the row's index in display order, offset by scroll, or -1 past the last quest or
        // below the tenth row.
        return row >= 0 && row < ROWS && row + scroll < ExiledQuest.ordered().length ? row + scroll : -1;
    }

    /** A quest's state, which also keys the line that explains it. */
    private static String state(ExiledPixieData data, ExiledQuest quest) {
        // Checks run in priority order: a finished quest reads as done before anything else, and a
        // quest not yet offered reads as waiting even if it was also passed.
        if (data.isDone(quest)) return "done";
        if (!quest.offered()) return "waiting";
        if (data.isSkipped(quest)) return "passed";
        if (data.quest == quest.ordinal()) return "active";
        if (data.offered == quest.ordinal()) return "offered";
        // Whatever remains is open or locked, depending on the quest's own unlock test against
        // this data.
        return quest.unlocked(data) ? "open" : "locked";
    }

    /**
     * Row and detail colour per state; any unmatched string, in practice "passed", gets the grey
     * default.
     */
    private static int stateColor(String state) {
        return switch (state) {
            case "active" -> 0xFFFFFFFF;
            case "done" -> 0xFF8FE08A;
            case "offered" -> 0xFFFFD86A;
            case "open" -> 0xFFC8C4D8;
            case "locked" -> 0xFF5E5C6C;
            case "waiting" -> 0xFF9C8CC8;
            default -> 0xFF8A8A96; /* passed */
        };
    }

    /** The quest's title, or "???" while it hasn't been offered yet. */
    private static Component title(ExiledPixieData data, ExiledQuest quest) {
        // A finished quest shows its real title even when its offered() check is false.
        return quest.offered() || data.isDone(quest)
                ? Component.translatable("exiled.iceandfire_fabric.quest." + quest.key())
                : Component.literal("???");
    }

    /** The pip in front of a row, so a state reads by shape as well as colour. */
    private static String mark(String state) {
        // Same keys as stateColor. The padlock string is not printed as text; quests() compares
        // against it and draws a padlock shape.
        return switch (state) {
            case "active" -> "▶";
            case "done" -> "✔";
            case "offered" -> "★";
            case "open" -> "•";
            case "locked" -> "🔒";
            case "waiting" -> "✧";
            default -> "–"; /* passed */
        };
    }

    /** The list, one row per quest in order, plus the chosen quest's detail. */
    private @Nullable Component quests(GuiGraphicsExtractor g, double mx, double my) {
        ExiledPixieData data = data();
        Component info = null;
        ExiledQuest[] quests = ExiledQuest.ordered();

        /* the scrollable list */
        for (int i = scroll; i < Math.min(quests.length, scroll + ROWS); i++) {
            ExiledQuest quest = quests[i];
            String state = state(data, quest);
            int y = TOP + 2 + (i - scroll) * 15;
            // Compares the hovered display index with i, both in display order, so only the row
            // under the cursor lights up.
            boolean over = questRow(mx, my) == i;
            boolean picked = chosen == quest.ordinal();
            if (picked || over) {
                // The selected row takes her colour at alpha 0x48; a merely hovered row gets a
                // faint white wash.
                g.fill(RIGHT, y, W - 120, y + 14, (picked ? 0x48000000 | (accent() & 0xFFFFFF) : 0x20FFFFFF));
            }
            int color = stateColor(state);
            String mark = mark(state);
            /* the padlock drawn, not glyphed: the default font has no emoji */
            if (mark.equals("🔒")) {
                // A 5 by 5 body with a 3 px wide shackle outlined above it, both in the state
                // colour.
                g.fill(RIGHT + 4, y + 6, RIGHT + 9, y + 11, color);
                g.fill(RIGHT + 5, y + 3, RIGHT + 8, y + 6, 0);
                g.outline(RIGHT + 5, y + 3, 3, 4, color);
            } else {
                IafGui.text(g, font, mark, RIGHT + 3, y + 3, color);
            }
            IafGui.fit(g, font, title(data, quest).getString(), RIGHT + 13, y + 3,
                    102, color);
            // Hovering a row explains its state in the strip.
            if (over) info = Component.translatable("gui.iceandfire_fabric.exiled.quest." + state);
        }
        /* the scrollbar, only while there is more than fits */
        if (quests.length > ROWS) {
            int top = TOP + 2, height = 149;
            int thumb = Math.max(12, height * ROWS / quests.length);
            int at = top + (height - thumb) * scroll / Math.max(1, quests.length - ROWS);
            g.fill(W - 119, top, W - 117, top + height, 0x30FFFFFF);
            g.fill(W - 119, at, W - 117, at + thumb, accent());
        }
        if (info == null) {
            // With no row hovered, the strip counts the offered quests that are over against all
            // offered ones. When equal, including when none are offered, the "all" line is used.
            int over = 0, all = 0;
            for (ExiledQuest quest : quests) if (quest.offered()) {
                all++;
                over += data.isOver(quest) ? 1 : 0;
            }
            info = Component.translatable(over == all ? "gui.iceandfire_fabric.exiled.memories_all"
                    : "gui.iceandfire_fabric.exiled.memories", over, all);
        }

        /* the chosen quest's detail, past a thin rule */
        int x = 246;
        int w = W - 8 - x;
        // A selection that maps to no quest, such as the initial -1, shows the pick prompt and no
        // buttons.
        ExiledQuest quest = ExiledQuest.of(chosen);
        g.fill(x - 3, TOP, x - 2, STRIP - 22, 0xFF34323F);
        if (quest == null) {
            paragraph(g, Component.translatable("gui.iceandfire_fabric.exiled.pick"), x, 32, w, 0xFF9090A0, 0.85f, 4);
            return info;
        }

        String state = state(data, quest);
        // Title at full scale in the state colour, up to 2 lines, then the state line at 0.75
        // scale on one line.
        int y = paragraph(g, title(data, quest).copy().withStyle(ChatFormatting.BOLD), x, 30, w,
                0xFF000000 | stateColor(state), 1f, 2);
        y = paragraph(g, Component.translatable("gui.iceandfire_fabric.exiled.quest." + state), x, y + 1, w,
                0xFF8C8AA0, 0.75f, 1);
        /* a locked step shows a placeholder instead of its own description */
        boolean locked = state.equals("locked");
        y = paragraph(g, Component.translatable(locked
                ? "gui.iceandfire_fabric.exiled.quest.locked_desc"
                : "exiled.iceandfire_fabric.quest." + quest.key() + ".desc"),
                x, y + 4, w, 0xFFD8D4E8, 0.8f, 7);

        /* the buttons for the chosen quest's state */
        int by = 144;
        // An active quest gets drop (action 6, argument the ordinal) at the bottom and the guide
        // toggle 22 px above it.
        if (state.equals("active")) {
            buttons.add(new Btn(x, by, w, 18, Component.translatable("gui.iceandfire_fabric.exiled.drop"),
                    6, quest.ordinal(),
                    Component.translatable("gui.iceandfire_fabric.exiled.tip.drop"), true));
            buttons.add(new Btn(x, by - 22, w, 18, Component.translatable("gui.iceandfire_fabric.exiled.guide",
                    Component.translatable(data.guide ? "gui.iceandfire_fabric.exiled.yes" : "gui.iceandfire_fabric.exiled.no")),
                    9, 0, Component.translatable("gui.iceandfire_fabric.exiled.tip.guide"), true));
        } else if (state.equals("offered") || state.equals("open")) {
            // Accept (action 3) appears for offered and open quests. Its tip warns when another
            // quest is current, because accepting then switches quests.
            buttons.add(new Btn(x, by - 22, w, 18, Component.translatable("gui.iceandfire_fabric.exiled.accept"),
                    3, quest.ordinal(),
                    Component.translatable(data.current() != null ? "gui.iceandfire_fabric.exiled.tip.accept_switch"
                            : "gui.iceandfire_fabric.exiled.tip.accept"), true));
            // Only a quest she is asking about can be deferred (action 4); an open one has just
            // the accept button.
            if (state.equals("offered")) {
                buttons.add(new Btn(x, by, w, 18, Component.translatable("gui.iceandfire_fabric.exiled.later"),
                        4, quest.ordinal(),
                        Component.translatable("gui.iceandfire_fabric.exiled.tip.later"), true));
            }
        }
        return info;
    }

    // --- the right page: the gifts ------------------------------------------

    /** The shared bonuses and her ability's button. */
    private @Nullable Component gifts(GuiGraphicsExtractor g, double mx, double my) {
        ExiledPixieData data = data();
        Component info = null;
        // The heading shows the share as a percentage and takes up to 2 lines; the grid starts
        // below it.
        int y = paragraph(g, Component.translatable("gui.iceandfire_fabric.exiled.gifts.title",
                Math.round(data.share() * 100)), RIGHT + 2, 29, 226, 0xFFFFFFFF, 0.85f, 2);

        /* every element's bonuses at her share, two per row */
        int row = 0;
        // Every element's bonuses are listed, not only hers, in one running count that fills two
        // columns. Bonus k sits in column k % 2 and line k / 2.
        for (PixieElement element : PixieElement.values()) {
            for (PixieElement.Bonus bonus : element.bonuses) {
                int col = row % 2;
                int x = RIGHT + 2 + col * 116;
                int ry = y + 3 + (row / 2) * 11;
                // The listed value is the bonus at level five scaled by her share, so 0.2 at share
                // 0.5 shows 0.1.
                double value = bonus.atFive() * data.share();
                boolean percent = bonus.operation() != AttributeModifier.Operation.ADD_VALUE;
                // Any operation other than ADD_VALUE is shown as a percentage: 0.15 gives "+15%".
                // Additive values use up to two decimals with Locale.ROOT, so 0.5 prints as "+0.5"
                // in every locale.
                String amount = percent ? "+" + Math.round(value * 100.0) + "%"
                        : "+" + new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
                /* one dot colour per element */
                int dot = 0xFF000000 | GuiPixieBondsColors.of(element.ordinal());
                g.fill(x, ry + 2, x + 4, ry + 6, dot);
                String stat = Component.translatable(bonus.attribute().value().getDescriptionId()).getString();
                // Entries are drawn dimmed while she is resting.
                small(g, amount + " " + stat, x + 7, ry, 106, data.out ? 0xFFE0DCF0 : 0xFF808090, false);
                if (mx >= x && mx < x + 114 && my >= ry - 1 && my < ry + 9) {
                    info = Component.translatable("gui.iceandfire_fabric.exiled.tip.stat",
                            Component.translatable("pixie.iceandfire_fabric.element." + element.ordinal()),
                            Math.round(data.share() * 100));
                }
                row++;
            }
        }
        // Rounds the entry count up to whole lines: 5 entries take (5 + 1) / 2 = 3 lines, 33 px,
        // plus the 3 px top pad and a 4 px gap.
        y = y + 3 + ((row + 1) / 2) * 11 + 4;
        small(g, Component.translatable(data.level >= 5
                ? "gui.iceandfire_fabric.exiled.gifts.full"
                : "gui.iceandfire_fabric.exiled.gifts.grow").getString(), RIGHT + 2, y, 226, 0xFF8C8AA0, false);

        /* her element ability */
        y += 12;
        g.fill(RIGHT, y, W - 8, y + 1, 0xFF34323F);
        y += 4;
        IafGui.fit(g, font, Component.translatable("gui.iceandfire_fabric.exiled.ability").getString(),
                RIGHT + 2, y, 226, brighter(accent()));
        // The ability text is held to 148 px so it stays left of the ability button at x 276.
        y = paragraph(g, Component.translatable("gui.iceandfire_fabric.exiled.ability.desc",
                ExiledPixies.abilityRange(data.level)), RIGHT + 2, y + 11, 148, 0xFFD8D4E8, 0.75f, 3);
        /* the gift, shown once she has given it */
        if (data.hasGift(1)) {
            small(g, "❄ " + Component.translatable("gui.iceandfire_fabric.exiled.gift_ice").getString(),
                    RIGHT + 2, y + 3, 146, 0xFF9FE6FF, false);
            if (mx >= RIGHT && mx < RIGHT + 148 && my >= y + 1 && my < y + 12) {
                info = Component.translatable("gui.iceandfire_fabric.exiled.gift_ice.desc");
            }
        }
        /* the cooldown, from the synced ready tick */
        Minecraft mc = Minecraft.getInstance();
        // Ticks left until the synced ready time; without a level the wait counts as 0.
        long wait = mc.level == null ? 0 : data.abilityReady - mc.level.getGameTime();
        // The ability button is enabled only when the cooldown has passed and she is out.
        boolean ready = wait <= 0 && data.out;
        // (wait + 19) / 20 rounds ticks up to whole seconds: 1 tick shows 0:01 and 1250 ticks
        // become 63 s, shown as 1:03.
        Component label = wait > 0
                ? Component.translatable("gui.iceandfire_fabric.exiled.ability.wait",
                ((wait + 19) / 20 / 60) + ":" + String.format("%02d", ((wait + 19) / 20) % 60))
                : Component.translatable("gui.iceandfire_fabric.exiled.ability.use");
        // Action 10, 74 px wide at x 276, ending 10 px from the right edge; the tip names the
        // memory key binding.
        buttons.add(new Btn(152 + 124, 160, 74, 18, label, 10, 0,
                Component.translatable(data.out ? "gui.iceandfire_fabric.exiled.tip.ability"
                : "gui.iceandfire_fabric.exiled.tip.ability_resting", IafKeybinds.exiledMemory.getTranslatedKeyMessage()), ready));
        return info;
    }

    // --- drawing helpers -------------------------------------------------

    /** A wrapped paragraph from IafGui; returns the y below it. */
    private int paragraph(GuiGraphicsExtractor g, Component text, int x, int y, int width, int color, float scale, int maxLines) {
        return y + IafGui.paragraph(g, font, text, x, y, width, color, scale, maxLines, false, false);
    }

    /**
     * Every translated line this screen draws, checked against its box. A line is
     * reported when it doesn't fit whole, or when fitting it would shrink it below
     * {@code least} of its authored scale.
     */
    public static List<String> unfit(float least) {
        // Runs outside any open screen, using the client font and IafGui's layout to measure each
        // line the pages draw.
        Font font = Minecraft.getInstance().font;
        List<String> out = new ArrayList<>();
        // A box is {width, authored scale in percent, max lines}. A line is reported when it can't
        // fit whole, or when its fitted scale times squeeze falls under the authored scale times
        // least. At 85% and least 0.8 the floor is 0.68.
        BiConsumer<Component, int[]> check = (text, box) -> {
            IafGui.Layout l = IafGui.layout(font, text, box[0], box[1] / 100f, box[2]);
            if (!l.whole() || l.scale() * l.squeeze() < box[1] / 100f * least) out.add(text.getString());
        };
        /* box = {width, authored%, maxLines} at the narrowest each page allots */
        check.accept(Component.translatable("exiled.iceandfire_fabric.meet.2"), new int[]{228, 100, 4});
        check.accept(Component.translatable("gui.iceandfire_fabric.exiled.lore"), new int[]{228, 85, 4});
        check.accept(Component.translatable("gui.iceandfire_fabric.exiled.lore"), new int[]{226, 85, 3});
        int w = 106; /* the quest detail's text width */
        check.accept(Component.translatable("gui.iceandfire_fabric.exiled.pick"), new int[]{w, 85, 4});
        for (ExiledQuest quest : ExiledQuest.values()) {
            check.accept(Component.translatable("exiled.iceandfire_fabric.quest." + quest.key()), new int[]{w, 100, 2});
            check.accept(Component.translatable("exiled.iceandfire_fabric.quest." + quest.key() + ".desc"), new int[]{w, 80, 7});
        }
        check.accept(Component.translatable("gui.iceandfire_fabric.exiled.quest.locked_desc"), new int[]{w, 80, 7});
        for (String state : List.of("done", "passed", "active", "offered", "open", "locked", "waiting")) {
            check.accept(Component.translatable("gui.iceandfire_fabric.exiled.quest." + state), new int[]{w, 75, 1});
        }
        check.accept(Component.translatable("gui.iceandfire_fabric.exiled.gifts.title", 50), new int[]{226, 85, 2});
        check.accept(Component.translatable("gui.iceandfire_fabric.exiled.ability.desc", 64), new int[]{148, 75, 3});
        /* hover tips and other lines shown in the bottom strip */
        int[] strip = {336, 85, 2};
        for (String key : List.of("hint", "tip.bond", "tip.adopt", "tip.talk", "tip.summon",
                "tip.rest", "tip.talk_mode", "tip.guide", "tip.accept", "tip.accept_switch",
                "tip.later", "tip.drop", "tip.ability", "tip.ability_resting", "gift_ice.desc")) {
            check.accept(Component.translatable("gui.iceandfire_fabric.exiled." + key, 99, "K"), strip);
        }
        check.accept(Component.translatable("gui.iceandfire_fabric.exiled.tip.stat",
                Component.translatable("pixie.iceandfire_fabric.element.0"), 50), strip);
        check.accept(Component.translatable("gui.iceandfire_fabric.exiled.memories", 14, 14), strip);
        check.accept(Component.translatable("gui.iceandfire_fabric.exiled.memories_all", 14, 14), strip);
        return out;
    }

    /** A line at three-quarter scale, fitted to its width by IafGui. */
    private void small(GuiGraphicsExtractor g, String text, int x, int y, int width, int color, boolean centered) {
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(0.75f, 0.75f);
        // Drawn at 0.75 scale, so the box is widened in unscaled units to keep the given on-screen
        // width: 104 px becomes 138.
        int room = (int) (width / 0.75f);
        if (centered) IafGui.fitCentered(g, font, text, 0, 0, room, color);
        else IafGui.fit(g, font, text, 0, 0, room, color);
        g.pose().popMatrix();
    }

    /** The bottom strip: what the cursor rests on, or the hint. */
    private void strip(GuiGraphicsExtractor g, @Nullable Component info) {
        // The strip sits at y 192 to 212, just inside the 214 px layout.
        int y = STRIP + 6;
        g.fill(8, y, W - 8, y + 20, 0x50000000);
        // Without a hover line it falls back to the hint in dark grey italics with a dimmer
        // colour.
        Component text = info != null ? info
                : Component.translatable("gui.iceandfire_fabric.exiled.hint")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
        paragraph(g, text, 12, y + 2, W - 24, info != null ? 0xFFE8ECF4 : 0xFF70788A, 0.85f, 2);
    }

    /**
     * Lifts each channel by 30, capped at 255, and forces alpha opaque: 0xFF203040 becomes
     * 0xFF3E4E5E and a channel of 240 stops at 255.
     */
    private static int brighter(int color) {
        int r = Math.min(255, ((color >> 16) & 0xFF) + 30);
        int gr = Math.min(255, ((color >> 8) & 0xFF) + 30);
        int b = Math.min(255, (color & 0xFF) + 30);
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }

    /**
     * Returning false keeps a singleplayer world running while the screen is open, so cooldowns
     * and the portrait animation keep moving.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** One dot colour per element. */
    private static final class GuiPixieBondsColors {
        /**
         * RGB only, with no alpha; the caller ORs in 0xFF000000.
         */
        private static final int[] COLORS = {0xF7A8C8, 0xC9A0F5, 0x8FD3F5, 0x9FE39A, 0xF9CF6E};

        /**
         * floorMod wraps any index into the table, so 6 gives entry 1 and -1 gives entry 4.
         */
        static int of(int color) {
            return COLORS[Math.floorMod(color, COLORS.length)];
        }
    }
}
