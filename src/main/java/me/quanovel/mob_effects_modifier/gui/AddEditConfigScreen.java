/*
 * Client screen for creating or editing one effect config. m_7856_ builds the text fields and
 * cycle buttons from the config being edited, and m_88315_ draws a label to the left of each row.
 * Button clicks change the config object directly. saveFieldsToConfig copies the text fields into
 * it before any screen switch, so the selection screens and the save action all see the current
 * input. Saving sends an ADD or UPDATE request packet depending on whether a key was supplied, and
 * both save and cancel open BuffConfigScreen.
 */
package me.quanovel.mob_effects_modifier.gui;

import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.network.Networking;
import me.quanovel.mob_effects_modifier.network.RequestConfigUpdatePacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class AddEditConfigScreen extends Screen {

    /**
     * Never null: a null config passed in is replaced by a new EffectConfig.
     */
    private final EffectConfig editingConfig;
    /**
     * Null means a new config. Any other value is sent as the key to update.
     */
    private final String editingKey;

    private EditBox nameField;
    private Button targetTypeBtn;
    private Button mobListBtn;
    private Button applyModeBtn;
    private EditBox intervalField;
    private Button effectsBtn;
    private EditBox groupField;

    private static final int LEFT_X = 80;
    private static final int INPUT_WIDTH = 200;
    private static final int LABEL_WIDTH = 80;
    private static final int SPACING = 24;  // 每行间距
    /**
     * Top of the first row. m_88315_ adds 6 to this value for the label text and steps by SPACING
     * as well, so changing either value moves fields and labels together.
     */
    private static final int START_Y = 45;

    /**
     * Whether config is null decides between the add title key and the edit title key.
     */
    public AddEditConfigScreen(EffectConfig config, String key) {
        super(Component.m_237115_(config == null ? "gui.mob_effects_modifier.add_config" : "gui.mob_effects_modifier.edit_config"));
        this.editingConfig = config != null ? config : new EffectConfig();
        this.editingKey = key;
    }

    @Override
    protected void m_7856_() {
        // Centring example: on a 400 px wide screen, fieldX = 200 - 100 = 100.
        int fieldX = this.f_96543_ / 2 - INPUT_WIDTH / 2;  // 输入框居中
        int y = START_Y;

        // 名称
        nameField = new EditBox(this.f_96547_, fieldX, y, INPUT_WIDTH, 20, Component.m_237119_());
        nameField.m_257771_(Component.m_237115_("gui.mob_effects_modifier.config_name_hint").m_130940_(ChatFormatting.DARK_GRAY));
        nameField.m_94144_(editingConfig.getConfigName());
        m_142416_(nameField);
        y += SPACING;

        // 目标类型
        targetTypeBtn = m_142416_(Button.m_253074_(targetTypeLabel(), b -> {
            EffectConfig.TargetType[] vals = EffectConfig.TargetType.values();
            // Steps to the next constant and wraps: ALL, WHITELIST, BLACKLIST, then (2 + 1) % 3 =
            // 0 brings it back to ALL.
            editingConfig.setTargetType(vals[(editingConfig.getTargetType().ordinal() + 1) % vals.length]);
            b.m_93666_(targetTypeLabel());
            // mobListBtn is assigned further down this method. The lambda reads it only when
            // clicked, and by then it is set. The flag is true only for WHITELIST and BLACKLIST,
            // the two types that read the mob list.
            mobListBtn.f_93624_ = editingConfig.getTargetType() != EffectConfig.TargetType.ALL;
        }).m_252987_(fieldX, y, INPUT_WIDTH, 20).m_253136_());
        y += SPACING;

        // 生物列表
        mobListBtn = m_142416_(Button.m_253074_(
                Component.m_237110_("gui.mob_effects_modifier.x_mobs", editingConfig.getMobList().size()),
                b -> openMobSelection()
        ).m_252987_(fieldX, y, INPUT_WIDTH, 20).m_253136_());
        // The starting value matches the click handler, so an ALL config opens with this flag set
        // to false.
        mobListBtn.f_93624_ = editingConfig.getTargetType() != EffectConfig.TargetType.ALL;
        y += SPACING;

        // 应用方式
        applyModeBtn = m_142416_(Button.m_253074_(applyModeLabel(), b -> {
            EffectConfig.ApplyMode[] vals = EffectConfig.ApplyMode.values();
            editingConfig.setApplyMode(vals[(editingConfig.getApplyMode().ordinal() + 1) % vals.length]);
            b.m_93666_(applyModeLabel());
            // This relies on the same order: intervalField is created below. m_94194_ gets true
            // for both interval modes and false for ON_SPAWN.
            intervalField.m_94194_(editingConfig.getApplyMode() != EffectConfig.ApplyMode.ON_SPAWN);
        }).m_252987_(fieldX, y, INPUT_WIDTH, 20).m_253136_());
        y += SPACING;

        // 间隔
        intervalField = new EditBox(this.f_96547_, fieldX, y, INPUT_WIDTH, 20, Component.m_237119_());
        intervalField.m_94144_(String.valueOf(editingConfig.getIntervalSeconds()));
        // The filter accepts only an empty string or ASCII digits, so a minus sign cannot be
        // typed. saveFieldsToConfig handles the empty case.
        intervalField.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        intervalField.m_94194_(editingConfig.getApplyMode() != EffectConfig.ApplyMode.ON_SPAWN);
        m_142416_(intervalField);
        y += SPACING;

        // 效果
        effectsBtn = m_142416_(Button.m_253074_(
                Component.m_237110_("gui.mob_effects_modifier.x_effects", editingConfig.getEffects().size()),
                b -> openEffectSelection()
        ).m_252987_(fieldX, y, INPUT_WIDTH, 20).m_253136_());
        y += SPACING;

        // 分组
        groupField = new EditBox(this.f_96547_, fieldX, y, INPUT_WIDTH, 20, Component.m_237119_());
        groupField.m_94144_(String.valueOf(editingConfig.getGroup()));
        // Same digits-only rule as the interval field.
        groupField.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        m_142416_(groupField);

        // 底部的保存与取消按钮，距屏幕底部 35px
        int btnWidth = 80;
        // Save sits left of centre and cancel right of it, each 80 px wide with a 10 px gap. On a
        // 400 px wide screen, save spans 115 to 195 and cancel spans 205 to 285, both 35 px above
        // the bottom.
        m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mob_effects_modifier.save"),
                b -> saveAndClose()
        ).m_252987_(this.f_96543_ / 2 - btnWidth - 5, this.f_96544_ - 35, btnWidth, 20).m_253136_());
        m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mob_effects_modifier.cancel"),
                b -> this.m_7379_()
        ).m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 35, btnWidth, 20).m_253136_());
    }

    private void saveFieldsToConfig() {
        // A blank or whitespace-only name is replaced by the localized hint text, so the saved
        // name is never blank.
        editingConfig.setConfigName(nameField.m_94155_().trim().isEmpty() ? Component.m_237115_("gui.mob_effects_modifier.config_name_hint").getString() : nameField.m_94155_().trim());
        // Empty text, or digits too large for an int such as 99999999999, throws
        // NumberFormatException and falls back to 60.
        try { editingConfig.setIntervalSeconds(Integer.parseInt(intervalField.m_94155_())); }
        catch (NumberFormatException e) { editingConfig.setIntervalSeconds(60); }
        // Same rule as the interval, with a fallback of 0.
        try { editingConfig.setGroup(Integer.parseInt(groupField.m_94155_())); }
        catch (NumberFormatException e) { editingConfig.setGroup(0); }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // The title is centred at x = width / 2, 15 px from the top.
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // 绘制标签 —— 左对齐标签，然后接着输入框
        int y = START_Y + 6;
        drawLabel(g, Component.m_237115_("gui.mob_effects_modifier.config_name"), LEFT_X, y);
        y += SPACING;
        drawLabel(g, Component.m_237115_("gui.mob_effects_modifier.target"), LEFT_X, y);
        y += SPACING;
        drawLabel(g, Component.m_237115_("gui.mob_effects_modifier.mob"), LEFT_X, y);
        y += SPACING;
        drawLabel(g, Component.m_237115_("gui.mob_effects_modifier.mode"), LEFT_X, y);
        y += SPACING;
        drawLabel(g, Component.m_237115_("gui.mob_effects_modifier.interval"), LEFT_X, y);
        y += SPACING;
        drawLabel(g, Component.m_237115_("gui.mob_effects_modifier.effect"), LEFT_X, y);
        y += SPACING;
        drawLabel(g, Component.m_237115_("gui.mob_effects_modifier.group"), LEFT_X, y);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void drawLabel(GuiGraphics g, Component text, int x, int y) {
        g.m_280430_(this.f_96547_, text, x, y, 0xCCCCCC);
    }

    private Component targetTypeLabel() {
        return switch (editingConfig.getTargetType()) {
            case ALL -> Component.m_237115_("gui.mob_effects_modifier.all");
            case WHITELIST -> Component.m_237115_("gui.mob_effects_modifier.white_list");
            case BLACKLIST -> Component.m_237115_("gui.mob_effects_modifier.black_list");
        };
    }

    private Component applyModeLabel() {
        return switch (editingConfig.getApplyMode()) {
            case INTERVAL_ADD -> Component.m_237115_("gui.mob_effects_modifier.interval_add");
            case INTERVAL_REMOVE -> Component.m_237115_("gui.mob_effects_modifier.interval_remove");
            case ON_SPAWN -> Component.m_237115_("gui.mob_effects_modifier.on_spawn");
        };
    }

    /**
     * Copies the typed text into the config before leaving, because only editingConfig and the key
     * are passed on. This screen is also handed to MobSelectionScreen, while the effect screen
     * gets only the config and key.
     */
    private void openMobSelection() {
        saveFieldsToConfig();
        if (f_96541_ != null) f_96541_.m_91152_(new MobSelectionScreen(editingConfig, editingKey, this));
    }

    private void openEffectSelection() {
        saveFieldsToConfig();
        if (f_96541_ != null) f_96541_.m_91152_(new PotionEffectSelectionScreen(editingConfig, editingKey));
    }

    /**
     * A non-null key sends UPDATE for that key. Otherwise ADD is sent with a null key. The packet
     * goes out before the screen changes.
     */
    private void saveAndClose() {
        saveFieldsToConfig();
        if (editingKey != null) {
            Networking.INSTANCE.sendToServer(new RequestConfigUpdatePacket(
                    RequestConfigUpdatePacket.Action.UPDATE, editingKey, editingConfig));
        } else {
            Networking.INSTANCE.sendToServer(new RequestConfigUpdatePacket(
                    RequestConfigUpdatePacket.Action.ADD, null, editingConfig));
        }
        this.m_7379_();
    }

    @Override
    public void m_7379_() {
        // Closing opens a new BuffConfigScreen. No packet is sent here, so cancel sends nothing to
        // the server.
        if (f_96541_ != null) f_96541_.m_91152_(new BuffConfigScreen());
    }
}
