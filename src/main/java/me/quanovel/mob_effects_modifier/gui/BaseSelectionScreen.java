/*
 * Shows a scrollable, searchable list of string entries in which each row is a button whose label
 * and colour follow whether the subclass reports that entry as selected. The full list is built
 * once in the constructor, search text narrows it into filteredEntries, and scrollOffset picks the
 * first visible row. Every click, search edit, toggle or scroll ends in m_232761_, which re-adds
 * the search box and calls buildListWidgets to recreate every button from current state.
 * Subclasses supply the entries and the click and selection logic, and may add widgets, text and
 * buttons through the hook methods.
 */
package me.quanovel.mob_effects_modifier.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * 列表选择界面基类（效果或生物）。
 * <p>
 * 内置搜索框、全选/反选按钮等统一布局，子类只需实现数据源和点击回调。
 */
@OnlyIn(Dist.CLIENT)
public abstract class BaseSelectionScreen extends Screen {
    protected static final int LIST_TOP = 80;
    protected static final int SCREEN_TOP = 32;
    protected static final int LEFT_X = 40;

    protected EditBox searchBox;
    protected List<String> allEntries;
    protected List<String> filteredEntries;
    protected int scrollOffset;
    /** 记录全选按钮状态 */
    protected boolean isSelectAll = false;

    /** N/ID 切换：true 显示名称，false 显示 ID */
    protected boolean switchIdToName;

    protected BaseSelectionScreen(Component title) {
        super(title);
        // buildAllEntries runs inside the superclass constructor, before any subclass field is
        // assigned, so implementations must not depend on their own instance fields.
        this.allEntries = buildAllEntries();
        // filteredEntries is only ever replaced as a whole, never changed in place, so a later
        // stream toList result is never mutated.
        this.filteredEntries = new ArrayList<>(allEntries);
        this.scrollOffset = 0;
        this.switchIdToName = true;
    }

    // ---- 抽象方法 ----

    /** 构建完整的候选条目列表（效果ID / 生物ID） */
    protected abstract List<String> buildAllEntries();

    /** 某条目被点击时的回调 */
    protected abstract void onEntryClicked(String entryId);

    /** 某条目是否处于选中状态 */
    protected abstract boolean isSelected(String entryId);

    // ---- 可选 hook ----

    /** 在某个条目行旁额外放置控件，y = 条目行的纵坐标 */
    protected void buildExtraWidgets(String entryId, int y) {}

    /** 在某个条目行旁额外渲染文本 */
    protected void renderExtraText(GuiGraphics graphics, String entryId, int y) {}

    /** 追加额外按钮 */
    protected void buildExtraButtons() {}

    /** 全选当前搜索结果的回调 */
    protected void onSelectAllClicked() {}

    /** 全不选当前搜索结果的回调 */
    protected void onUnselectAllClicked() {}

    /** 反选当前搜索结果的回调 */
    protected void onInvertSelectionClicked() {}

    // ---- 布局参数 ----

    protected int itemSpacing() {
        return 22;
    }

    protected int maxVisible() {
        // Rows fit in the height left below LIST_TOP, minus 22 and 10 more. For example, with
        // f_96544_ at 240: (240 - 80 - 22 - 10) / 22 = 128 / 22 = 5 rows.
        return (this.f_96544_ - LIST_TOP - 22 - 10) / itemSpacing();
    }

    protected int entryWidth() {
        return this.f_96543_ - 80;
    }

    // ---- 核心实现 ----

    protected Component entryLabel(String entryId) {
        // The translation key depends on selection state, and the name or raw ID is passed as its
        // argument. Selected rows are green and the rest are white.
        String action = isSelected(entryId) ? "gui.mob_effects_modifier.check_x" : "gui.mob_effects_modifier.uncheck_x";
        String idOrName = switchIdToName ? getDisplayName(entryId) : entryId;
        return Component.m_237110_(action, idOrName)
                .m_130940_(isSelected(entryId) ? ChatFormatting.GREEN : ChatFormatting.WHITE);
    }

