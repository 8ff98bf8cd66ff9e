/*
 * Client form for creating or editing one effect config, which is sent to the server on save; it
 * covers the name, target type, mob list, apply mode, interval, effect list and group. The target
 * type and apply mode buttons cycle through their enum values and write into editingConfig at
 * once. The three text fields are copied in by saveFieldsToConfig only before a selection screen
 * opens or a save is sent. A null key sends an ADD request and a key sends an UPDATE for that key;
 * in both cases closing opens EffectConfigScreen.
 */
package me.quanovel.mob_effects_modifier.gui;

import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.network.Networking;
import me.quanovel.mob_effects_modifier.network.RequestEffectUpdatePacket;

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
public class AddEditEffectConfigScreen extends Screen {
    private final EffectConfig editingConfig;
    /**
     * Key of the config under edit, or null when adding; it selects UPDATE or ADD on save and is
     * passed on to both selection screens.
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
    /**
     * Seven rows start at START_Y and step by SPACING; render places seven labels on the same
     * steps plus 6, so adding a row means changing both methods together.
     */
    private static final int SPACING = 24;
    private static final int START_Y = 45;

    public AddEditEffectConfigScreen(EffectConfig config, String key) {
        super(Component.m_237115_(config == null ? "gui.mob_effects_modifier.add_config" : "gui.mob_effects_modifier.edit_config"));
        this.editingConfig = config != null ? config : new EffectConfig();
        this.editingKey = key;
    }

