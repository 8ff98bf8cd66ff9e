/*
 * Drives the attribute rule editor from start to finish: add a rule, pick zombies, pick max health
 * with an operation and an amount, then save. Only listed mobs spawned afterwards must get the
 * change. It also pins the amount box's input rules: text that is not a plain number is refused,
 * and integers out of range are clamped to int bounds.
 */
package me.quanovel.mob_effects_modifier.gui;

import static me.quanovel.mob_effects_modifier.TestWorld.after;
import static me.quanovel.mob_effects_modifier.TestWorld.attribute;
import static me.quanovel.mob_effects_modifier.TestWorld.box;
import static me.quanovel.mob_effects_modifier.TestWorld.click;
import static me.quanovel.mob_effects_modifier.TestWorld.run;
import static me.quanovel.mob_effects_modifier.TestWorld.spawn;
import static me.quanovel.mob_effects_modifier.TestWorld.texts;
import static me.quanovel.mob_effects_modifier.TestWorld.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import me.quanovel.mob_effects_modifier.TestWorld;

import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AttributeRuleScreenTest {
    private static final String HEALTH = "attribute.name.generic.max_health";

    @BeforeEach
    void setUp() throws IOException {
        TestWorld.reset();
    }

    @Test
    void savedAttributeRuleChangesMobsSpawnedAfter() {
        run("/attribute_menu");
        click("Add Rule");
        assertFalse(widget("On Spawn").f_93623_);
        click("0 mobs");
        // Typing into the search box narrows the list so the zombie entry can be clicked by its
        // label.
        box(0).type("zombie");
        click("[ ] entity.minecraft.zombie");
        click("Back");

        click("0 attributes");
        click("[ ] " + HEALTH);
        click("[ ] attribute.name.generic.armor");
        // Armor is selected and then unselected, leaving only max health, as "Selected: 1"
        // confirms later.
        click("[x] attribute.name.generic.armor");
        click("Add");
        // The operation button cycles Add, then x Base, then x Total, then Add again. The final 40
        // health (20 + 20) shows it ended on Add.
        click("x Base");
        assertEquals("x Total", after("[x] " + HEALTH, 1).getText());
        click("x Total");

        EditBox amount = (EditBox) after("[x] " + HEALTH, 2);
        assertEquals("0", amount.m_94155_());
        amount.type("-1.5");
        assertEquals("-1.5", amount.m_94155_());
        // "1e5" is refused and the box keeps "-1.5".
        amount.type("1e5");
        assertEquals("-1.5", amount.m_94155_());
        amount.type("99999999999");
        // 99999999999 is clamped to Integer.MAX_VALUE, and the negative value below to
        // Integer.MIN_VALUE.
        assertEquals("2147483647", amount.m_94155_());
        amount.type("-99999999999");
        assertEquals("-2147483648", amount.m_94155_());
        amount.type("20");

        click("Back");
        // The button label now counts one selected attribute.
        click("1 attributes");
        assertTrue(texts().contains("Selected: 1"));
        click("Back");
        click("Save");
        assertEquals(40, attribute(spawn("minecraft:zombie"), "minecraft:generic.max_health"));
        // The cow is not on the mob list, so its health stays 20.
        assertEquals(20, attribute(spawn("minecraft:cow"), "minecraft:generic.max_health"));
    }
}