    /**
     * 返回条目的显示名称（效果名/生物名），子类覆盖。
     * 默认返回 ID。
     */
    protected String getDisplayName(String entryId) {
        return entryId;
    }

    /** jecharacters（拼音搜索）是否已安装 */
    private static final boolean JECHARACTERS_LOADED = checkJECharacters();

    /**
     * This is evaluated once, when the class loads, so pinyin matching is either on or off for the
     * whole session.
     */
    private static boolean checkJECharacters() {
        try {
            Class.forName("me.towdium.jecharacters.utils.Match");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void m_7856_() {
        this.searchBox = new EditBox(this.f_96547_, LEFT_X, SCREEN_TOP,
                (this.f_96543_ - 80) / 2, 20, Component.m_237119_());
        this.searchBox.m_257771_(Component.m_237115_("gui.mob_effects_modifier.search"));
        // The responder makes every edit in the box refilter the list and rebuild the widgets.
        this.searchBox.m_94151_(this::onSearchChanged);
        this.m_142416_(this.searchBox);
        buildListWidgets();
    }

    protected void onSearchChanged(String text) {
        // The query is lowercased and trimmed, so " Zom " filters by "zom", and an all-space query
        // counts as empty.
        String lower = text.toLowerCase().trim();
        if (lower.isEmpty()) {
            this.filteredEntries = new ArrayList<>(this.allEntries);
        } else {
            this.filteredEntries = this.allEntries.stream()
                    .filter(entry -> matchesSearch(entry, lower))
                    .toList();
        }
        // Scrolling resets to the top because the old offset may lie past the end of the shorter
        // filtered list.
        this.scrollOffset = 0;
        this.m_232761_();
    }

    /**
     * 多语言搜索匹配：先纯文本匹配，再拼音匹配。
     */
    private boolean matchesSearch(String entryId, String lower) {
        // 1. 直接匹配 entryId（最快）
        if (entryId.toLowerCase().contains(lower)) return true;
        // 2. 显示名称纯文本匹配
        if (getDisplayName(entryId).toLowerCase().contains(lower)) return true;
        // 3. jecharacters 拼音匹配
        if (JECHARACTERS_LOADED) {
            // This is reached only when neither the ID nor the display name contains the query. It
            // passes the display name as it stands, not lowercased.
            return pinyinMatch(getDisplayName(entryId), lower);
        }
        return false;
    }

    /** 通过反射调用 jecharacters 的 Match.contains，失败时视为不匹配 */
    private boolean pinyinMatch(String translatedName, String filter) {
        try {
            // The lookup uses reflection, and any exception, such as a missing class or a changed
            // method signature, counts as no match.
            Class<?> matchClass = Class.forName("me.towdium.jecharacters.utils.Match");
            return (boolean) matchClass.getMethod("contains", String.class, CharSequence.class)
                    .invoke(null, translatedName, filter);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 调整搜索框宽度并重建列表区域及按钮。
     */
    protected void buildListWidgets() {
        // The width is recomputed on every rebuild, so it follows the current f_96543_.
        int searchBoxWidth = (this.f_96543_ - 80) / 2;
        this.searchBox.m_93674_(searchBoxWidth);

        // N/ID 切换按钮（搜索框右侧）
        this.m_142416_(Button.m_253074_(
                switchIdToName ? Component.m_237113_("N") : Component.m_237113_("ID"),
                btn -> {
                    // The button reads "N" while display names are shown and "ID" while raw IDs
                    // are shown. The rebuild redraws both this button and every row label.
                    switchIdToName = !switchIdToName;
                    m_232761_();
                })
                .m_252987_(LEFT_X + searchBoxWidth + 4, SCREEN_TOP, 20, 20)
                .m_253136_());

        // The end of the visible range is clamped to the list size. For example, with 30 entries,
        // offset 27 and 5 visible rows, the end is 30 and only three rows are built.
        int visibleEnd = Math.min(scrollOffset + maxVisible(), filteredEntries.size());
        for (int i = scrollOffset; i < visibleEnd; i++) {
            String entryId = filteredEntries.get(i);
            // Rows are placed relative to the scroll offset. With offset 10, entry 12 sits at 80 +
            // 2 * 22 = 124.
            int y = LIST_TOP + (i - scrollOffset) * itemSpacing();

            this.m_142416_(Button.m_253074_(
                    entryLabel(entryId),
                    btn -> {
                        // Each lambda captures its own entryId. The rebuild afterwards refreshes
                        // that row's label and colour.
                        onEntryClicked(entryId);
                        m_232761_();
                    })
                    .m_252987_(LEFT_X, y, entryWidth(), 20)
                    .m_253136_());

            // The hook gets the same y as the row button, so extra widgets line up with their row.
            buildExtraWidgets(entryId, y);
        }

        // 工具按钮
        int utilY = 56;
        // The base class flips isSelectAll itself before calling the hook, so hooks see the new
        // value. Only this button and subclasses change the flag, and it is not recomputed from
        // data here.
        this.m_142416_(Button.m_253074_(
                isSelectAll ? Component.m_237115_("gui.mob_effects_modifier.check_box")
                        : Component.m_237115_("gui.mob_effects_modifier.uncheck_box"),
                btn -> {
                    if (isSelectAll) {
                        isSelectAll = false;
                        onUnselectAllClicked();
                    } else {
                        isSelectAll = true;
                        onSelectAllClicked();
                    }
                    m_232761_();
                })
                .m_252987_(LEFT_X, utilY, 20, 20)
                .m_253136_());
        // This button does not rebuild the widgets, so onInvertSelectionClicked must call
        // m_232761_ itself for the labels to change.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mob_effects_modifier.invert_selection"),
                btn -> onInvertSelectionClicked())
                .m_252987_(LEFT_X + 22, utilY, 40, 20)
                .m_253136_());

        // 返回按钮
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mob_effects_modifier.back"),
                btn -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 35, 100, 20)
                .m_253136_());

        // Extra buttons are added after all base widgets.
        buildExtraButtons();
    }

