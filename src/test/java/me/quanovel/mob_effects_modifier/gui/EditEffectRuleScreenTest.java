/*
 * Walks the effect rule editor through its buttons and sub-screens. It covers target type and
 * apply mode cycling, numeric box filtering, editing versus cancelling an existing rule, and the
 * mob picker with search, invert and category selection. It also covers the effect picker with its
 * per-effect amplifier, duration, infinite and particle settings. setUp resets the world and opens
 * the rule list, and onlyRule takes the first rule in the manager, so each test expects exactly
 * one saved rule.
 */
package me.quanovel.mob_effects_modifier.gui;

import static me.quanovel.mob_effects_modifier.TestWorld.after;
import static me.quanovel.mob_effects_modifier.TestWorld.box;
import static me.quanovel.mob_effects_modifier.TestWorld.click;
import static me.quanovel.mob_effects_modifier.TestWorld.run;
import static me.quanovel.mob_effects_modifier.TestWorld.screen;
import static me.quanovel.mob_effects_modifier.TestWorld.texts;
import static me.quanovel.mob_effects_modifier.TestWorld.widget;
import static me.quanovel.mob_effects_modifier.TestWorld.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import me.quanovel.mob_effects_modifier.TestWorld;
import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;

import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditEffectRuleScreenTest {

    @BeforeEach
    void setUp() throws IOException {
        TestWorld.reset();
        run("/effect_menu");
    }

    private static EffectConfig onlyRule() {
        return EffectConfigManager.getInstance().getConfigs().iterator().next();
    }

    @Test
    void newRuleCyclesItsButtonsAndSavesOnlyDigits() {
        click("Add Rule");
        assertFalse(widget("0 mobs").f_93624_);
        // The target button cycles All Mobs, then Whitelist, then Blacklist, then All Mobs again.
        // Four clicks end on Whitelist, which is what gets saved.
        click("All Mobs");
        click("Whitelist");
        assertTrue(widget("0 mobs").f_93624_);
        click("Blacklist");
        assertFalse(widget("0 mobs").f_93624_);
        click("All Mobs");

        assertFalse(box(4).f_93624_);
        // The apply mode button cycles On Spawn, then Add Every Interval, then the remove mode
        // that is saved as INTERVAL_REMOVE.
        click("On Spawn");
        assertTrue(box(4).f_93624_);
        click("Add Every Interval");
        box(4).type("12a");
        // "12a" is refused as a whole, so the box keeps its default of 60.
        assertEquals("60", box(4).m_94155_());
        box(4).type("15");
        box(6).type("-1");
        // "-1" is typed over with "3" before saving, so the group ends as 3.
        box(6).type("3");
        click("Save");

        // Save returns to the rule list screen.
        assertInstanceOf(EffectConfigScreen.class, screen());
        EffectConfig rule = onlyRule();
        // A name left empty is saved as "New Rule".
        assertEquals("New Rule", rule.getConfigName());
        assertEquals(EffectConfig.TargetType.WHITELIST, rule.getTargetType());
        assertEquals(EffectConfig.ApplyMode.INTERVAL_REMOVE, rule.getApplyMode());
        assertEquals(15, rule.getIntervalSeconds());
        assertEquals(3, rule.getGroup());
    }

    @Test
    void editUpdatesTheRuleAndCancelChangesNothing() throws IOException {
        write("effects", "a", "{'configName':'a'}");
        run("/effect_menu reload");
        run("/effect_menu");

        // Rows are labelled "[group] name"; clicking one opens the editor for that rule.
        click("[0] a");
        box(0).type("b");
        click("Cancel");
        assertEquals("a", onlyRule().getConfigName());

        click("[0] a");
        box(0).type("b");
        click("Save");
        // Saving an edit keeps the key "a", which is the file name, while configName becomes "b",
        // so it updates rather than adds.
        assertEquals(Set.of("a"), EffectConfigManager.getInstance().getKeys());
        assertEquals("b", onlyRule().getConfigName());
        assertTrue(texts().contains("[0] b"));
    }

    @Test
    void mobSelectionPicksSearchesAndReturns() {
        click("Add Rule");
        box(0).type("mine");
        click("All Mobs");
        click("0 mobs");
        // The first page shows entries 1 to 5 of 9 mobs.
        assertTrue(texts().contains("1 - 5 / 9"));
        click("[ ] entity.minecraft.cow");
        click("[x] entity.minecraft.cow");
        click("[ ] entity.minecraft.iron_golem");

        box(0).type("zomb");
        assertEquals(List.of("[ ] entity.minecraft.zombie"), entries());
        box(0).type("entity.minecraft.p");
        // Search matches the shown label text, so "entity.minecraft.p" finds both pig and player.
        assertEquals(List.of("[ ] entity.minecraft.pig", "[ ] entity.minecraft.player"), entries());
        box(0).type("xyz");
        assertTrue(texts().contains("Nothing matches"));

        box(0).type("golem");
        // With the "golem" filter, the bare "[ ]" button selects every shown entry. Iron golem was
        // already selected and snow golem is added, giving 2. "[x]" then clears everything shown.
        click("[ ]");
        assertTrue(texts().contains("Selected: 2"));
        click("[x]");
        assertTrue(texts().contains("Selected: 0"));
        click("Invert");
        click("Invert");
        click("Invert");
        // Three inverts act as one, so both golems end up selected.
        assertEquals(List.of("[x] entity.minecraft.iron_golem", "[x] entity.minecraft.snow_golem"), entries());

        box(0).type("");
        click("N");
        assertTrue(widget("ID").f_93624_);
        // After "N" is pressed, entries are labelled by registry id instead of translation key.
        assertTrue(texts().contains("[x] minecraft:iron_golem"));
        click("Monsters");
        // Monsters adds zombie, skeleton and creeper to the two golems, giving 5, the same set
        // that is saved below.
        assertTrue(texts().contains("Selected: 5"));

        click("Back");
        assertEquals("mine", box(0).m_94155_());
        click("5 mobs");
        click("Back");
        click("Save");
        assertEquals(Set.of("minecraft:iron_golem", "minecraft:snow_golem", "minecraft:zombie",
                "minecraft:skeleton", "minecraft:creeper"), Set.copyOf(onlyRule().getMobList()));
    }

    /** 列表中的条目按钮 */
    private static List<String> entries() {
        return texts().stream().filter(t -> t.matches("\\[[x ]] .+")).toList();
    }

    @Test
    void effectSelectionSetsEachEffectsValues() {
        click("Add Rule");
        click("0 effects");
        click("[ ] effect.minecraft.poison");
        EditBox amplifier = (EditBox) after("[x] effect.minecraft.poison", 1);
        EditBox duration = (EditBox) after("[x] effect.minecraft.poison", 2);
        // A newly picked effect starts with amplifier 0 and duration 30.
        assertEquals(List.of("0", "30"), List.of(amplifier.m_94155_(), duration.m_94155_()));
        amplifier.type("300");
        assertEquals("255", amplifier.m_94155_());
        duration.type("2000000");
        // The amplifier is clamped to 255 and the duration to 1000000.
        assertEquals("1000000", duration.m_94155_());

        click("[ ] Inf");
        // Ticking Inf sets the duration box to -1. Unticking it restores 30, not the 1000000 typed
        // earlier, and 30 is what gets saved.
        assertEquals("-1", ((EditBox) after("[x] effect.minecraft.poison", 2)).m_94155_());
        click("[x] Inf");
        assertEquals("30", ((EditBox) after("[x] effect.minecraft.poison", 2)).m_94155_());
        // Unticking Fx makes the saved showParticles false.
        click("[x] Fx");
        click("[ ] effect.minecraft.glowing");
        // Glowing is added and removed, so poison is the only effect saved.
        click("[x] effect.minecraft.glowing");

        click("Back");
        click("1 effects");
        click("Back");
        click("Save");
        EffectConfig.MobEffectData poison = onlyRule().getEffects().get(0);
        assertEquals(List.of("minecraft:poison", 255, 30, false), List.of(poison.getEffectId(),
                poison.getAmplifier(), poison.getDuration(), poison.isShowParticles()));
    }

    @Test
    void effectSelectionSelectsByCategoryAndOverTheSearch() {
        click("Add Rule");
        click("0 effects");
        click("Beneficial");
        // Beneficial selects 3 effects and Harmful adds 3 more. Neutral then adds more, and the
        // bare "[x]" clears every shown entry back to 0.
        assertTrue(texts().contains("Selected: 3"));
        click("Harmful");
        assertTrue(texts().contains("Selected: 6"));
        click("Neutral");
        click("[x]");
        assertTrue(texts().contains("Selected: 0"));

        box(0).type("ness");
        click("[ ]");
        // "ness" matches two effects. An invert with both selected clears them, and a second
        // invert restores them, so the rule shows 2 effects.
        assertTrue(texts().contains("Selected: 2"));
        click("Invert");
        assertTrue(texts().contains("Selected: 0"));
        click("Invert");
        click("Back");
        assertTrue(widget("2 effects").f_93624_);
    }
}
