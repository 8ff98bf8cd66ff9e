/*
 * Plugs effect-rule specifics into BaseConfigScreen: static caches of rule keys and configs,
 * creation of add and edit screens, and UPDATE, REMOVE and REQUEST_ALL packets sent through
 * Networking.INSTANCE. The caches are static, so data delivered through setCachedData outlives any
 * single screen. If an instance is registered in currentInstance, it is told to apply the new data
 * straight away.
 */
package me.quanovel.mob_effects_modifier.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.network.Networking;
import me.quanovel.mob_effects_modifier.network.RequestEffectUpdatePacket;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 效果规则管理界面，继承 {@link BaseConfigScreen} 实现特定类型逻辑。
 */
@OnlyIn(Dist.CLIENT)
public class EffectConfigScreen extends BaseConfigScreen<EffectConfig> {

    private static EffectConfigScreen currentInstance;
    private static List<String> cachedKeys = new ArrayList<>();
    private static final Map<String, EffectConfig> cachedConfigs = new LinkedHashMap<>();

    @Override
    protected List<String> getCachedKeys() {
        return cachedKeys;
    }

    @Override
    protected Map<String, EffectConfig> getCachedConfigs() {
        return cachedConfigs;
    }

    /**
     * keys and configs are paired by index, so configs needs at least as many elements as keys or
     * get throws. The keys list is stored by reference while the map is cleared and refilled in
     * key order. A duplicate key leaves the later config in the map.
     */
    public static void setCachedData(List<String> keys, List<EffectConfig> configs) {
        cachedKeys = keys;
        cachedConfigs.clear();
        for (int i = 0; i < keys.size(); i++) {
            cachedConfigs.put(keys.get(i), configs.get(i));
        }
        // With no screen registered, the data waits in the caches.
        if (currentInstance != null) {
            currentInstance.applyCache();
        }
    }

    @Override
    protected BaseConfigScreen<?> getCurrentInstance() {
        return currentInstance;
    }

    @Override
    protected void setCurrentInstance(BaseConfigScreen<?> instance) {
        // The cast throws ClassCastException for any other BaseConfigScreen subclass.
        currentInstance = (EffectConfigScreen) instance;
    }

    public EffectConfigScreen() {
        super(Component.m_237115_("gui.mob_effects_modifier.effect_config_title"), null);
    }

    public EffectConfigScreen(Screen parentScreen) {
        super(Component.m_237115_("gui.mob_effects_modifier.effect_config_title"), parentScreen);
    }

    @Override
    protected void openAddScreen() {
        if (this.f_96541_ != null) {
            // A null config and null key are passed here, whereas createEditScreen passes an
            // existing config and its key.
            this.f_96541_.m_91152_(new AddEditEffectConfigScreen(null, null));
        }
    }

    @Override
    protected Screen createEditScreen(EffectConfig config, String key) {
        return new AddEditEffectConfigScreen(config, key);
    }

    @Override
    protected void sendUpdatePacket(String key, EffectConfig config) {
        Networking.INSTANCE.sendToServer(
                new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.UPDATE, key, config));
    }

    @Override
    protected void sendDeletePacket(String key) {
        Networking.INSTANCE.sendToServer(
                new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.REMOVE, key));
    }

    @Override
    protected void sendRequestAllPacket() {
        // REQUEST_ALL carries an empty key, since it names no single rule.
        Networking.INSTANCE.sendToServer(
                new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.REQUEST_ALL, ""));
    }
}