    /**
     * The same EditBox instance is re-added after m_169413_, so its typed text carries across
     * every rebuild.
     */
    protected void m_232761_() {
        this.m_169413_();
        this.m_142416_(this.searchBox);
        buildListWidgets();
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order is m_280273_, title, scroll range, empty notice and extra text, and super
        // draws the widgets last, on top.
        this.m_280273_(graphics);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0x888888);

        if (filteredEntries.size() > maxVisible()) {
            // The range shows only when the list overflows. For example, with 30 entries, offset 0
            // and 5 visible, it reads "1 - 5 / 30", right-aligned to f_96543_ - LEFT_X.
            String scrollInfo = (scrollOffset + 1) + " - "
                    + Math.min(scrollOffset + maxVisible(), filteredEntries.size())
                    + " / " + filteredEntries.size();
            graphics.m_280488_(this.f_96547_, scrollInfo,
                    this.f_96543_ - LEFT_X - this.f_96547_.m_92895_(scrollInfo), LIST_TOP - 12, 0xFFFFFF);
        }

        if (filteredEntries.isEmpty()) {
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.mob_effects_modifier.no_match"),
                    this.f_96543_ / 2, this.f_96544_ / 2, 0x888888);
        }

        // 额外文本
        int visibleEnd = Math.min(scrollOffset + maxVisible(), filteredEntries.size());
        // The visible range is computed the same way as in buildListWidgets, so each extra text
        // lines up with its row button.
        for (int i = scrollOffset; i < visibleEnd; i++) {
            int entryY = LIST_TOP + (i - scrollOffset) * itemSpacing();
            renderExtraText(graphics, filteredEntries.get(i), entryY);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        // Scrolling is consumed only when the list overflows. Positive delta moves up one row and
        // negative moves down one, clamped to 0 through size minus maxVisible, e.g. at most 25 for
        // 30 entries with 5 visible. The widgets are rebuilt even when the offset does not change.
        if (filteredEntries.size() > maxVisible()) {
            int maxOffset = filteredEntries.size() - maxVisible();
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
}
