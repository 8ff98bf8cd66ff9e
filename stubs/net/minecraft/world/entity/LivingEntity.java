// Stand-in for the game's LivingEntity: type, level, effects, attributes and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class LivingEntity {
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Level level;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final CompoundTag persistentData = new CompoundTag();

    public LivingEntity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Every registered attribute is given to every entity in this stub, so m_21051_ finds any
        // of them, whereas in the game an entity has only its type's attributes and the others
        // come back null.
        ForgeRegistries.ATTRIBUTES.getEntries()
                .forEach(e -> attributes.put(e.getValue(), new AttributeInstance(e.getValue())));
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public boolean m_7292_(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** host: 当前生效的药水效果 */
    public Map<MobEffect, MobEffectInstance> getActiveEffects() {
        return activeEffects;
    }
}
