// Stand-in for the game's AttributeInstance: an entity's value of one attribute with its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** host: (基础值 + 加法之和) × (1 + 基础乘法之和) × 各 (1 + 总乘法) */
    public double getValue() {
        double add = 0, multiplyBase = 0, total = 1;
        for (AttributeModifier m : modifiers.values()) {
            switch (m.getOperation()) {
                case ADDITION -> add += m.getAmount();
                case MULTIPLY_BASE -> multiplyBase += m.getAmount();
                case MULTIPLY_TOTAL -> total *= 1 + m.getAmount();
            }
        }
        // There is no clamping here, and the default value serves as the base, whereas the game
        // starts from a settable base value and passes the result through the attribute's own
        // range.
        return (attribute.getDefaultValue() + add) * (1 + multiplyBase) * total;
    }
}
