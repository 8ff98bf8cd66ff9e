/*
 * Applies configured mob rules from two Forge event handlers, and returns early from each when the
 * level's m_5776_ check is true. When a mob finishes spawning, enabled effect configs in ON_SPAWN
 * mode whose matches accepts the mob's registry id apply their effects. Enabled matching attribute
 * configs then put their modifiers on the mob. On every living tick, enabled matching effect
 * configs in the two interval modes either reapply or strip their effects, and the last run tick
 * is kept in the entity's persistent data under a per-config key.
 */
package me.quanovel.mob_effects_modifier.event;

import me.quanovel.mob_effects_modifier.config.AttributeConfig;
import me.quanovel.mob_effects_modifier.config.AttributeConfigManager;
import me.quanovel.mob_effects_modifier.config.BaseConfig;
import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "mob_effects_modifier")
public class MobSpawnHandler {
    private static final String KEY_PREFIX = "mob_effects_modifier_interval_";
    @SubscribeEvent
    public static void onMobFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getLevel().m_5776_()) return;
        LivingEntity entity = event.getEntity();
        // The entity type's registry key, as a string, is the id that every config's matches check
        // receives, both here and in onLivingTick.
        String mobId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();

        // Returning here when no effect manager exists also skips the attribute block below, so
        // attribute configs are applied only while the effect manager is present.
        if (EffectConfigManager.getInstance() == null) return;
        // 应用ON_SPAWN模式的效果配置到怪物
        EffectConfigManager.getInstance().getConfigs().stream()
                .filter(BaseConfig::isEnabled)
                .filter(c -> c.matches(mobId) && c.getApplyMode() == EffectConfig.ApplyMode.ON_SPAWN)
                .forEach(c -> c.applyEffectsTo(entity));

        if (AttributeConfigManager.getInstance() == null) return;
        // 应用属性配置到怪物
        for (AttributeConfig config : AttributeConfigManager.getInstance().getConfigs()) {
            if (!config.isEnabled() || !config.matches(mobId)) continue;
            for (AttributeConfig.AttributeData data : config.getAttributeList()) {
                // Attribute ids that the registry does not resolve, and attributes the mob has no
                // instance for, skip just that entry and not the rest of the list.
                Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(data.getAttributeId()));
                if (attr == null) continue;
                AttributeInstance instance = entity.m_21051_(attr);
                if (instance == null) continue;
                instance.m_22120_(data.getModifierId(entity));
                instance.m_22125_(data.toModifier(entity));
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        String mobId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        long currentTick = entity.m_9236_().m_46467_();

        for (EffectConfig config : EffectConfigManager.getInstance().getConfigs()) {
        if (!config.isEnabled() || !config.matches(mobId)) continue;
            if (config.getApplyMode() != EffectConfig.ApplyMode.INTERVAL_ADD

                && config.getApplyMode() != EffectConfig.ApplyMode.INTERVAL_REMOVE) {
                continue;
            }

            // Each config's stored tick is keyed by the absolute hash of its config name, so
            // configs with equal names read and write one shared value.
            String key = KEY_PREFIX + Math.abs(config.getConfigName().hashCode());
            long lastTick = entity.getPersistentData().m_128454_(key);
            // Seconds become ticks at 20 per second: an interval of 30 gives 600, so with a stored
            // tick of 1000 the config runs again once currentTick reaches 1600.
            int intervalTicks = config.getIntervalSeconds() * 20;

            if (currentTick - lastTick < intervalTicks) continue;

            // 标记已执行
            entity.getPersistentData().m_128356_(key, currentTick);

            switch (config.getApplyMode()) {
                case INTERVAL_ADD -> // 添加规则内的效果
                    config.applyEffectsTo(entity);
                case INTERVAL_REMOVE -> {
                    // 移除规则内的效果
                    for (EffectConfig.MobEffectData data : config.getEffects()) {
                        // Entries with a null effect id, or an id the registry does not resolve,
                        // are passed over; each remaining effect is handed to m_21195_ on the
                        // entity.
                        MobEffect effect = data.getEffectId() == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(data.getEffectId()));
                        if (effect != null) entity.m_21195_(effect);
                    }
                }
                default -> {
                }
            }
        }
    }
}
