/*
 * Checks the effect_menu and attribute_menu commands. The bare command opens the matching config
 * screen, and a level-1 source is refused. The reload subcommand rereads the rule folders, skips
 * files that fail to parse and reports back to both a player and the console. The group subcommand
 * switches only the rules of one group, writes the change to disk and refreshes the open screen.
 */
package me.quanovel.mob_effects_modifier.command;

import static me.quanovel.mob_effects_modifier.TestWorld.folder;
import static me.quanovel.mob_effects_modifier.TestWorld.run;
import static me.quanovel.mob_effects_modifier.TestWorld.screen;
import static me.quanovel.mob_effects_modifier.TestWorld.texts;
import static me.quanovel.mob_effects_modifier.TestWorld.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import me.quanovel.mob_effects_modifier.TestWorld;
import me.quanovel.mob_effects_modifier.config.AttributeConfigManager;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;
import me.quanovel.mob_effects_modifier.gui.AttributeConfigScreen;
import me.quanovel.mob_effects_modifier.gui.EffectConfigScreen;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuCommandsTest {

    @BeforeEach
    void setUp() throws IOException {
        TestWorld.reset();
    }

    @Test
    void menuCommandsOpenTheirScreensForOpsOnly() {
        run("/effect_menu");
        assertInstanceOf(EffectConfigScreen.class, screen());
        run("/attribute_menu");
        assertInstanceOf(AttributeConfigScreen.class, screen());

        // The screen is closed first, so the later assertNull shows the refused commands opened
        // nothing.
        run("esc");
        for (String command : new String[] {"effect_menu", "attribute_menu"}) {
            // This source uses the same player as before at level 1, so the permission level is
            // the only difference from the calls that succeeded.
            CommandSourceStack notOp = new CommandSourceStack(TestWorld.GAME.player, 1);
            // Brigadier throws CommandSyntaxException when a command's requirement rejects the
            // source and no branch is left to run.
            assertThrows(CommandSyntaxException.class, () -> TestWorld.GAME.server.getDispatcher().execute(command, notOp));
        }
        assertNull(screen());
    }

    @Test
    void reloadPicksUpFilesAddedOnDiskAndSkipsBrokenOnes() throws Exception {
        for (String kind : new String[] {"effects", "attributes"}) {
            // The "new" file has only configName, so its other fields must fall back to defaults;
            // the "broken" file is cut off mid-object.
            write(kind, "new", "{'configName':'new'}");
            write(kind, "broken", "{'configName':");
        }
        assertEquals("Rules reloaded\n", run("/effect_menu reload"));
        assertEquals("Rules reloaded\n", run("/attribute_menu reload"));
        // Only "new" remains, because reset emptied the folders and the broken file was skipped
        // without failing the reload. Keys are file names without ".json".
        assertEquals(Set.of("new"), EffectConfigManager.getInstance().getKeys());
        assertEquals(Set.of("new"), AttributeConfigManager.getInstance().getKeys());

        // 从服务器控制台重新加载
        write("attributes", "console", "{'configName':'console'}");
        // A source with no entity at level 4, as the console has. Its feedback is collected on the
        // source itself rather than returned by run.
        CommandSourceStack console = new CommandSourceStack(null, 4);
        TestWorld.GAME.server.getDispatcher().execute("attribute_menu reload", console);
        // The console message has no trailing newline, unlike run's output, which ends each
        // message with "\n".
        assertEquals("Rules reloaded", console.getFeedback().get(0).getString());
        assertTrue(AttributeConfigManager.getInstance().getKeys().contains("console"));
    }

    @Test
    void groupSwitchesOnlyThatGroupSavesAndSyncs() throws IOException {
        for (String kind : new String[] {"effects", "attributes"}) {
            // Groups here: "one" and "two" in group 1, and "other" in group 2.
            write(kind, "one", "{'configName':'one','group':1}");
            write(kind, "two", "{'configName':'two','group':1}");
            write(kind, "other", "{'configName':'other','group':2}");
        }
        TestWorld.reload();

        run("/effect_menu");
        assertEquals("Group 1 disabled: 2 rules\n", run("/effect_menu group 1 false"));
        // After group 1 is disabled, only the "other" row still starts with the "§a●" marker, so
        // the screen was refreshed.
        assertEquals(1, texts().stream().filter(t -> t.startsWith("§a●")).count());
        // The change is written back to the rule file, not just held in memory.
        assertTrue(Files.readString(folder("effects").resolve("one.json")).contains("\"enabled\": false"));
        assertTrue(EffectConfigManager.getInstance().getConfig("other").isEnabled());

        run("/attribute_menu");
        // Disabling and then re-enabling group 2 shows the switch works both ways, and the count
        // is 1 for its single rule.
        assertEquals("Group 2 disabled: 1 rules\n", run("/attribute_menu group 2 false"));
        assertEquals("Group 2 enabled: 1 rules\n", run("/attribute_menu group 2 true"));
        assertEquals("Group 1 disabled: 2 rules\n", run("/attribute_menu group 1 false"));
        assertEquals(1, texts().stream().filter(t -> t.startsWith("§a●")).count());
        assertTrue(Files.readString(folder("attributes").resolve("two.json")).contains("\"enabled\": false"));
    }
}
