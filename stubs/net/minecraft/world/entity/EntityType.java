// Stand-in for the game's EntityType: its category and its name.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Bound to LivingEntity; the game's EntityType allows any Entity.
 */
public class EntityType<T extends LivingEntity> {
    private final ResourceLocation id;
    private final MobCategory category;

    public EntityType(ResourceLocation id, MobCategory category) {
        this.id = id;
        this.category = category;
    }

    public MobCategory m_20674_() {
        return category;
    }

    public Component m_20676_() {
        return Component.m_237115_("entity." + id.getNamespace() + "." + id.getPath());
    }
}
