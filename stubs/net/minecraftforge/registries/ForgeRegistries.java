// Stand-in for Forge's ForgeRegistries, holding a few vanilla entries.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Holds only the entries listed below; Forge's registries hold every registered effect, attribute
 * and entity type, including those added by mods.
 */
public class ForgeRegistries {
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>();
    public static final ForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>();
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();

    static {
        effect("speed", MobEffectCategory.BENEFICIAL);
        effect("strength", MobEffectCategory.BENEFICIAL);
        effect("regeneration", MobEffectCategory.BENEFICIAL);
        effect("slowness", MobEffectCategory.HARMFUL);
        effect("poison", MobEffectCategory.HARMFUL);
        effect("weakness", MobEffectCategory.HARMFUL);
        effect("glowing", MobEffectCategory.NEUTRAL);
        effect("bad_omen", MobEffectCategory.NEUTRAL);
        attribute("generic.max_health", 20);
        attribute("generic.movement_speed", 0.7);
        attribute("generic.attack_damage", 2);
        attribute("generic.armor", 0);
        attribute("generic.follow_range", 32);
        attribute("generic.knockback_resistance", 0);
        entity("zombie", MobCategory.MONSTER);
        entity("skeleton", MobCategory.MONSTER);
        entity("creeper", MobCategory.MONSTER);
        entity("cow", MobCategory.CREATURE);
        entity("pig", MobCategory.CREATURE);
        entity("player", MobCategory.MISC);
        entity("villager", MobCategory.MISC);
        entity("iron_golem", MobCategory.MISC);
        entity("snow_golem", MobCategory.MISC);
        entity("armor_stand", MobCategory.MISC);
    }

    private static void effect(String path, MobEffectCategory category) {
        MOB_EFFECTS.register(new ResourceLocation(path), new MobEffect("effect.minecraft." + path, category));
    }

    private static void attribute(String path, double defaultValue) {
        ATTRIBUTES.register(new ResourceLocation(path), new Attribute("attribute.name." + path, defaultValue));
    }

    private static void entity(String path, MobCategory category) {
        ENTITY_TYPES.register(new ResourceLocation(path), new EntityType<>(new ResourceLocation(path), category));
    }

    /** 一类注册表：ID 与值的双向查询 */
    public static class ForgeRegistry<V> {
        private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

        void register(ResourceLocation id, V value) {
            entries.put(id, value);
        }

        public V getValue(ResourceLocation id) {
            // An unknown id gives null here in every registry, whereas Forge's entity type
            // registry falls back to its default entry, pig.
            return entries.get(id);
        }

        public ResourceLocation getKey(V value) {
            return entries.entrySet().stream().filter(e -> e.getValue() == value)
                    .map(Map.Entry::getKey).findFirst().orElse(null);
        }

        public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
            Set<Map.Entry<ResourceKey<V>, V>> set = new LinkedHashSet<>();
            entries.forEach((id, value) -> set.add(new AbstractMap.SimpleImmutableEntry<>(new ResourceKey<>(id), value)));
            return set;
        }
    }
}