    @Override
    protected void m_7856_() {
        // With f_96543_ at 320, fieldX is 60, which centres the 200-wide column.
        int fieldX = this.f_96543_ / 2 - INPUT_WIDTH / 2;
        int y = START_Y;

        // 规则名称
        nameField = new EditBox(this.f_96547_, fieldX, y, INPUT_WIDTH, 20, Component.m_237119_());
        nameField.m_257771_(Component.m_237115_("gui.mob_effects_modifier.config_name_hint").m_130940_(ChatFormatting.DARK_GRAY));
        nameField.m_94144_(editingConfig.getConfigName());
        this.m_142416_(nameField);
        y += SPACING;

        // 目标类型
        targetTypeBtn = this.m_142416_(Button.m_253074_(
                        targetTypeLabel(),
                        b -> {
                            EffectConfig.TargetType[] vals = EffectConfig.TargetType.values();
                            // Moves to the next constant by ordinal and wraps from the last back
                            // to the first, then relabels the button from the new value.
                            editingConfig.setTargetType(vals[(editingConfig.getTargetType().ordinal() + 1) % vals.length]);
                            b.m_93666_(targetTypeLabel());
                            // mobListBtn is assigned further down, but this lambda runs only on a
                            // click after init has finished; the flag is false only for ALL.
                            mobListBtn.f_93624_ = editingConfig.getTargetType() != EffectConfig.TargetType.ALL;
                        })
                .m_252987_(fieldX, y, INPUT_WIDTH, 20).m_253136_());
        y += SPACING;

        // Mob选择
        mobListBtn = this.m_142416_(Button.m_253074_(
                        Component.m_237110_("gui.mob_effects_modifier.x_mobs", editingConfig.getMobList().size()),
                        btn -> openMobSelection())
                .m_252987_(fieldX, y, INPUT_WIDTH, 20).m_253136_());
        // Sets the same flag once at build time so that it agrees with the loaded target type
        // before any click.
        mobListBtn.f_93624_ = editingConfig.getTargetType() != EffectConfig.TargetType.ALL;
        y += SPACING;

        // 应用模式
        applyModeBtn = this.m_142416_(Button.m_253074_(
                        applyModeLabel(),
                        b -> {
                            EffectConfig.ApplyMode[] vals = EffectConfig.ApplyMode.values();
                            // Cycles the apply mode with the same ordinal wrap; m_94194_ on the
                            // interval field then receives false only for ON_SPAWN.
                            editingConfig.setApplyMode(vals[(editingConfig.getApplyMode().ordinal() + 1) % vals.length]);
                            b.m_93666_(applyModeLabel());
                            // intervalField is created below; reaching it from here is sound
                            // because clicks only happen once init is complete.
                            intervalField.m_94194_(editingConfig.getApplyMode() != EffectConfig.ApplyMode.ON_SPAWN);
                        })
                .m_252987_(fieldX, y, INPUT_WIDTH, 20).m_253136_());
        y += SPACING;

        // 间隔时间
        intervalField = new EditBox(this.f_96547_, fieldX, y, INPUT_WIDTH, 20, Component.m_237119_());
        intervalField.m_94144_(String.valueOf(editingConfig.getIntervalSeconds()));
        // Same digits-only filter as the group field, so no sign or decimal point can be typed
        // into the interval.
        intervalField.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        // The initial state follows the loaded mode and matches what the apply mode button sets on
        // each click.
        intervalField.m_94194_(editingConfig.getApplyMode() != EffectConfig.ApplyMode.ON_SPAWN);
        this.m_142416_(intervalField);
        y += SPACING;

        // 效果列表
        effectsBtn = this.m_142416_(Button.m_253074_(
                        Component.m_237110_("gui.mob_effects_modifier.x_effects", editingConfig.getEffects().size()),
                        btn -> openEffectSelection())
                .m_252987_(fieldX, y, INPUT_WIDTH, 20).m_253136_());
        y += SPACING;

        // 规则组
        groupField = new EditBox(this.f_96547_, fieldX, y, INPUT_WIDTH, 20, Component.m_237119_());
        groupField.m_94144_(String.valueOf(editingConfig.getGroup()));
        groupField.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        this.m_142416_(groupField);

        // 保存和取消按钮
        int btnWidth = 80;
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.mob_effects_modifier.save"),
                        b -> saveAndClose())
                .m_252987_(this.f_96543_ / 2 - btnWidth - 5, this.f_96544_ - 35, btnWidth, 20).m_253136_());
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.mob_effects_modifier.cancel"),
                        b -> m_7379_())
                .m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 35, btnWidth, 20).m_253136_());
    }

    private void saveFieldsToConfig() {
        // A blank or whitespace-only name is saved as the translated hint text instead.
        editingConfig.setConfigName(nameField.m_94155_().trim().isEmpty()
                ? Component.m_237115_("gui.mob_effects_modifier.config_name_hint").getString()
                : nameField.m_94155_().trim());
        // An empty interval, or one too long for int, falls back to 60 seconds, which the
        // living-tick handler turns into 1200 ticks; a failed group parse gives 0.
        try { editingConfig.setIntervalSeconds(Integer.parseInt(intervalField.m_94155_())); } catch (NumberFormatException e) { editingConfig.setIntervalSeconds(60); }
        try { editingConfig.setGroup(Integer.parseInt(groupField.m_94155_())); } catch (NumberFormatException e) { editingConfig.setGroup(0); }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        int y = START_Y + 6;
        drawLabel(graphics, Component.m_237115_("gui.mob_effects_modifier.config_name"), LEFT_X, y);               y += SPACING;
        drawLabel(graphics, Component.m_237115_("gui.mob_effects_modifier.target"),      LEFT_X, y);               y += SPACING;
        drawLabel(graphics, Component.m_237115_("gui.mob_effects_modifier.mob"),         LEFT_X, y);               y += SPACING;
        drawLabel(graphics, Component.m_237115_("gui.mob_effects_modifier.mode"),        LEFT_X, y);               y += SPACING;
        drawLabel(graphics, Component.m_237115_("gui.mob_effects_modifier.interval"),    LEFT_X, y);               y += SPACING;
        drawLabel(graphics, Component.m_237115_("gui.mob_effects_modifier.effect"),      LEFT_X, y);               y += SPACING;
        drawLabel(graphics, Component.m_237115_("gui.mob_effects_modifier.group"),       LEFT_X, y);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawLabel(GuiGraphics graphics, Component text, int x, int y) {
        graphics.m_280430_(this.f_96547_, text, x, y, 0xCCCCCC);
    }

    private Component targetTypeLabel() {
        // The switch expression has no default, so every TargetType constant needs its own case
        // here for the code to compile.
        return switch (editingConfig.getTargetType()) {
            case ALL -> Component.m_237115_("gui.mob_effects_modifier.all");
            case WHITELIST -> Component.m_237115_("gui.mob_effects_modifier.white_list");
            case BLACKLIST -> Component.m_237115_("gui.mob_effects_modifier.black_list");
        };
    }

    private Component applyModeLabel() {
        // The same exhaustive switch for ApplyMode; each case chooses the translation key shown on
        // the button.
        return switch (editingConfig.getApplyMode()) {
            case ON_SPAWN -> Component.m_237115_("gui.mob_effects_modifier.on_spawn");
            case INTERVAL_ADD -> Component.m_237115_("gui.mob_effects_modifier.interval_add");
            case INTERVAL_REMOVE -> Component.m_237115_("gui.mob_effects_modifier.interval_remove");
        };
    }

    private void openMobSelection() {
        // The typed name, interval and group are written into editingConfig before
        // MobSelectionScreen receives it together with this screen.
        saveFieldsToConfig();
        if (this.f_96541_ != null) this.f_96541_.m_91152_(new MobSelectionScreen(editingConfig, editingKey, this));
    }

    private void openEffectSelection() {
        // The fields are saved first here as well; PotionEffectSelectionScreen gets the config and
        // key but not this screen.
        saveFieldsToConfig();
        if (this.f_96541_ != null) this.f_96541_.m_91152_(new PotionEffectSelectionScreen(editingConfig, editingKey));
    }

    private void saveAndClose() {
        saveFieldsToConfig();
        if (editingKey != null) {
            Networking.INSTANCE.sendToServer(new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.UPDATE, editingKey, editingConfig));
        } else {
            Networking.INSTANCE.sendToServer(new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.ADD, null, editingConfig));
        }
        // After the request is sent, the form closes through m_7379_, the same path that cancel
        // takes.
        this.m_7379_();
    }

    @Override
    public void m_7379_() {
        // Opens a new EffectConfigScreen in place of the default close.
        if (this.f_96541_ != null) this.f_96541_.m_91152_(new EffectConfigScreen());
    }
}
