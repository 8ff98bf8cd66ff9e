/*
 * Draws a scrollable list of configs, one row per key with toggle, edit, copy and delete buttons,
 * plus back and add buttons at the bottom. Subclasses supply the shared cache and the packets;
 * this class reads the cache and sends requests but never changes the key list itself. m_7856_
 * registers the screen, copies and sorts the keys, builds widgets, then asks for all data; when
 * data arrives, applyCache re-sorts and rebuilds while keeping scrollOffset in range. Scrolling
 * shifts by one row and rebuilds through m_232761_, and m_7379_ unregisters before going back to
 * parentScreen.
 */
package me.quanovel.mob_effects_modifier.gui;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import me.quanovel.mob_effects_modifier.config.BaseConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * GUI 配置列表界面基类
 */
@OnlyIn(Dist.CLIENT)
public abstract class BaseConfigScreen<T extends BaseConfig> extends Screen {

    protected static final int LIST_TOP = 40;
    /**
     * Row pitch; buttons are ITEM_HEIGHT - 4 tall, leaving a 4 pixel gap between rows.
     */
    protected static final int ITEM_HEIGHT = 30;
    protected static final int LEFT_X = 40;
    protected static final int SPACING = 4;
    protected static final int BUTTON_WIDTH = 30;

    /**
     * Sorted copy of the cached keys; rows shown are indices scrollOffset up to scrollOffset +
     * maxVisible().
     */
    protected List<String> keys;
    protected int scrollOffset;
    protected final Screen parentScreen;

    // ===== 子类必须实现 =====

    protected abstract List<String> getCachedKeys();

    protected abstract Map<String, T> getCachedConfigs();

    protected abstract BaseConfigScreen<?> getCurrentInstance();

    protected abstract void setCurrentInstance(BaseConfigScreen<?> instance);

    protected BaseConfigScreen(Component title, Screen parent) {
        super(title);
        this.parentScreen = parent;
    }

    protected abstract void openAddScreen();

    protected abstract Screen createEditScreen(T config, String existingKey);

    protected abstract void sendUpdatePacket(String key, T config);

    protected abstract void sendDeletePacket(String key);

    protected abstract void sendRequestAllPacket();

    // ===== 基类共享逻辑 =====

    @Override
    protected void m_7856_() {
        // Registered before the request so that a reply passed to setCachedData reaches this
        // screen.
        setCurrentInstance(this);
        // Copied so sorting does not reorder the subclass's shared list.
        keys = new ArrayList<>(getCachedKeys());
        sortKeys();
        scrollOffset = 0;
        buildWidgets();
        sendRequestAllPacket();
    }

    protected void applyCache() {
        keys = new ArrayList<>(getCachedKeys());
        sortKeys();
        // Keeps the window inside the new list: with scrollOffset 8, 10 keys and maxVisible 5, it
        // becomes min(8, 5) = 5; with fewer keys than fit, it becomes 0.
        scrollOffset = Math.min(scrollOffset, Math.max(0, keys.size() - maxVisible()));
        this.m_232761_();
    }

    /**
     * Orders by group ascending, then by name; a key with no config sorts as group 0 with an empty
     * name.
     */
    private void sortKeys() {
        keys.sort(Comparator
                .comparingInt((String k) -> {
                    T config = getConfig(k);
                    return config != null ? config.getGroup() : 0;
                })
                .thenComparing(k -> {
                    T config = getConfig(k);
                    return config != null ? config.getConfigName() : "";
                }));
    }

    private int maxVisible() {
        // Rows that fit between LIST_TOP and a 50 pixel bottom band; with f_96544_ at 240, (240 -
        // 40 - 50) / 30 = 5.
        return (this.f_96544_ - LIST_TOP - 50) / ITEM_HEIGHT;
    }

    protected T getConfig(String key) {
        return getCachedConfigs().get(key);
    }

