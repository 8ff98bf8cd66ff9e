/*
 * Lets the user pick which registered attributes an AttributeConfig holds, and set an operation
 * and amount for each picked one. The base screen supplies the entry list, the filter, the
 * select-all flag and the row layout, and this subclass turns clicks into adds and removes on the
 * config's attribute list. That list is both the selection state and the stored data. A row counts
 * as selected only while a matching AttributeData exists, so unselecting discards its values and
 * reselecting starts again from 0.0 with ADDITION. Closing opens AddEditAttributeConfigScreen with
 * the same config and key.
 */
package me.quanovel.mob_effects_modifier.gui;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import me.quanovel.mob_effects_modifier.config.AttributeConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * 属性多选界面
 */
@OnlyIn(Dist.CLIENT)
public class AttributeSelectionScreen extends BaseSelectionScreen {

    /**
     * Edited in place through its attribute list and handed back to the editing screen on close.
     */
    private final AttributeConfig editingConfig;
    /**
     * Used only to pass back to the editing screen on close.
     */
    private final String editingKey;

    public AttributeSelectionScreen(AttributeConfig config, String key) {
        super(Component.m_237115_("gui.mob_effects_modifier.attribute_selection"));
        this.editingConfig = config;
        this.editingKey = key;
    }

    @Override
    protected List<String> buildAllEntries() {
        // Ids are registry keys as strings, sorted lexicographically so the rows keep a stable
        // order.
        return ForgeRegistries.ATTRIBUTES.getEntries().stream()
                .map(e -> e.getKey().m_135782_().toString())
                .sorted()
                .toList();
    }

