/*
 * Lists the cached effect configs as rows of buttons and sends enable toggles, removals and a
 * full-list request to the server. On m_7856_ the screen copies and sorts the static key cache,
 * builds its widgets and sends REQUEST_ALL. The reply reaches updateCache, which refills the
 * static caches and, while a screen is held in currentInstance, re-sorts and rebuilds that screen.
 * scrollOffset picks which slice of keys gets buttons, and every change rebuilds all widgets
 * through m_232761_. m_7379_ clears currentInstance so that later cache updates leave the closed
 * screen alone.
 */
package me.quanovel.mob_effects_modifier.gui;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.network.Networking;
import me.quanovel.mob_effects_modifier.network.RequestConfigUpdatePacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class BuffConfigScreen extends Screen {

    /**
     * Layout in pixels: rows start 40 down, each row takes 30, and the three small buttons per row
     * are 30 wide with 4 between buttons.
     */
    private static final int LIST_TOP = 40;
    private static final int ITEM_HEIGHT = 30;
    private static final int LEFT_X = 40;
    private static final int SPACING = 4;
    private static final int BUTTON_WIDTH = 30;

    /**
     * Sorted copy of cachedKeys; scrollOffset and row positions index into this list, not into the
     * cache.
     */
    private List<String> keys;
    private int scrollOffset;
    private final Screen parentScreen;

    /**
     * Static so that updateCache, which has no screen reference, can refresh the open screen.
     */
    private static BuffConfigScreen currentInstance;
    /**
     * Static so it outlives each screen; updateCache assigns the caller's list here, and screens
     * work on their own copies.
     */
    private static List<String> cachedKeys = new ArrayList<>();
    private static final Map<String, EffectConfig> cachedConfigs = new LinkedHashMap<>();

    public BuffConfigScreen() {
        super(Component.m_237115_("gui.mob_effects_modifier.config_title"));
        this.parentScreen = null;
    }

    public BuffConfigScreen(Screen parent) {
        super(Component.m_237115_("gui.mob_effects_modifier.config_title"));
        this.parentScreen = parent;
    }

    @Override
    protected void m_7856_() {
        // Set before the request goes out, so the server's reply can refresh this screen.
        currentInstance = this;

        this.keys = new ArrayList<>(cachedKeys);
        sortKeys();
        scrollOffset = 0;
        buildWidgets();
        Networking.INSTANCE.sendToServer(new RequestConfigUpdatePacket(
                RequestConfigUpdatePacket.Action.REQUEST_ALL, ""));
    }

    /**
     * keys and configs are parallel lists; configs must be at least as long as keys or get(i)
     * throws. A repeated key keeps its last config but still appears twice in cachedKeys.
     */
    public static void updateCache(List<String> keys, List<EffectConfig> configs) {
        cachedKeys = keys;
        cachedConfigs.clear();
        for (int i = 0; i < keys.size(); i++) {
            cachedConfigs.put(keys.get(i), configs.get(i));
        }
        if (currentInstance != null) currentInstance.applyCache();
    }

    private void applyCache() {
        this.keys = new ArrayList<>(cachedKeys);
        sortKeys();
        // Keeps the offset within the new list, e.g. offset 9 with 12 keys and 5 visible becomes
        // min(9, 7) = 7; an empty list gives 0.
        scrollOffset = Math.min(scrollOffset, Math.max(0, keys.size() - maxVisible()));
        m_232761_();
    }

    /**
     * Orders by group, then by config name; a key with no cached config sorts as group 0 with an
     * empty name.
     */
    private void sortKeys() {
        keys.sort(Comparator
                .comparingInt((String k) -> { EffectConfig c = cachedConfigs.get(k); return c != null ? c.getGroup() : 0; })
                .thenComparing(k -> { EffectConfig c = cachedConfigs.get(k); return c != null ? c.getConfigName() : ""; }));
    }

    /**
     * E.g. f_96544_ = 240 gives (240 - 90) / 30 = 5 rows; a small value gives 0 or less, and then
     * no rows are built.
     */
    private int maxVisible() {
        return (f_96544_ - LIST_TOP - 50) / ITEM_HEIGHT;
    }

    private void buildWidgets() {
        m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mob_effects_modifier.back"),
                btn -> m_7379_()
        ).m_252987_(f_96543_ / 2 - 150 - 2, f_96544_ - 35, 150, 20).m_253136_());

        m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mob_effects_modifier.add_config"),
                btn -> openAddScreen()
        ).m_252987_(f_96543_ / 2 + 2, f_96544_ - 35, 150, 20).m_253136_());

        // Rows come only from the visible slice [scrollOffset, visibleEnd).
        int visibleEnd = Math.min(scrollOffset + maxVisible(), keys.size());
        int itemWidth = f_96543_ - LEFT_X * 2;

        for (int i = scrollOffset; i < visibleEnd; i++) {
            String key = keys.get(i);
            EffectConfig config = cachedConfigs.get(key);
            // Row y is taken from i, so a skipped key leaves its slot empty instead of shifting
            // later rows up.
            if (config == null) continue;

            int x = LEFT_X;
            int y = LIST_TOP + (i - scrollOffset) * ITEM_HEIGHT;

            m_142416_(Button.m_253074_(
                    Component.m_237113_(config.isEnabled() ? "§a●" : "○"),
                    btn -> {
                        // Flips the cached config object in place, sends it as an UPDATE, then
                        // rebuilds so the glyph shows the new state.
                        config.setEnabled(!config.isEnabled());
                        Networking.INSTANCE.sendToServer(new RequestConfigUpdatePacket(
                                RequestConfigUpdatePacket.Action.UPDATE, key, config));
                        m_232761_();
                    }
            ).m_252987_(x, y, BUTTON_WIDTH, ITEM_HEIGHT - 4).m_253136_());
            x += SPACING + BUTTON_WIDTH;

            // The name button is itemWidth minus three button widths, e.g. f_96543_ = 400 gives
            // itemWidth 320 and a 230-wide button.
            m_142416_(Button.m_253074_(
                    Component.m_237113_("[" + config.getGroup() + "] " + config.getConfigName()),
                    btn -> openEditScreen(key)
            ).m_252987_(x, y, itemWidth - BUTTON_WIDTH * 3, ITEM_HEIGHT - 4).m_253136_());
            x += SPACING + itemWidth - BUTTON_WIDTH * 3;

            m_142416_(Button.m_253074_(
                    Component.m_237113_("⧉"),
                    btn -> openCopyScreen(key)
            ).m_252987_(x, y, BUTTON_WIDTH, ITEM_HEIGHT - 4).m_253136_());
            x += SPACING + BUTTON_WIDTH;

            m_142416_(Button.m_253074_(
                    Component.m_237113_("✕"),
                    btn -> deleteAndRefresh(key)
            ).m_252987_(x, y, BUTTON_WIDTH, ITEM_HEIGHT - 4).m_253136_());
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 15, 0xFFFFFF);

        // Shows a 1-based range, e.g. offset 7 with 5 visible and 12 keys gives "8 - 12 / 12".
        if (keys.size() > maxVisible()) {
            String hint = (scrollOffset + 1) + " - " + Math.min(scrollOffset + maxVisible(), keys.size()) + " / " + keys.size();
            graphics.m_280488_(f_96547_, hint, f_96543_ - LEFT_X - f_96547_.m_92895_(hint), 28, 0x888888);
        }

        if (keys.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_("gui.mob_effects_modifier.no_configs"),
                    f_96543_ / 2, f_96544_ / 2, 0xAAAAAA);
        }

        // Runs last so the widgets draw over the background, title and hints.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        // A positive delta scrolls up by one row and a negative one scrolls down; when every row
        // fits, the event is left unconsumed.
        if (keys.size() > maxVisible()) {
            int maxOffset = keys.size() - maxVisible();
            if (scrollDelta > 0) {
                scrollOffset = Math.max(0, scrollOffset - 1);
            } else if (scrollDelta < 0) {
                scrollOffset = Math.min(maxOffset, scrollOffset + 1);
            }
            m_232761_();
            return true;
        }
        return false;
    }

    private void openAddScreen() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new AddEditConfigScreen(null, null));
        }
    }

    private void openEditScreen(String key) {
        EffectConfig config = cachedConfigs.get(key);
        if (this.f_96541_ != null && config != null) {
            this.f_96541_.m_91152_(new AddEditConfigScreen(config, key));
        }
    }

    private void openCopyScreen(String key) {
        EffectConfig original = cachedConfigs.get(key);
        if (this.f_96541_ != null && original != null) {
            // The Gson round trip gives a separate object, so editing the copy leaves the cached
            // config unchanged.
            EffectConfig copy = deepCopy(original);
            copy.setConfigName(original.getConfigName() + Component.m_237115_("gui.mob_effects_modifier.copy_suffix").getString());
            // A null key is passed, as openAddScreen does.
            this.f_96541_.m_91152_(new AddEditConfigScreen(copy, null));
        }
    }

    private EffectConfig deepCopy(EffectConfig original) {
        com.google.gson.Gson gson = new GsonBuilder().create();
        String json = gson.toJson(original);
        return gson.fromJson(json, EffectConfig.class);
    }

    private EffectConfig getConfig(String key) {
        return cachedConfigs.get(key);
    }

    /**
     * Nothing is removed locally; the row stays until updateCache brings a new list.
     */
    private void deleteAndRefresh(String key) {
        Networking.INSTANCE.sendToServer(new RequestConfigUpdatePacket(RequestConfigUpdatePacket.Action.REMOVE, key));
    }

    @Override
    protected void m_232761_() {
        m_169413_();
        buildWidgets();
    }

    @Override
    public void m_7379_() {
        // Cleared before switching screens so that cache updates no longer rebuild this screen.
        currentInstance = null;
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parentScreen);
        }
    }
}
