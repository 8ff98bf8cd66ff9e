/*
 * Keeps the attribute config list in static caches that outlive any one screen, and fills in the
 * hooks of BaseConfigScreen with attribute edit screens and RequestAttributeUpdatePacket messages
 * sent through Networking. setCachedData swaps in new keys and configs and, when a screen is
 * registered as current, calls applyCache so that screen re-sorts and rebuilds its rows. The base
 * class registers and clears the current instance through setCurrentInstance.
 */
package me.quanovel.mob_effects_modifier.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.quanovel.mob_effects_modifier.config.AttributeConfig;
import me.quanovel.mob_effects_modifier.network.Networking;
import me.quanovel.mob_effects_modifier.network.RequestAttributeUpdatePacket;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 属性配置列表界面（客户端 GUI）
 */
@OnlyIn(Dist.CLIENT)
public class AttributeConfigScreen extends BaseConfigScreen<AttributeConfig> {

    /**
     * Static so the static setCachedData can reach the screen that is open; null while no screen
     * is registered.
     */
    private static AttributeConfigScreen currentInstance = null;
    /**
     * Replaced by reference in setCachedData, and the base class copies it before sorting, so the
     * shared list keeps its received order.
     */
    private static List<String> cachedKeys = new ArrayList<>();
    private static final Map<String, AttributeConfig> cachedConfigs = new LinkedHashMap<>();

    @Override
    protected List<String> getCachedKeys() {
        return cachedKeys;
    }

    @Override
    protected Map<String, AttributeConfig> getCachedConfigs() {
        return cachedConfigs;
    }

    /**
     * Pairs keys and configs by index, so configs needs at least keys.size() entries or get
     * throws; extra configs are ignored. With keys [a, a] and configs [x, y], the map ends as {a:
     * y} while the key list still holds a twice.
     */
    public static void setCachedData(List<String> keys, List<AttributeConfig> configs) {
        cachedKeys = keys;
        // Cleared in place because the map field is final.
        cachedConfigs.clear();
        for (int i = 0; i < keys.size(); i++) {
            cachedConfigs.put(keys.get(i), configs.get(i));
        }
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
        // The cast throws ClassCastException for another BaseConfigScreen subclass; null passes
        // through and unregisters.
        currentInstance = (AttributeConfigScreen) instance;
    }

    /**
     * 无父屏幕的构造函数
     */
    public AttributeConfigScreen() {
        super(Component.m_237115_("gui.mob_effects_modifier.attribute_config_title"), null);
    }

    /**
     * 带父屏幕的构造函数
     */
    public AttributeConfigScreen(Screen parent) {
        super(Component.m_237115_("gui.mob_effects_modifier.attribute_config_title"), parent);
    }

    @Override
    protected void openAddScreen() {
        if (f_96541_ != null) {
            // Null config and null key open the screen for a new entry.
            f_96541_.m_91152_(new AddEditAttributeConfigScreen(null, null));
        }
    }

    @Override
    protected Screen createEditScreen(AttributeConfig config, String key) {
        return new AddEditAttributeConfigScreen(config, key);
    }

    @Override
    protected void sendUpdatePacket(String key, AttributeConfig config) {
        Networking.INSTANCE.sendToServer(
                new RequestAttributeUpdatePacket(RequestAttributeUpdatePacket.Action.UPDATE, key, config)
        );
    }

    @Override
    protected void sendDeletePacket(String key) {
        Networking.INSTANCE.sendToServer(
                new RequestAttributeUpdatePacket(RequestAttributeUpdatePacket.Action.REMOVE, key)
        );
    }

    @Override
    protected void sendRequestAllPacket() {
        // Sent by the base class each time m_7856_ runs.
        Networking.INSTANCE.sendToServer(
                new RequestAttributeUpdatePacket(RequestAttributeUpdatePacket.Action.REQUEST_ALL, "")
        );
    }
}
