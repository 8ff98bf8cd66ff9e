/*
 * Keeps one EffectConfig manager for the whole process, rooted at
 * config/mob_effects_modifier/effects under the File returned by server.m_6237_(). The first init
 * loads all configs. shouldApply asks whether any loaded config matches a mob id.
 */
package me.quanovel.mob_effects_modifier.config;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/**
 * 效果配置管理器
 */
public class EffectConfigManager extends BaseConfigManager<EffectConfig> {

    private static EffectConfigManager INSTANCE;

    private EffectConfigManager(Path configDir) {
        super(configDir, EffectConfig.class);
    }

    public static void init(MinecraftServer server) {
        // Repeated init calls do nothing, so getInstance returns null only before the first call.
        if (INSTANCE != null)
            return;
        INSTANCE = new EffectConfigManager(
                server.m_6237_()
                        .toPath()
                        .resolve("config")
                        .resolve("mob_effects_modifier")
                        .resolve("effects"));
        INSTANCE.loadAll();
    }

    public static EffectConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * 判断是否有任一配置匹配该生物类型
     */
    public boolean shouldApply(String mobId) {
        // This stops at the first match, and it returns false when no configs are loaded.
        return configs.values().stream().anyMatch(c -> c.matches(mobId));
    }

}
