/*
 * Holds one attribute rule: a list of attribute entries for mobs whose id appears in the inherited
 * mob list. Each AttributeData entry derives a per-entity modifier UUID from a fixed prefix, a
 * value read from the entity and the attribute id. It builds the modifier from its amount and
 * operation name, and looks up a display key through the Forge attribute registry.
 */
package me.quanovel.mob_effects_modifier.config;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 属性单项配置
 */
public class AttributeConfig extends BaseConfig {


    private List<AttributeData> attributeList = new ArrayList<>();

    public List<AttributeData> getAttributeList() {
        return attributeList;
    }

    public void setAttributeList(List<AttributeData> attributeList) {
        this.attributeList = attributeList;
    }

    /**
     * 检测生物是否在列表中
     */
    public boolean matches(String mobId) {
        // Plain membership test with no target mode: only listed mobs match, and an empty list
        // matches none.
        return mobList.contains(mobId);
    }
    

    /**
     * 属性数据类
     */
    public static class AttributeData {
        private String attributeId;
        private double amount;
        private String operation;

        public AttributeData() {
        }

        public AttributeData(String attributeId, double amount, String operation) {
            this.attributeId = attributeId;
            this.amount = amount;
            this.operation = operation;
        }

        public UUID getModifierId(LivingEntity entity) {
            String name = "mob_effects_modifier:" + entity.m_20149_() + ":" + attributeId;
            // Name-based UUIDs are deterministic, so the same entity and attribute id always give
            // the same id, and a rebuilt modifier carries the same id as the earlier one.
            return UUID.nameUUIDFromBytes(name.getBytes());
        }

        /**
         * operation must be the exact name of an AttributeModifier.Operation constant; valueOf
         * throws IllegalArgumentException for any other text and NullPointerException when it is
         * null.
         */
        public AttributeModifier toModifier(LivingEntity entity) {
            return new AttributeModifier(
                    getModifierId(entity),
                    "mob_effects_modifier:" + attributeId,
                    amount,
                    AttributeModifier.Operation.valueOf(operation));
        }
        
        /**
         * 获取属性的展示名称（通过注册表获取翻译键）
         */
        public String getDisplayName() {
            // 通过Forge注册表获取属性对象
            Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(attributeId));
            
            if (attr != null) {
                return attr.m_22087_();  // 返回属性的翻译键
            }
            return attributeId; // fallback为ID本身
        }

        // Getters and Setters
        public String getAttributeId() {
            return attributeId;
        }

        public void setAttributeId(String attributeId) {
            this.attributeId = attributeId;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }
    }
}