    protected void buildWidgets() {
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mob_effects_modifier.back"), b -> m_7379_()
        ).m_252987_(this.f_96543_ / 2 - 150 - 2, this.f_96544_ - 35, 150, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mob_effects_modifier.add_config"), b -> openAddScreen()
        ).m_252987_(this.f_96543_ / 2 + 2, this.f_96544_ - 35, 150, 20).m_253136_());

        // Last index to draw, exclusive.
        int visibleEnd = Math.min(scrollOffset + maxVisible(), keys.size());
        int itemWidth = this.f_96543_ - LEFT_X * 2;

        for (int i = scrollOffset; i < visibleEnd; i++) {
            String key = keys.get(i);
            T config = getConfig(key);
            // A key with no config gets no buttons, but its slot stays blank because y is computed
            // from i.
            if (config == null) continue;

            int x = LEFT_X;
            int y = LIST_TOP + (i - scrollOffset) * ITEM_HEIGHT;

            // 启用/禁用按钮
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_(config.isEnabled() ? "§a●" : "○"),
                    b -> {
                        // Mutates the cached config object in place, sends it, then rebuilds so
                        // the toggle symbol changes.
                        config.setEnabled(!config.isEnabled());
                        sendUpdatePacket(key, config);
                        this.m_232761_();
                    }
            ).m_252987_(x, y, BUTTON_WIDTH, ITEM_HEIGHT - 4).m_253136_());

            x += BUTTON_WIDTH + SPACING;

            // 编辑按钮
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("[" + config.getGroup() + "] " + config.getConfigName()),
                    b -> {
                        if (f_96541_ != null) {
                            f_96541_.m_91152_(createEditScreen(config, key));
                        }
                    }
            ).m_252987_(x, y, itemWidth - BUTTON_WIDTH * 3, ITEM_HEIGHT - 4).m_253136_());

            // With f_96543_ at 400, itemWidth is 320, the edit button spans 74 to 304, copy starts
            // at 308 and delete at 342.
            x += itemWidth - BUTTON_WIDTH * 3 + SPACING;

            // 复制按钮
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("⧉"),
                    b -> openCopyScreen(key)
            ).m_252987_(x, y, BUTTON_WIDTH, ITEM_HEIGHT - 4).m_253136_());

            x += BUTTON_WIDTH + SPACING;

            // 删除按钮
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("✕"),
                    b -> deleteAndRefresh(key)
            ).m_252987_(x, y, BUTTON_WIDTH, ITEM_HEIGHT - 4).m_253136_());
        }
    }

    /**
     * Copies through a JSON round trip, appends the translated suffix to the name, and opens the
     * editor with no existing key, as the add screen does.
     */
    protected void openCopyScreen(String key) {
        T original = getConfig(key);
        if (f_96541_ != null && original != null) {
            T copy = deepCopy(original);
            copy.setConfigName(original.getConfigName() + Component.m_237115_("gui.mob_effects_modifier.copy_suffix").getString());
            f_96541_.m_91152_(createEditScreen(copy, null));
        }
    }

    @SuppressWarnings("unchecked")
    protected T deepCopy(T original) {
        String json = new GsonBuilder().create().toJson(original);
        // Deserialises into the runtime class, so fields of the concrete config type are kept.
        return (T) new GsonBuilder().create().fromJson(json, original.getClass());
    }

    protected void deleteAndRefresh(String key) {
        // Only sends the request; the row stays until the cache is replaced and applyCache runs.
        sendDeletePacket(key);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // 页码指示器
        if (keys.size() > maxVisible()) {
            // With scrollOffset 3, maxVisible 5 and 12 keys this reads "4 - 8 / 12", right-aligned
            // to f_96543_ - LEFT_X.
            String pageInfo = (scrollOffset + 1) + " - "
                    + Math.min(scrollOffset + maxVisible(), keys.size())
                    + " / " + keys.size();
            graphics.m_280488_(this.f_96547_, pageInfo,
                    this.f_96543_ - LEFT_X - this.f_96547_.m_92895_(pageInfo),
                    LIST_TOP - 12, 0x888888);
        }

        if (keys.isEmpty()) {
            graphics.m_280653_(
                    this.f_96547_,
                    Component.m_237115_("gui.mob_effects_modifier.no_configs"),
                    this.f_96543_ / 2,
                    this.f_96544_ / 2,
                    0xAAAAAA
            );
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        // When every row fits, the event is reported as not handled.
        if (keys.size() > maxVisible()) {
            int maxOffset = keys.size() - maxVisible();
            // Positive delta moves up one row and negative down one, clamped between 0 and
            // maxOffset.
            if (scrollDelta > 0) {
                scrollOffset = Math.max(0, scrollOffset - 1);
            } else if (scrollDelta < 0) {
                scrollOffset = Math.min(maxOffset, scrollOffset + 1);
            }
            this.m_232761_();
            return true;
        }
        return false;
    }

    // 只重建控件，不重新执行初始化（避免重置滚动位置和重复请求）
    @Override
    protected void m_232761_() {
        this.m_169413_();
        buildWidgets();
    }

    @Override
    public void m_7379_() {
        // Unregistered first so a later setCachedData does not rebuild a closed screen.
        setCurrentInstance(null);
        if (f_96541_ != null) {
            f_96541_.m_91152_(parentScreen);
        }
    }
}
