/*
 * Lets the user choose which registered mob effects an EffectConfig carries, editing that config's
 * effect list in place. An entry is every effect registry id, and it counts as selected when the
 * list holds a MobEffectData with that id. Clicking an entry, the category buttons and the
 * select-all, unselect-all and invert handlers all add or remove list items, with new items using
 * amplifier 0 and duration 30. Selected rows get extra widgets that write amplifier, duration,
 * infinite duration and particle visibility straight into their MobEffectData. On m_7379_ the same
 * config and key go to a new AddEditEffectConfigScreen.
 */
package me.quanovel.mob_effects_modifier.gui;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import me.quanovel.mob_effects_modifier.config.EffectConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class PotionEffectSelectionScreen extends BaseSelectionScreen {
    /**
     * Stored by reference, and every handler mutates the list returned by its getEffects, so there
     * is no separate working copy on this screen.
     */
    private final EffectConfig editingConfig;
    /**
     * Not read here except when it is handed back to AddEditEffectConfigScreen in m_7379_.
     */
    private final String editingKey;

    public PotionEffectSelectionScreen(EffectConfig config, String key) {
        super(Component.m_237115_("gui.mob_effects_modifier.effect_selection"));
        this.editingConfig = config;
        this.editingKey = key;
    }

    @Override
    protected List<String> buildAllEntries() {
        // Ids are full namespaced strings sorted as plain strings, so all entries of one namespace
        // stay together, for example "minecraft:absorption" comes before "minecraft:speed".
        return ForgeRegistries.MOB_EFFECTS.getEntries().stream()
            .map(e -> e.getKey().m_135782_().toString())
            .sorted()
            .toList();
    }

    @Override
    protected String getDisplayName(String entryId) {
        // Falls back to the raw id when the registry has no effect under it.
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(entryId));
        return effect != null ? effect.m_19482_().getString() : entryId;
    }

    @Override
    protected boolean isSelected(String entryId) {
        // Linear scan of the effect list on every call, so a row counts as selected if any item
        // has an equal id.
        return editingConfig.getEffects().stream().anyMatch(e -> e.getEffectId().equals(entryId));
    }

    @Override
    protected int entryWidth() {
        // Integer arithmetic, so with f_96543_ at 400 this gives (400 - 80) / 2 + 20 = 180.
        return (this.f_96543_ - 80) / 2 + 20;
    }

    @Override
    protected void onEntryClicked(String entryId) {
        List<EffectConfig.MobEffectData> effects = editingConfig.getEffects();
        // Works as a toggle: it removes the first item with this id, or adds a default one.
        // syncSelectAllState then keeps isSelectAll in line with the new list.
        Optional<EffectConfig.MobEffectData> existing = effects.stream()
            .filter(e -> e.getEffectId().equals(entryId))
            .findFirst();

        if (existing.isPresent()) {
            effects.remove(existing.get());
        } else {
            effects.add(new EffectConfig.MobEffectData(entryId, 0, 30));
        }
        syncSelectAllState();
    }

    /**
     * Throws NoSuchElementException when the id is absent, so callers must check isSelected first,
     * as buildExtraWidgets does.
     */
    private EffectConfig.MobEffectData getEffectData(String effectId) {
        return editingConfig.getEffects().stream()
            .filter(e -> e.getEffectId().equals(effectId))
            .findFirst()
            .orElseThrow();
    }

    @Override
    protected void buildExtraWidgets(String entryId, int y) {
        if (!isSelected(entryId)) return;

        EffectConfig.MobEffectData data = getEffectData(entryId);
        // The widgets run left to right, each starting 4 px past the entry column and then
        // stepping by width plus gap: amplifier box 40 (+44), duration box 60 (+64), infinite
        // button 40 (+42), particles button 40.
        int baseX = LEFT_X + entryWidth() + 4;

        EditBox ampBox = new EditBox(this.f_96547_, baseX, y + 2, 40, 16, Component.m_237119_());
        ampBox.m_94144_(String.valueOf(data.getAmplifier()));
        // Only digits are accepted, so a negative value cannot be typed. The -1 infinite value
        // comes only from the button below.
        ampBox.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        ampBox.m_94151_(s -> {
            // Clearing the box resets the amplifier to 0 without rewriting the text.
            if (s.isEmpty()) { 
                data.setAmplifier(0);
                return; 
            }
            // Text made only of digits can still overflow int, for example "99999999999". In that
            // case the exception is swallowed and the previous amplifier is kept.
            try { 
                int val = Integer.parseInt(s);
                // Values above 255 are stored as 255, and the box text is rewritten to match.
                if (val > 255) {
                    val = 255;
                    ampBox.m_94144_("255");
                }
                data.setAmplifier(val);
            } catch (NumberFormatException ignored) {}
        });
        this.m_142416_(ampBox);
        baseX += 44;

        EditBox durBox = new EditBox(this.f_96547_, baseX, y + 2, 60, 16, Component.m_237119_());
        durBox.m_94144_(String.valueOf(data.getDuration()));
        durBox.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        durBox.m_94151_(s -> {
            // Clearing the box resets the duration to 30, the same default used for new items.
            if (s.isEmpty()) { 
                data.setDuration(30);
                return; 
            }
            try { 
                int val = Integer.parseInt(s);
                // Values above 1,000,000 are stored as 1,000,000, and the box text is rewritten to
                // match.
                if (val > 1_000_000) {
                    val = 1_000_000;
                    durBox.m_94144_("1000000");
                }
                data.setDuration(val);
            } catch (NumberFormatException ignored) {}
        });
        this.m_142416_(durBox);
        baseX += 64;

        // The label is chosen from getDuration() == -1, while the click handler tests
        // isInfiniteDuration().
        this.m_142416_(Button.m_253074_(
            data.getDuration() == -1 ?
                Component.m_237115_("gui.mob_effects_modifier.check_infinite_time") :
                Component.m_237115_("gui.mob_effects_modifier.uncheck_infinite_time"),
            b -> {
                // Turning infinite off restores 30 and passes true to m_94186_ on the duration
                // box. Turning it on writes -1 and passes false. Both branches also rewrite the
                // box text and then call m_232761_.
                if (data.isInfiniteDuration()) {
                    data.setDuration(30);
                    durBox.m_94186_(true);
                    durBox.m_94144_("30");
                } else {
                    data.setDuration(-1);
                    durBox.m_94186_(false);
                    durBox.m_94144_("-1");
                }
                this.m_232761_();
            }
        ).m_252987_(baseX, y, 40, 20).m_253136_());

        baseX += 42;

        this.m_142416_(Button.m_253074_(
            data.isShowParticles() ? 
                Component.m_237115_("gui.mob_effects_modifier.check_particles") :
                Component.m_237115_("gui.mob_effects_modifier.uncheck_particles"),
            b -> {
                // Flips the particle flag on the shared MobEffectData.
                data.setShowParticles(!data.isShowParticles());
                this.m_232761_();
            }
        ).m_252987_(baseX, y, 40, 20).m_253136_());
    }

    @Override
    protected void buildExtraButtons() {
        // 按类别快捷选择 (Y=56)
        int btnY = 56;
        // The three category buttons are 50 wide with a 4 px gap, so they sit at x = 104, 158 and
        // 212.
        int btnWidth = 50;

        this.m_142416_(Button.m_253074_(
            Component.m_237115_("gui.mob_effects_modifier.select_all_beneficial"),
            b -> { selectAllByCategory(MobEffectCategory.BENEFICIAL); this.m_232761_(); }
        ).m_252987_(104, btnY, btnWidth, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
            Component.m_237115_("gui.mob_effects_modifier.select_all_harmful"),
            b -> { selectAllByCategory(MobEffectCategory.HARMFUL); this.m_232761_(); }
        ).m_252987_(104 + btnWidth + 4, btnY, btnWidth, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
            Component.m_237115_("gui.mob_effects_modifier.select_all_neutral"),
            b -> { selectAllByCategory(MobEffectCategory.NEUTRAL); this.m_232761_(); }
        ).m_252987_(104 + (btnWidth + 4) * 2, btnY, btnWidth, 20).m_253136_());
    }

    /**
     * Only adds, never removes. It considers just the ids in filteredEntries whose effect's
     * m_19483_ equals the category, and it skips ids already in the list.
     */
    private void selectAllByCategory(MobEffectCategory category) {
        List<EffectConfig.MobEffectData> effects = editingConfig.getEffects();
        for (String entryId : filteredEntries) {
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(entryId));
            if (effect != null && effect.m_19483_() == category) {
                if (effects.stream().noneMatch(e -> e.getEffectId().equals(entryId))) {
                    effects.add(new EffectConfig.MobEffectData(entryId, 0, 30));
                }
            }
        }
        syncSelectAllState();
    }

    /**
     * isSelectAll becomes true when every filtered id is in the list. An empty filteredEntries
     * also yields true, because containsAll of an empty collection is true.
     */
    private void syncSelectAllState() {
        Set<String> selectedIds = editingConfig.getEffects().stream()
            .map(EffectConfig.MobEffectData::getEffectId)
            .collect(Collectors.toSet());
        isSelectAll = selectedIds.containsAll(filteredEntries);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The labels are drawn after super so they sit on top. The amplifier and duration headers
        // are offset 10 and 60 px past the entry column.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        graphics.m_280430_(this.f_96547_, Component.m_237115_("gui.mob_effects_modifier.amplifier"),
            LEFT_X + entryWidth() + 10, 62, 0xFFFFFF);
        graphics.m_280430_(this.f_96547_, Component.m_237115_("gui.mob_effects_modifier.duration"),
            LEFT_X + entryWidth() + 60, 62, 0xFFFFFF);

        // The count is the total number of MobEffectData items, including ones whose ids are
        // outside the current filter. It is right-aligned by subtracting the label's m_92852_
        // width.
        Component label = Component.m_237110_("gui.mob_effects_modifier.selected", editingConfig.getEffects().size());
        graphics.m_280430_(this.f_96547_, label, this.f_96543_ - LEFT_X - this.f_96547_.m_92852_(label), 58, 0xFFFFFF);
    }

    @Override
    protected void onSelectAllClicked() {
        // Adds each missing filtered id with defaults. Unlike onInvertSelectionClicked, it calls
        // neither syncSelectAllState nor m_232761_.
        List<EffectConfig.MobEffectData> effects = editingConfig.getEffects();
        for (String entryId : filteredEntries) {
            if (effects.stream().noneMatch(e -> e.getEffectId().equals(entryId))) {
                effects.add(new EffectConfig.MobEffectData(entryId, 0, 30));
            }
        }
    }

    @Override
    protected void onUnselectAllClicked() {
        List<EffectConfig.MobEffectData> effects = editingConfig.getEffects();
        // Removes every item, including duplicates, whose id is in the filter. The HashSet keeps
        // each lookup constant-time.
        Set<String> filteredSet = new HashSet<>(filteredEntries);
        effects.removeIf(e -> filteredSet.contains(e.getEffectId()));
    }

    @Override
    protected void onInvertSelectionClicked() {
        List<EffectConfig.MobEffectData> effects = editingConfig.getEffects();
        // Flips each filtered id on its own. For example, a list {A} with filter {A, B} becomes
        // {B}.
        for (String entryId : filteredEntries) {
            Optional<EffectConfig.MobEffectData> existing = effects.stream()
                .filter(e -> e.getEffectId().equals(entryId))
                .findFirst();
            if (existing.isPresent()) {
                effects.remove(existing.get());
            } else {
                effects.add(new EffectConfig.MobEffectData(entryId, 0, 30));
            }
        }
        syncSelectAllState();
        this.m_232761_();
    }

    @Override
    public void m_7379_() {
        // Returns to AddEditEffectConfigScreen with the same config object, so edits made here
        // carry over.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new AddEditEffectConfigScreen(editingConfig, editingKey));
        }
    }
}
