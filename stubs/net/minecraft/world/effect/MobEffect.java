// Stand-in for the game's MobEffect: its name and category.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final String descriptionId;
    private final MobEffectCategory category;

    /**
     * The game's constructor takes category and colour instead.
     */
    public MobEffect(String descriptionId, MobEffectCategory category) {
        this.descriptionId = descriptionId;
        this.category = category;
    }

    public Component m_19482_() {
        return Component.m_237115_(descriptionId);
    }

    public MobEffectCategory m_19483_() {
        return category;
    }
}
