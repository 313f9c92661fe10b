/*
 * Builds and draws a centered dashboard panel that switches the detector on or off, adds and
 * removes allies, and lets the user pick names from a filtered, scrollable list of online players,
 * passing those actions to the DangerAlertClient it was given. method_25426 lays out every widget
 * from the current panel size and is run again through method_41843 after each change, so the
 * scroll offset, filter text and typed username are kept in fields to survive the rebuild.
 * Drawing, the scroll wheel, and scrollbar clicks and drags each work out the same track geometry
 * and visible-row count on their own, so they must stay in step with the layout. A click sound
 * plays when the screen opens and once when it closes.
 */
package com.elteren.donutsmp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class AlerterScreen extends class_437 {
    private final DangerAlertClient mod;
    private class_342 username;
    private class_342 filterField;
    /**
     * Index of the first online-player row shown; the layout, the wheel and the drag code each
     * clamp it to the range 0 to list size minus visible rows.
     */
    private int playerScroll;
    /**
     * Applied only when the search button is pressed, not while typing; it also refills the filter
     * field after each rebuild.
     */
    private String filterText = "";
    /**
     * Set when a press lands on the scrollbar track and cleared on any release.
     */
    private boolean draggingScrollbar;
    /**
     * Keeps the close sound to one play even if method_25419 runs more than once.
     */
    private boolean closeSoundPlayed;
    /**
     * Snapshot of mod.onlinePlayers() taken at each layout pass; it is empty until the first
     * layout.
     */
    private List<String> serverPlayers = List.of();

    public AlerterScreen(DangerAlertClient mod) {
        super(class_2561.method_43470("Alerter Dashboard"));
        this.mod = mod;
        // The sound is skipped when the client has no player (field_1724 is null).
        this.playUiSound(1.25f);
    }

    private int panelWidth() {
        // Clamped to 320..760 while leaving a 12px margin per side when there is room; a
        // 300px-wide window still gets 320, so the panel can overhang.
        return Math.min(760, Math.max(320, this.field_22789 - 24));
    }

    private int panelHeight() {
        return Math.min(430, Math.max(220, this.field_22790 - 24));
    }

    private int panelLeft() {
        // Goes negative when the panel is wider than the screen, for example (300 - 320) / 2 =
        // -10.
        return (this.field_22789 - this.panelWidth()) / 2;
    }

    private int panelTop() {
        return (this.field_22790 - this.panelHeight()) / 2;
    }

    protected void method_25426() {
        int l = this.panelLeft();
        int t = this.panelTop();
        int w = this.panelWidth();
        int h = this.panelHeight();
        int r = l + w;
        int navY = t + 43;
        // Two equal columns after 40px of margins and gutter; a 760px panel gives 360 per column.
        int colW = (w - 40) / 2;
        this.serverPlayers = this.mod.onlinePlayers();

        this.method_37063(class_4185.method_46430(class_2561.method_43470("ON \u2713"), b -> this.mod.setEnabledFromScreen(true)).method_46434(r - 140, navY, 64, 18).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("OFF \u2715"), b -> this.mod.setEnabledFromScreen(false)).method_46434(r - 72, navY, 64, 18).method_46431());

        // Leaves 132px for the two buttons (4 + 56 + 4 + 68); at the minimum 320px panel colW is
        // 140, so the field shrinks to 8px.
        int inputW = Math.min(150, colW - 132);
        // The old field widget is replaced on every rebuild, so its text is carried over here.
        String typed = this.username == null ? "" : this.username.method_1882();
        this.username = new class_342(this.field_22793, l + 12, t + 82, inputW, 18, class_2561.method_43470("Username"));
        this.username.method_1880(16);
        this.username.method_1852(typed);
        this.username.method_47404(class_2561.method_43470("type a username").method_27692(class_124.field_1063));
        this.method_37063(this.username);
        int addX = l + 16 + inputW;
        // Sends the raw field text to the mod, then clears it and rebuilds so the ally column
        // shows the change.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+ Ally"), b -> { this.mod.addAllyFromScreen(this.username.method_1882()); this.username.method_1852(""); this.method_41843(); }).method_46434(addX, t + 82, 56, 18).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("\u2212 Unally"), b -> { this.mod.removeAllyFromScreen(this.username.method_1882()); this.username.method_1852(""); this.method_41843(); }).method_46434(addX + 60, t + 82, 68, 18).method_46431());

        int onlineX = l + 12;
        int allyX = l + 28 + colW;
        int y = t + 122;
        int maxY = t + h - 34;
        int filterW = Math.max(70, colW - 50);
        this.filterField = new class_342(this.field_22793, allyX, t + 82, filterW, 18, class_2561.method_43470("Filter"));
        this.filterField.method_1880(16);
        this.filterField.method_1852(this.filterText);
        this.filterField.method_47404(class_2561.method_43470("filter players").method_27692(class_124.field_1063));
        this.method_37063(this.filterField);
        // Commits the filter text, resets scrolling to the top, and rebuilds so only matching rows
        // get buttons.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("\u2315"), b -> { this.filterText = this.filterField.method_1882(); this.playerScroll = 0; this.method_41843(); }).method_46434(allyX + filterW + 4, t + 82, 38, 18).method_46431());
        List<String> online = this.filteredPlayers();
        // At most three 23px rows fit: a 430px panel gives (430 - 34 - 122) / 23 = 11, capped to
        // 3, and a 220px panel gives 2.
        int visible = Math.min(3, Math.max(1, (maxY - y) / 23));
        // A shorter filtered list can leave the old offset past the end, so it is pulled back
        // here.
        this.playerScroll = Math.min(this.playerScroll, Math.max(0, online.size() - visible));
        for (int i = this.playerScroll; i < online.size() && i < this.playerScroll + visible; i++) {
            String name = online.get(i);
            // Clicking a player only copies the name into the username field; adding still needs
            // the Ally button.
            this.method_37063(class_4185.method_46430(class_2561.method_43470(name), b -> this.username.method_1852(name)).method_46434(onlineX, y, colW, 20).method_46431());
            y += 23;
        }

        int allyY = t + 122;
        List<String> allyNames = new ArrayList<>(this.mod.allies());
        // Sorted copy for display; rows stop at maxY with no scrolling, so allies past that point
        // get no button.
        allyNames.sort(Comparator.naturalOrder());
        for (String name : allyNames) {
            if (allyY >= maxY) break;
            this.method_37063(class_4185.method_46430(class_2561.method_43470("\u2715 " + name), b -> { this.mod.removeAllyFromScreen(name); this.method_41843(); }).method_46434(allyX, allyY, colW, 20).method_46431());
            allyY += 23;
        }

        this.method_37063(class_4185.method_46430(class_2561.method_43470("\u2715 Close"), b -> this.method_25419()).method_46434(r - 82, t + h - 28, 70, 20).method_46431());
    }

    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        int l = this.panelLeft();
        int t = this.panelTop();
        int w = this.panelWidth();
        int h = this.panelHeight();
        int r = l + w;
        // Panel layers are drawn first, and super draws the widgets last so the buttons sit on
        // top.
        this.roundedFill(ctx, l, t, w, h, -267382504);
        this.roundedFill(ctx, l, t, w, 36, -14040);
        this.roundedFill(ctx, l + 8, t + 50, w - 16, h - 88, -15263198);

        ctx.method_25294(l + 12, t + 68, r - 12, t + 70, -14040);

        ctx.method_25294(l + 12, t + 74, l + 120, t + 76, -7707392);
        ctx.method_25294(r - 120, t + 74, r - 12, t + 76, -7707392);
        class_2561 title = class_2561.method_43470("\u26a0 ALERTED! \u26a0").method_27695(class_124.field_1079, class_124.field_1067);
        ctx.method_27535(this.field_22793, title, l + (w - this.field_22793.method_27525(title)) / 2, t + 8, -12970496);
        class_2561 subtitle = class_2561.method_43470("WARNING CONTROL CENTER").method_27695(class_124.field_1079, class_124.field_1067);
        ctx.method_27535(this.field_22793, subtitle, l + (w - this.field_22793.method_27525(subtitle)) / 2, t + 22, -12970496);
        // Spawn detection takes priority over the on/off label, but the colour still follows
        // isEnabled alone.
        String state = this.mod.isSpawnDetected() ? "SPAWN MODE" : this.mod.isEnabled() ? "ON \u2713" : "OFF \u2715";
        ctx.method_27535(this.field_22793, class_2561.method_43470("Detector: " + state).method_27692(this.mod.isEnabled() ? class_124.field_1077 : class_124.field_1079), r - 120, t + 11, -12970496);

        this.renderHeadingsAndScrollbar(ctx, l, t, w, h);

        super.method_25394(ctx, mx, my, delta);
    }

    private void roundedFill(class_332 ctx, int x, int y, int w, int h, int color) {
        // Three overlapping rectangles trim the corners by 2 to 4px; boxes under 8px get a plain
        // rectangle instead.
        if (w < 8 || h < 8) {
            ctx.method_25294(x, y, x + w, y + h, color);
            return;
        }
        ctx.method_25294(x + 4, y, x + w - 4, y + h, color);
        ctx.method_25294(x, y + 4, x + w, y + h - 4, color);
        ctx.method_25294(x + 2, y + 2, x + w - 2, y + h - 2, color);
    }

    private void renderHeadingsAndScrollbar(class_332 ctx, int l, int t, int w, int h) {
        ctx.method_27535(this.field_22793, class_2561.method_43470("\u26a0 ALLIES").method_27695(class_124.field_1054, class_124.field_1067), l + 12, t + 58, 16777215);
        ctx.method_27535(this.field_22793, class_2561.method_43470("\u26a0 ONLINE PLAYERS").method_27695(class_124.field_1054, class_124.field_1067), l + 12, t + 108, 16777215);
        ctx.method_27535(this.field_22793, class_2561.method_43470("\u2715 REMOVE ALLY").method_27695(class_124.field_1054, class_124.field_1067), l + (w - 40) / 2 + 28, t + 108, 16777215);

        int colW = (w - 40) / 2;
        // Places the track in the gap between the online column, which ends at l + 12 + colW, and
        // the ally column, which starts at l + 28 + colW.
        int trackX = l + 20 + colW;
        int trackTop = t + 122;
        int trackBottom = t + h - 34;
        List<String> online = this.filteredPlayers();
        int visible = Math.min(3, Math.max(1, (trackBottom - trackTop) / 23));
        if (online.size() > visible) {
            int trackLength = trackBottom - trackTop - 8;
            ctx.method_25294(trackX, trackTop + 4, trackX + 3, trackBottom - 4, -11183773);
            // Thumb size is proportional and at least 12px; with a 266px track, 3 visible rows and
            // 10 players it is 79px, and at the largest scroll of 7 it sits 187px down.
            int thumb = Math.max(12, trackLength * visible / online.size());
            int maxScroll = online.size() - visible;
            int thumbY = trackTop + 4 + (trackLength - thumb) * this.playerScroll / Math.max(1, maxScroll);
            ctx.method_25294(trackX - 2, thumbY, trackX + 5, thumbY + thumb, -14040);
        }
    }

    private List<String> filteredPlayers() {
        // With a blank filter the snapshot list itself is returned, not a copy.
        if (this.filterText.isBlank()) {
            return this.serverPlayers;
        }
        // Case-insensitive substring match using Locale.ROOT, so results do not depend on the
        // user's language settings.
        String needle = this.filterText.toLowerCase(Locale.ROOT);
        return this.serverPlayers.stream()
                .filter(name -> name.toLowerCase(Locale.ROOT).contains(needle))
                .toList();
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only the sign of the rounded amount is used, so each wheel step moves one row; amounts
        // under 0.5 round to 0 and do not scroll.
        int direction = Integer.signum((int)Math.round(verticalAmount));
        List<String> online = this.filteredPlayers();
        // panelHeight() - 156 equals trackBottom - trackTop, so the row count matches the layout.
        int visible = Math.min(3, Math.max(1, (this.panelHeight() - 156) / 23));
        int max = Math.max(0, online.size() - visible);
        // Subtracting means a positive wheel amount moves the list toward its start.
        int next = Math.max(0, Math.min(max, this.playerScroll - direction));
        if (next != this.playerScroll) {
            this.playerScroll = next;
            this.method_41843();
        }
        // Returns true even when nothing scrolled, so the wheel event is always consumed here.
        return true;
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int l = this.panelLeft();
        int t = this.panelTop();
        int w = this.panelWidth();
        int h = this.panelHeight();
        int colW = (w - 40) / 2;
        int trackX = l + 20 + colW;
        int trackTop = t + 122;
        int trackBottom = t + h - 34;
        int visible = Math.min(3, Math.max(1, (trackBottom - trackTop) / 23));
        // The hit area reaches 5px left and 8px right of the 3px track, and it only responds when
        // the filtered list overflows.
        if (mouseX >= trackX - 5 && mouseX <= trackX + 8 && mouseY >= trackTop && mouseY <= trackBottom && this.filteredPlayers().size() > visible) {
            this.draggingScrollbar = true;
            this.updateScroll(mouseY);
            return true;
        }
        return super.method_25402(click, doubled);
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (this.draggingScrollbar) {
            this.updateScroll(click.comp_4799());
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    public boolean method_25406(class_11909 click) {
        // Cleared before super handles the release, so a drag ends wherever the button is let go.
        this.draggingScrollbar = false;
        return super.method_25406(click);
    }

    private void updateScroll(double mouseY) {
        int t = this.panelTop();
        int h = this.panelHeight();
        int top = t + 122;
        int bottom = t + h - 34;
        int visible = Math.min(3, Math.max(1, (bottom - top) / 23));
        int count = this.filteredPlayers().size();
        int max = Math.max(0, count - visible);
        int length = bottom - top - 8;
        int thumb = Math.max(12, length * visible / Math.max(1, count));
        // Maps the thumb centre onto the track: with length 266 and thumb 79, a mouse at top + 4 +
        // 39.5 gives ratio 0, and 187px further down gives 1.
        double ratio = (mouseY - (top + 4) - thumb / 2.0) / Math.max(1, length - thumb);
        // Scales the ratio to a row index and clamps it, so dragging past either end stops at the
        // first or last offset.
        int next = Math.max(0, Math.min(max, (int)Math.round(ratio * max)));
        if (next != this.playerScroll) {
            this.playerScroll = next;
            this.method_41843();
        }
    }

    private void playUiSound(float pitch) {
        var client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.55f, pitch);
        }
    }

    public boolean method_25421() {
        return false;
    }

    public void method_25419() {
        if (!this.closeSoundPlayed) {
            this.closeSoundPlayed = true;
            this.playUiSound(0.9f);
        }
        // Passing null to the client's method_1507 leaves this screen; the guard above keeps the
        // sound from repeating.
        class_310.method_1551().method_1507(null);
    }
}
