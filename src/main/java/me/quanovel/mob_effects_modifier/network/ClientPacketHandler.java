/*
 * Client-only static entry points that network handlers call to open the config screens, or to
 * pass synced key and config lists into those screens' static caches.
 */
package me.quanovel.mob_effects_modifier.network;

import java.util.List;

import me.quanovel.mob_effects_modifier.config.AttributeConfig;
import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.gui.AttributeConfigScreen;
import me.quanovel.mob_effects_modifier.gui.BuffConfigScreen;
import me.quanovel.mob_effects_modifier.gui.EffectConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPacketHandler {

    public static void openEffectMenuScreen() {
        // Replaces the current screen with a fresh EffectConfigScreen.
        Minecraft.m_91087_().m_91152_(new EffectConfigScreen());
    }

    public static void updateEffectCache(List<String> keys, List<EffectConfig> configs) {
        // The lists are passed on as received. EffectConfigScreen.setCachedData gets them here,
        // while updateConfigCache sends the same kind of lists to BuffConfigScreen.updateCache.
        EffectConfigScreen.setCachedData(keys, configs);
    }

    public static void updateConfigCache(List<String> keys, List<EffectConfig> configs) {
        BuffConfigScreen.updateCache(keys, configs);
    }


    public static void openAttributeMenuScreen() {
        Minecraft.m_91087_().m_91152_(new AttributeConfigScreen());
    }

    public static void updateAttributeCache(List<String> keys, List<AttributeConfig> configs) {
        AttributeConfigScreen.setCachedData(keys, configs);
    }
}
