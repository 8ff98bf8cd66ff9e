/*
 * Lets the user choose which entity type IDs go into editingConfig's mob list. The list is drawn
 * from the entity registry, sorted by ID, and labelled with localized names. Row clicks, select
 * all, unselect all, invert and the monsters button all edit getMobList() in place, and every bulk
 * action acts only on the entries matching the current search. syncSelectAllState recomputes the
 * inherited isSelectAll flag from the list, and closing the screen switches back to parentScreen.
 */
package me.quanovel.mob_effects_modifier.gui;

import java.util.HashSet;
import java.util.List;

import me.quanovel.mob_effects_modifier.config.BaseConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * 编辑生物客体 ID 的全屏选择界面。
 * <p>
 * 以滚轮滚动列表的形式呈现所有可用的生物。
 */
@OnlyIn(Dist.CLIENT)
public class MobSelectionScreen extends BaseSelectionScreen {

    private final BaseConfig editingConfig;
    private final String editingKey;
    private final Screen parentScreen;

    public MobSelectionScreen(BaseConfig editingConfig, String editingKey, Screen parentScreen) {
        super(Component.m_237115_("gui.mob_effects_modifier.mob_selection"));
        this.editingConfig = editingConfig;
        this.editingKey = editingKey;
        this.parentScreen = parentScreen;
    }

    // ---- BaseSelectionScreen 钩子实现 ----

    @Override
    protected List<String> buildAllEntries() {
        // Types in the MISC category are dropped except for the four IDs named here, and every
        // other category is kept. The result is sorted by the full "namespace:path" string.
        return ForgeRegistries.ENTITY_TYPES.getEntries().stream()
                .filter(entry -> {
                    MobCategory cat = entry.getValue().m_20674_();
                    String id = entry.getKey().m_135782_().toString();
                    if (cat == MobCategory.MISC) {
                        return id.equals("minecraft:snow_golem")
                                || id.equals("minecraft:iron_golem")
                                || id.equals("minecraft:player")
                                || id.equals("minecraft:villager");
                    }
                    return true;
                })
                .map(entry -> entry.getKey().m_135782_().toString())
                .sorted()
                .toList();
    }

    /** 从客体 ID 获取本地化显示名称（如 "minecraft:zombie" → "僵尸"） */
    @Override
    protected String getDisplayName(String entryId) {
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entryId));
        // Any ID the registry cannot resolve is shown as the raw ID.
        return entityType != null ? entityType.m_20676_().getString() : entryId;
    }

    @Override
    protected boolean isSelected(String entryId) {
        return editingConfig.getMobList().contains(entryId);
    }

    @Override
    protected void onEntryClicked(String entryId) {
        List<String> mobList = editingConfig.getMobList();
        // Membership is checked by a linear search of the list, and remove(Object) drops only the
        // first occurrence. The sync afterwards keeps the toggle button's label in step with the
        // list.
        if (mobList.contains(entryId)) {
            mobList.remove(entryId);
        } else {
            mobList.add(entryId);
        }
        syncSelectAllState();
    }

    @Override
    protected void buildExtraButtons() {
        // This button sits on the same row as the base utility buttons. Its x of LEFT_X + 64
        // starts just after the invert button, which ends at LEFT_X + 62.
        int btnY = 56;
        int btnWidth = 50;
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.mob_effects_modifier.select_all_monsters"),
                btn -> {
                    selectAllByCategory(MobCategory.MONSTER);
                    m_232761_();
                })
                .m_252987_(LEFT_X + 64, btnY, btnWidth, 20)
                .m_253136_());
    }

    private void selectAllByCategory(MobCategory category) {
        List<String> mobList = editingConfig.getMobList();
        for (String entry : filteredEntries) {
            EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entry));
            // Only filtered entries of the given category that are not already listed are added.
            // isSelectAll becomes true only if no filtered entry from any other category is
            // missing.
            if (entityType != null && entityType.m_20674_() == category && !mobList.contains(entry)) {
                mobList.add(entry);
            }
        }
        syncSelectAllState();
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // The count covers the whole mob list, not just the filtered entries. It is drawn
        // right-aligned at LIST_TOP - 22, which is y 58.
        Component selectedCount = Component.m_237110_(
                "gui.mob_effects_modifier.selected", editingConfig.getMobList().size());
        int countWidth = this.f_96547_.m_92852_(selectedCount);
        graphics.m_280430_(this.f_96547_, selectedCount,
                f_96543_ - LEFT_X - countWidth, LIST_TOP - 22, 0xFFFFFF);
    }

    private void syncSelectAllState() {
        // The list is copied into a HashSet for containsAll. An empty filtered list yields true.
        this.isSelectAll = new HashSet<>(editingConfig.getMobList()).containsAll(filteredEntries);
    }

    @Override
    protected void onSelectAllClicked() {
        // No sync is needed here because the base button has already set isSelectAll to true, and
        // every filtered entry is now listed.
        for (String entry : filteredEntries) {
            if (!editingConfig.getMobList().contains(entry)) {
                editingConfig.getMobList().add(entry);
            }
        }
    }

    @Override
    protected void onUnselectAllClicked() {
        // removeAll drops every occurrence of each filtered entry.
        editingConfig.getMobList().removeAll(filteredEntries);
    }

    @Override
    protected void onInvertSelectionClicked() {
        List<String> mobList = editingConfig.getMobList();
        for (String entry : filteredEntries) {
            if (mobList.contains(entry)) {
                mobList.remove(entry);
            } else {
                mobList.add(entry);
            }
        }
        syncSelectAllState();
        // This rebuild is required because the base invert button's lambda does not rebuild.
        m_232761_();
    }

    @Override
    public void m_7379_() {
        // Closing switches straight to parentScreen.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parentScreen);
        }
    }
}