    @Override
    protected String getDisplayName(String entryId) {
        Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(entryId));
        // Falls back to the raw id when the id is not in the registry.
        return attr != null ? Component.m_237115_(attr.m_22087_()).getString() : entryId;
    }

    @Override
    protected boolean isSelected(String entryId) {
        return editingConfig.getAttributeList().stream()
                .anyMatch(a -> a.getAttributeId().equals(entryId));
    }

    @Override
    protected int entryWidth() {
        // Half the screen width after an 80-pixel margin; a width of 480 gives a 200-pixel name
        // column, leaving the rest for the operation button and amount box.
        return (this.f_96543_ - 80) / 2;
    }

    @Override
    protected void onEntryClicked(String entryId) {
        List<AttributeConfig.AttributeData> attributes = editingConfig.getAttributeList();
            Optional<AttributeConfig.AttributeData> existing = attributes.stream()
                    .filter(a -> a.getAttributeId().equals(entryId))
                    .findFirst();
        // The add path runs only when no entry with this id exists, so clicking here never creates
        // a duplicate.
        if (existing.isPresent()) {
            attributes.remove(existing.get());
        } else {
            attributes.add(new AttributeConfig.AttributeData(entryId, 0.0, "ADDITION"));
        }
        // Keeps the select-all flag matching the visible entries after a single toggle.
        syncSelectAllState();
    }

    @Override
    protected void buildExtraWidgets(String entryId, int y) {
        // Unselected rows get no operation button or amount box.
        if (!isSelected(entryId)) return;

        AttributeConfig.AttributeData data = getAttributeData(entryId);
        int baseX = LEFT_X + entryWidth();

        // 操作按钮
        this.m_142416_(Button.m_253074_(
                Component.m_237113_(getOpDisplay(data.getOperation())),
                b -> {
                    // Cycles ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL, then back to ADDITION; the
                    // button's label is fixed when it is built, so the rebuild that follows is
                    // what shows the new operation.
                    data.setOperation(cycleOp(data.getOperation()));
                    this.m_232761_();
                }
        ).m_252987_(baseX + 4, y, 50, 20).m_253136_());

        // 数值输入框
        int editBoxWidth = this.f_96543_ - 80 - entryWidth() - 50 - 12;
        // The box fills what is left after the margins, the name column, the 50-pixel button and
        // 12 pixels of gaps; a width of 480 gives 480 - 80 - 200 - 50 - 12 = 138.
        EditBox amountBox = new EditBox(this.f_96547_, baseX + 58, y + 2, editBoxWidth, 16, Component.m_237119_());
        amountBox.m_94144_(formatDouble(data.getAmount()));
        // Accepts partial input such as "-" or "3." so a number can be typed one character at a
        // time; letters and a second dot are rejected.
        amountBox.m_94153_(s -> s.isEmpty() || s.equals("-") || s.matches("-?\\d*\\.?\\d*"));
        amountBox.m_94151_(s -> {
            // Empty text or a lone minus sign stores 0.0.
            if (!s.isEmpty() && !s.equals("-")) {
                try {
                    // Text such as "." passes the filter but fails to parse, and then the stored
                    // amount is left as it was.
                    double val = Double.parseDouble(s);
                    // Clamps to the int range, so typing 3000000000 stores 2147483647 and rewrites
                    // the box to match.
                    if (val > Integer.MAX_VALUE) {
                        val = Integer.MAX_VALUE;
                        amountBox.m_94144_(String.valueOf(Integer.MAX_VALUE));
                    } else if (val < Integer.MIN_VALUE) {
                        val = Integer.MIN_VALUE;
                        amountBox.m_94144_(String.valueOf(Integer.MIN_VALUE));
                    }
                    data.setAmount(val);
                } catch (NumberFormatException ignored) {
                }
            } else {
                data.setAmount(0.0);
            }
        });
        this.m_142416_(amountBox);
    }

    /**
     * Throws if no entry has this id; it is reached only for rows that are selected.
     */
    private AttributeConfig.AttributeData getAttributeData(String entryId) {
        return editingConfig.getAttributeList().stream()
                .filter(a -> a.getAttributeId().equals(entryId))
                .findFirst()
                .orElseThrow();
    }

    private String cycleOp(String current) {
        return switch (current) {
            case "ADDITION" -> "MULTIPLY_BASE";
            case "MULTIPLY_BASE" -> "MULTIPLY_TOTAL";
            // Any unrecognised operation restarts the cycle at ADDITION.
            default -> "ADDITION";
        };
    }

    private String getOpDisplay(String op) {
        return switch (op) {
            case "ADDITION" -> Component.m_237115_("gui.mob_effects_modifier.addition").getString();
            case "MULTIPLY_BASE" -> Component.m_237115_("gui.mob_effects_modifier.multiply_base").getString();
            case "MULTIPLY_TOTAL" -> Component.m_237115_("gui.mob_effects_modifier.multiply_total").getString();
            // Unrecognised operations are shown as their raw string.
            default -> op;
        };
    }

    private String formatDouble(double value) {
        // Whole values print without a decimal part, so 5.0 becomes "5" while 1.5 stays "1.5".
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The base screen draws first, then the column headers are placed over the button and box
        // columns to the right of the names.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // 操作列标题
        graphics.m_280430_(this.f_96547_,
                Component.m_237115_("gui.mob_effects_modifier.operation"),
                LEFT_X + entryWidth() + 10, 62, 0xFFFFFF);
        graphics.m_280430_(this.f_96547_,
                Component.m_237115_("gui.mob_effects_modifier.amount"),
                LEFT_X + entryWidth() + 68, 62, 0xFFFFFF);

        // 已选计数
        Component label = Component.m_237110_("gui.mob_effects_modifier.selected",
                editingConfig.getAttributeList().size());
        // Right-aligned to the LEFT_X margin by subtracting the label's text width from the screen
        // width.
        graphics.m_280430_(this.f_96547_, label, this.f_96543_ - LEFT_X - this.f_96547_.m_92852_(label), 58, 0xFFFFFF);
    }

    // ===== 基类覆盖 =====

    private void syncSelectAllState() {
        Set<String> selectedIds = editingConfig.getAttributeList().stream()
                .map(AttributeConfig.AttributeData::getAttributeId)
                .collect(Collectors.toSet());
        // True only when every filtered id has an entry; with an empty filter, containsAll is
        // trivially true.
        isSelectAll = selectedIds.containsAll(filteredEntries);
    }

    @Override
    protected void onSelectAllClicked() {
        // Adds default entries only for filtered ids that are missing, so existing amounts and
        // operations survive and ids outside the filter are untouched.
        for (String entryId : filteredEntries) {
            // 如果当前不存在，添加它
            if (editingConfig.getAttributeList().stream()
                    .noneMatch(a -> a.getAttributeId().equals(entryId))) {
                editingConfig.getAttributeList().add(
                        new AttributeConfig.AttributeData(entryId, 0.0, "ADDITION"));
            }
        }
    }

    @Override
    protected void onUnselectAllClicked() {
        Set<String> filteredSet = new HashSet<>(filteredEntries);
        // Removes every entry whose id is in the current filter, duplicates included, and leaves
        // all other ids alone.
        editingConfig.getAttributeList().removeIf(a -> filteredSet.contains(a.getAttributeId()));
    }

    @Override
    protected void onInvertSelectionClicked() {
        for (String entryId : filteredEntries) {
            // Each filtered id flips on its own; only the first matching entry is removed.
            Optional<AttributeConfig.AttributeData> existing = editingConfig.getAttributeList().stream()
                    .filter(a -> a.getAttributeId().equals(entryId))
                    .findFirst();
            if (existing.isPresent()) {
                editingConfig.getAttributeList().remove(existing.get());
            } else {
                editingConfig.getAttributeList().add(
                        new AttributeConfig.AttributeData(entryId, 0.0, "ADDITION"));
            }
        }
        // 同步全选按钮状态
        syncSelectAllState();
        // 重建以更新所有输入框状态
        this.m_232761_();
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) {
            // Returns to the config editing screen with the same config and key.
            f_96541_.m_91152_(new AddEditAttributeConfigScreen(editingConfig, editingKey));
        }
    }
}
