/*
 * Describes one rule for giving status effects to living entities: which mobs it targets, when it
 * applies, and which effects it grants. matches decides from the target type whether a mob id is
 * covered. applyEffectsTo walks the effect list, and each MobEffectData looks its id up in the
 * Forge effect registry and hands a built MobEffectInstance to the entity. Lists passed to the
 * constructor and setters are copied into new ArrayLists, and a null list becomes an empty one,
 * while the getters return the held lists themselves.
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

public class BuffConfig {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Sets how matches reads mobList: ALL ignores it, while WHITELIST and BLACKLIST test whether
     * the mob id is in it.
     */
    public enum TargetType {
        ALL,        // 所有生物
        WHITELIST,  // 白名单：只影响列出的对象
        BLACKLIST   // 黑名单：影响除列出的外所有对象
    }

    public enum ApplyMode {
        INTERVAL_ADD,
        INTERVAL_REMOVE,
        ON_SPAWN
    }

    /**
     * One effect entry. It is stored as a registry id string and becomes a MobEffectInstance only
     * when one is built, so an id that is not in the registry is caught, with a warning, only at
     * that point.
     */
    public static class MobEffectData {
        private String effectId;
        private int amplifier;
        private int duration;   // -1 表示无限
        private boolean showParticles;

        public MobEffectData() {}

        public MobEffectData(String effectId, int amplifier, int duration, boolean showParticles) {
            this.effectId = effectId;
            this.amplifier = amplifier;
            this.duration = duration;
            this.showParticles = showParticles;
        }

        /**
         * Shorthand that turns particles on.
         */
        public MobEffectData(String effectId, int amplifier, int duration) {
            this(effectId, amplifier, duration, true);
        }

        /**
         * Returns null after a warning when the id names no registered effect, so callers must
         * check for null. An id with characters that ResourceLocation rejects throws instead.
         */
        public MobEffectInstance toMobEffectInstance() {
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectId));
            if (effect == null) {
                LOGGER.warn("未知的药水效果: {}", effectId);
                return null;
            }

            // Any duration of zero or below becomes -1: for example, 0 and -5 both give -1, while
            // 200 stays 200.
            int dur = duration <= 0 ? -1 : duration;

            // showParticles fills both the visible and icon flags, and the ambient flag is always
            // false.
            return new MobEffectInstance(effect, dur, amplifier, false, showParticles, showParticles);
        }

        /**
         * Repeats the lookup and duration rule of toMobEffectInstance instead of calling it. An
         * unknown id logs a warning and leaves the entity untouched.
         */
        public void applyTo(LivingEntity entity) {
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectId));
            if (effect == null) {
                LOGGER.warn("未知的药水效果: {}", effectId);
                return;
            }

            int dur = duration <= 0 ? -1 : duration;

            entity.m_7292_(new MobEffectInstance(effect, dur, amplifier, false, showParticles, showParticles));
        }

        public String getEffectId() { return effectId; }
        public void setEffectId(String effectId) { this.effectId = effectId; }

        public int getAmplifier() { return amplifier; }
        public void setAmplifier(int amplifier) { this.amplifier = amplifier; }

        public int getDuration() { return duration; }
        public void setDuration(int duration) { this.duration = duration; }

        public boolean isShowParticles() { return showParticles; }
        public void setShowParticles(boolean showParticles) { this.showParticles = showParticles; }

        /**
         * Checks the stored value, so only a duration of exactly -1 counts here.
         */
        public boolean isInfiniteDuration() { return duration == -1; }
    }

    private String configName;
    private TargetType targetType;
    /**
     * Entity ids, compared in matches by exact string equality.
     */
    private List<String> mobList;
    private ApplyMode applyMode;
    /**
     * Held at 1 or more by the full constructor and setIntervalSeconds. The no-arg constructor
     * starts it at 60.
     */
    private int intervalSeconds;
    private List<MobEffectData> effects;
    private int group;
    private boolean enabled;

    /**
     * The defaults give an empty-named, enabled rule that covers all mobs on spawn and has no
     * effects.
     */
    public BuffConfig() {
        this.configName = "";
        this.targetType = TargetType.ALL;
        this.mobList = new ArrayList<>();
        this.applyMode = ApplyMode.ON_SPAWN;
        this.intervalSeconds = 60;
        this.effects = new ArrayList<>();
        this.group = 0;
        this.enabled = true;
    }

    /**
     * targetType and applyMode are stored as given. matches needs a non-null targetType, because a
     * null one throws from its switch. An intervalSeconds below 1 is raised to 1, so 0 or -10
     * becomes 1.
     */
    public BuffConfig(String configName, TargetType targetType, List<String> mobList,
                      ApplyMode applyMode, int intervalSeconds, List<MobEffectData> effects, int group) {
        this.configName = configName;
        this.targetType = targetType;
        this.mobList = mobList != null ? new ArrayList<>(mobList) : new ArrayList<>();
        this.applyMode = applyMode;
        this.intervalSeconds = Math.max(1, intervalSeconds);
        this.effects = effects != null ? new ArrayList<>(effects) : new ArrayList<>();
        this.group = group;
        this.enabled = true;
    }

    /**
     * Uses an exact, case-sensitive lookup in mobList. With an empty list, WHITELIST matches
     * nothing and BLACKLIST matches every id.
     */
    public boolean matches(String mobId) {
        return switch (targetType) {
            case ALL -> true;
            case WHITELIST -> mobList.contains(mobId);
            case BLACKLIST -> !mobList.contains(mobId);
        };
    }

    /**
     * Applies effects in list order. An unknown effect id is skipped with a warning and does not
     * stop the entries after it.
     */
    public void applyEffectsTo(LivingEntity entity) {
        effects.forEach(data -> data.applyTo(entity));
    }

    // Getters & Setters
    public String getConfigName() { return configName; }
    public void setConfigName(String configName) { this.configName = configName; }

    public TargetType getTargetType() { return targetType; }
    public void setTargetType(TargetType targetType) { this.targetType = targetType; }

    /**
     * Returns the held list, so changes made through it skip the copy that setMobList makes.
     */
    public List<String> getMobList() { return mobList; }
    public void setMobList(List<String> mobList) {
        this.mobList = mobList != null ? new ArrayList<>(mobList) : new ArrayList<>();
    }

    public ApplyMode getApplyMode() { return applyMode; }
    public void setApplyMode(ApplyMode applyMode) { this.applyMode = applyMode; }

    public int getIntervalSeconds() { return intervalSeconds; }
    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = Math.max(1, intervalSeconds);
    }

    public List<MobEffectData> getEffects() { return effects; }
    public void setEffects(List<MobEffectData> effects) {
        this.effects = effects != null ? new ArrayList<>(effects) : new ArrayList<>();
    }

    public int getGroup() { return group; }
    public void setGroup(int group) { this.group = group; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
