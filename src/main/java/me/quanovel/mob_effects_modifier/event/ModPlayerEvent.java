/*
 * On player login and respawn, both handlers pass the player to applyAllToPlayer. That method
 * first applies enabled ON_SPAWN effect configs that match "minecraft:player", then walks the
 * enabled matching attribute configs and installs each listed attribute modifier on the player.
 * The config lists are read from the two manager singletons at call time, so changes to them take
 * effect on the next login or respawn.
 */
package me.quanovel.mob_effects_modifier.event;

import me.quanovel.mob_effects_modifier.config.AttributeConfig;
import me.quanovel.mob_effects_modifier.config.AttributeConfigManager;
import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "mob_effects_modifier")
public class ModPlayerEvent {
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        applyAllToPlayer(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        applyAllToPlayer(event.getEntity());
    }

    /**
     * Effects are applied before attributes, and the two passes share no state.
     */
    private static void applyAllToPlayer(Player player) {
        // 应用ON_SPAWN模式的效果配置到玩家
        for (EffectConfig config : EffectConfigManager.getInstance().getConfigs()) {
            if (!config.isEnabled() || !config.matches("minecraft:player")) continue;
            // Configs with any other apply mode are skipped here.
            if (config.getApplyMode() != EffectConfig.ApplyMode.ON_SPAWN) continue;
            config.applyEffectsTo(player);
        }
        // 应用属性配置到玩家
        for (AttributeConfig config : AttributeConfigManager.getInstance().getConfigs()) {
            if (!config.isEnabled() || !config.matches("minecraft:player")) continue;
            for (AttributeConfig.AttributeData data : config.getAttributeList()) {
                // An id with no registered attribute gives null and is skipped. A malformed id
                // string makes the ResourceLocation constructor throw, which stops the rest of
                // this pass.
                Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(data.getAttributeId()));
                if (attr == null) continue;
                AttributeInstance instance = player.m_21051_(attr);
                if (instance == null) continue;
                // The modifier under the id from getModifierId is removed before the new modifier
                // from toModifier is added.
                instance.m_22120_(data.getModifierId(player));
                instance.m_22125_(data.toModifier(player));
            }
        }
    }
}
