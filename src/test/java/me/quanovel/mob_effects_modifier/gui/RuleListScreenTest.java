/*
 * Checks the rule list screens for effects and attributes. Rules are sorted by group and then
 * name, and pages show five rows that scroll one at a time. Each row has buttons that toggle,
 * copy, edit and delete rules through the server. Rows are found by their "[group] name" label,
 * and press reaches a row's other buttons by their offset in the widget list: in these tests -1
 * toggles, 1 copies and 2 deletes.
 */
package me.quanovel.mob_effects_modifier.gui;

import static me.quanovel.mob_effects_modifier.TestWorld.after;
import static me.quanovel.mob_effects_modifier.TestWorld.box;
import static me.quanovel.mob_effects_modifier.TestWorld.click;
import static me.quanovel.mob_effects_modifier.TestWorld.exists;
import static me.quanovel.mob_effects_modifier.TestWorld.run;
import static me.quanovel.mob_effects_modifier.TestWorld.screen;
import static me.quanovel.mob_effects_modifier.TestWorld.texts;
import static me.quanovel.mob_effects_modifier.TestWorld.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import me.quanovel.mob_effects_modifier.TestWorld;
import me.quanovel.mob_effects_modifier.config.AttributeConfigManager;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;

import net.minecraft.client.gui.components.Button;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RuleListScreenTest {

    @BeforeEach
    void setUp() throws IOException {
        TestWorld.reset();
    }

    private static void press(String rowName, int offset) {
        ((Button) after(rowName, offset)).press();
    }

    @Test
    void rulesAreSortedByGroupThenNameAndPaged() throws IOException {
        // "b" and "c" have no group and show as [0], so they sort before group 1 and group 2.
        write("effects", "b", "{'configName':'b'}");
        write("effects", "a", "{'configName':'a','group':1}");
        write("effects", "c", "{'configName':'c'}");
        for (String name : List.of("d", "e", "f", "g")) write("effects", name, "{'configName':'" + name + "','group':2}");
        TestWorld.reload();

        run("/effect_menu");
        List<String> shown = texts();
        assertTrue(shown.indexOf("[0] b") < shown.indexOf("[0] c") && shown.indexOf("[0] c") < shown.indexOf("[1] a"));
        // Seven rules, and the first page shows rows 1 to 5, so "f", the sixth row, is hidden.
        assertTrue(shown.contains("1 - 5 / 7"));
        assertFalse(shown.contains("[2] f"));

        run("scroll down");
        // One scroll step moves the window by one row, to 2 - 6, which pushes "b" off the top.
        assertTrue(texts().containsAll(List.of("2 - 6 / 7", "[2] f")));
        assertFalse(texts().contains("[0] b"));

        click("Back");
        // Back from the list closes the screen entirely.
        assertNull(screen());
    }

    @Test
    void toggleAndDeleteChangeTheRuleOnTheServer() throws IOException {
        write("effects", "a", "{'configName':'a'}");
        write("effects", "b", "{'configName':'b'}");
        TestWorld.reload();
        run("/effect_menu");

        press("[0] a", -1);
        assertFalse(EffectConfigManager.getInstance().getConfig("a").isEnabled());
        // The toggle button shows "○" once the rule is disabled.
        assertEquals("○", after("[0] a", -1).getText());

        press("[0] a", 2);
        press("[0] b", 2);
        assertTrue(EffectConfigManager.getInstance().getKeys().isEmpty());
        // Delete removes the rule file as well as the manager entry, and an empty list shows "No
        // rules yet".
        assertFalse(exists("effects", "a"));
        assertTrue(texts().contains("No rules yet"));
    }

    @Test
    void copyEditAndAddOpenTheEditScreen() throws IOException {
        write("effects", "a", "{'configName':'a','group':2,'applyMode':'INTERVAL_ADD','intervalSeconds':5}");
        TestWorld.reload();
        run("/effect_menu");

        press("[2] a", 1);
        // Copy opens the editor prefilled with the name plus " (Copy)". Saving stores the copy
        // under that exact text as its key.
        assertEquals("a (Copy)", box(0).m_94155_());
        click("Save");
        assertEquals(Set.of("a", "a (Copy)"), EffectConfigManager.getInstance().getKeys());
        assertInstanceOf(EffectConfigScreen.class, screen());

        click("[2] a");
        assertTrue(texts().contains("Edit Rule"));
        assertEquals("a", box(0).m_94155_());
        assertEquals("5", box(4).m_94155_());
        // The edit screen loads the stored values: interval 5 in box 4, with the mode button just
        // before it showing "Add Every Interval".
        assertEquals("Add Every Interval", after("5", -1).getText());

        click("Cancel");
        click("Add Rule");
        assertTrue(texts().contains("Add Rule"));
        // Add Rule opens with an empty name box.
        assertEquals("", box(0).m_94155_());
    }

    @Test
    void attributeListTogglesCopiesAndDeletes() throws IOException {
        write("attributes", "a", "{'configName':'a'}");
        TestWorld.reload();
        run("/attribute_menu");

        press("[0] a", -1);
        assertFalse(AttributeConfigManager.getInstance().getConfig("a").isEnabled());
        press("[0] a", 1);
        click("Save");
        assertTrue(AttributeConfigManager.getInstance().getKeys().contains("a (Copy)"));
        press("[0] a", 2);
        // Deleting the original leaves only the copy.
        assertEquals(Set.of("a (Copy)"), AttributeConfigManager.getInstance().getKeys());
    }
}
