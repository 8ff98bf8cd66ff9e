/*
 * Keeps one AttributeConfig manager for the whole process, rooted at
 * config/mob_effects_modifier/attributes under the File returned by server.m_6237_(). The first
 * init creates it and loads all configs; getInstance returns null until then.
 */
package me.quanovel.mob_effects_modifier.config;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/**
 * 属性配置管理器
 */
public class AttributeConfigManager extends BaseConfigManager<AttributeConfig> {

    private static AttributeConfigManager INSTANCE;

    private AttributeConfigManager(Path configDir) {
        super(configDir, AttributeConfig.class);
    }

    public static void init(MinecraftServer server) {
        // Later init calls are ignored, so the directory stays bound to the first server passed
        // in.
        if (INSTANCE != null)
            return;
        INSTANCE = new AttributeConfigManager(
                server.m_6237_()
                        .toPath()
                        .resolve("config")
                        .resolve("mob_effects_modifier")
                        .resolve("attributes"));
        INSTANCE.loadAll();
    }

    public static AttributeConfigManager getInstance() {
        return INSTANCE;
    }

}
