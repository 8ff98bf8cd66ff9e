/*
 * Describes one effect group. It sets which mobs are targeted (all, only listed, or all but
 * listed), when effects apply (on spawn, or on a repeating interval that adds or removes), the
 * interval length, and a list of potion effect entries. matches decides eligibility from the
 * inherited mob list. applyEffectsTo walks the entries in list order; each looks up its effect in
 * the Forge registry and gives the entity a new instance. Unknown or null effect ids are logged
 * and skipped, so one bad entry does not stop the others.
 */
package me.quanovel.mob_effects_modifier.config;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * 单个效果组配置数据类
 */
public class EffectConfig extends BaseConfig {
    private static final Logger LOGGER = LogUtils.getLogger();

    public enum TargetType {
        ALL,
        WHITELIST,
        BLACKLIST
    }

    public enum ApplyMode {
        INTERVAL_ADD,
        INTERVAL_REMOVE,
        ON_SPAWN
    }

    private TargetType targetType = TargetType.ALL;
    private ApplyMode applyMode = ApplyMode.ON_SPAWN;
    private int intervalSeconds = 60;
    private List<MobEffectData> effects = new ArrayList<>();

    /**
     * 判断生物是否匹配目标类型
     */
    public boolean matches(String mobId) {
        // With an empty mob list, WHITELIST matches nothing and BLACKLIST matches everything.
        return switch (targetType) {
            case ALL -> true;
            case WHITELIST -> mobList.contains(mobId);
            case BLACKLIST -> !mobList.contains(mobId);
        };
    }

    /**
     * 实体应用设定生效
     */
    public void applyEffectsTo(LivingEntity entity) {
        effects.forEach(effect -> effect.applyTo(entity));
    }

    // Getters and Setters
    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public ApplyMode getApplyMode() {
        return applyMode;
    }

    public void setApplyMode(ApplyMode applyMode) {
        this.applyMode = applyMode;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        // Clamped to at least one second, e.g. 0 or -5 becomes 1; Gson fills the field directly
        // when loading, so values read from JSON do not pass through this clamp.
        this.intervalSeconds = Math.max(1, intervalSeconds);
    }

    public List<MobEffectData> getEffects() {
        // Returns the live list, so edits through it change this config.
        return effects;
    }

    public void setEffects(List<MobEffectData> effects) {
        // Stores a copy, so later changes to the caller's list do not reach this config; null
        // gives an empty list.
        this.effects = effects != null ? new ArrayList<>(effects) : new ArrayList<>();
    }

    /**
     * 药水效果数据类
     */
    public static class MobEffectData {
        private String effectId;
        private int amplifier;
        private int duration;
        private boolean showParticles;

        public MobEffectData() {
        }

        public MobEffectData(String effectId, int amplifier, int duration, boolean showParticles) {
            this.effectId = effectId;
            this.amplifier = amplifier;
            this.duration = duration;
            this.showParticles = showParticles;
        }

        public MobEffectData(String effectId, int amplifier, int duration) {
            this(effectId, amplifier, duration, true);
        }

        public MobEffectInstance toMobEffectInstance() {
            // A ResourceLocation is only built for a non-null id; callers must handle the null
            // this method returns.
            MobEffect effect = effectId == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectId));
            if (effect == null) {
                LOGGER.warn("未知的药水效果: {}", effectId);
                return null;
            }
            // Any duration of zero or below becomes -1, e.g. 0 or -20 both give -1, while 200
            // stays 200; showParticles is passed for both of the last two flags.
            return new MobEffectInstance(
                    effect,
                    duration <= 0 ? -1 : duration, // -1表示无限时间
                    amplifier,
                    false, // ambient
                    showParticles,
                    showParticles);
        }

        /**
         * 应用效果到实体
         */
        public void applyTo(LivingEntity entity) {
            MobEffect effect = effectId == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectId));
            if (effect == null) {
                LOGGER.warn("未知的药水效果: {}", effectId);
                return;
            }

            // duration = -1 表示无限时间
            int effectDuration = duration <= 0 ? -1 : duration;
            MobEffectInstance effectInstance = new MobEffectInstance(
                    effect,
                    effectDuration,
                    amplifier,
                    false, // ambient
                    showParticles,
                    showParticles);

            // A fresh instance is built on every call, so applying twice never reuses one object.
            entity.m_7292_(effectInstance);
        }

        // Getters and Setters
        public String getEffectId() {
            return effectId;
        }

        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        public int getAmplifier() {
            return amplifier;
        }

        public void setAmplifier(int amplifier) {
            this.amplifier = amplifier;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public boolean isShowParticles() {
            return showParticles;
        }

        public void setShowParticles(boolean showParticles) {
            this.showParticles = showParticles;
        }

        /**
         * 判断是否为无限持续时间
         */
        public boolean isInfiniteDuration() {
            // Checks the stored value only: a stored 0 or -20 is also applied as -1, but returns
            // false here.
            return duration == -1;
        }
    }
}
