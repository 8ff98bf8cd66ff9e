/*
 * Sends rule update requests through Networking.INSTANCE as the client would, then checks the
 * managers, the JSON files in the rule folders and the refreshed list screen. It covers ADD,
 * UPDATE, REMOVE and REQUEST_ALL for effect rules, and ADD, UPDATE and REMOVE for attribute rules.
 * It also covers loading files that existed at server start and refusing requests from a player
 * who is not op.
 */
package me.quanovel.mob_effects_modifier.network;

import static me.quanovel.mob_effects_modifier.TestWorld.exists;
import static me.quanovel.mob_effects_modifier.TestWorld.folder;
import static me.quanovel.mob_effects_modifier.TestWorld.run;
import static me.quanovel.mob_effects_modifier.TestWorld.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import me.quanovel.mob_effects_modifier.TestWorld;
import me.quanovel.mob_effects_modifier.config.AttributeConfig;
import me.quanovel.mob_effects_modifier.config.AttributeConfigManager;
import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RulePacketsTest {

    @BeforeEach
    void setUp() throws IOException {
        TestWorld.reset();
    }

    @Test
    void rulesInTheFoldersAreLoadedAtServerStart() {
        // The preloaded files were written before the game started, so they appear here even
        // though reset has since deleted them.
        assertTrue(TestWorld.LOADED_AT_START.containsAll(List.of("effects/preloaded", "attributes/preloaded")));
    }

    @Test
    void effectRequestsEditTheRuleFilesAndSyncTheScreen() throws IOException {
        run("/effect_menu");
        EffectConfig rule = new EffectConfig();
        rule.setConfigName("fast:zombies");
        // ADD passes a null key, and the server derives the key from configName.
        Networking.INSTANCE.sendToServer(new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.ADD, null, rule));
        Networking.INSTANCE.sendToServer(new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.ADD, null, rule));
        EffectConfigManager mgr = EffectConfigManager.getInstance();
        // "fast:zombies" becomes the key "fast_zombies". A second ADD with the same name gets the
        // suffix "_1" instead of overwriting.
        assertEquals(Set.of("fast_zombies", "fast_zombies_1"), mgr.getKeys());
        assertTrue(exists("effects", "fast_zombies") && exists("effects", "fast_zombies_1"));
        // The list shows configName unchanged, colon included, even though the key was changed.
        assertTrue(texts().contains("[0] fast:zombies"));

        rule.setGroup(7);
        Networking.INSTANCE.sendToServer(new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.UPDATE, "fast_zombies_1", rule));
        assertEquals(7, mgr.getConfig("fast_zombies_1").getGroup());
        // UPDATE rewrites the file under the existing key with the new group.
        assertTrue(Files.readString(folder("effects").resolve("fast_zombies_1.json")).contains("\"group\": 7"));
        assertTrue(texts().contains("[7] fast:zombies"));

        Networking.INSTANCE.sendToServer(new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.REMOVE, "fast_zombies"));
        // REQUEST_ALL names fast_zombies_1 but leaves it in place; only the REMOVE above deletes a
        // rule.
        Networking.INSTANCE.sendToServer(new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.REQUEST_ALL, "fast_zombies_1"));
        assertEquals(Set.of("fast_zombies_1"), mgr.getKeys());
        assertFalse(exists("effects", "fast_zombies"));
        // The remaining rule is in group 7, so no "[0]" row is left on the screen.
        assertFalse(texts().contains("[0] fast:zombies"));
    }

    @Test
    void attributeRequestsEditTheRuleFilesAndSyncTheScreen() {
        run("/attribute_menu");
        AttributeConfig rule = new AttributeConfig();
        rule.setConfigName("tough");
        // "tough" needs no character replacement, so its key and file name equal the name.
        Networking.INSTANCE.sendToServer(new RequestAttributeUpdatePacket(RequestAttributeUpdatePacket.Action.ADD, null, rule));
        AttributeConfigManager mgr = AttributeConfigManager.getInstance();
        assertTrue(exists("attributes", "tough"));
        assertTrue(texts().contains("[0] tough"));

        rule.setGroup(3);
        Networking.INSTANCE.sendToServer(new RequestAttributeUpdatePacket(RequestAttributeUpdatePacket.Action.UPDATE, "tough", rule));
        assertEquals(3, mgr.getConfig("tough").getGroup());
        assertTrue(texts().contains("[3] tough"));

        Networking.INSTANCE.sendToServer(new RequestAttributeUpdatePacket(RequestAttributeUpdatePacket.Action.REMOVE, "tough"));
        assertTrue(mgr.getKeys().isEmpty());
        assertFalse(exists("attributes", "tough"));
        assertTrue(texts().contains("No rules yet"));
    }

    @Test
    void requestsFromPlayersWithoutOpChangeNoRules() {
        Minecraft client = Minecraft.m_91087_();
        ServerPlayer op = client.player;
        // The client player is swapped for one that is not op. The finally block restores it so
        // later tests and reset see the original player.
        client.player = new ServerPlayer(op.m_9236_(), 0);
        try {
            EffectConfig effectRule = new EffectConfig();
            effectRule.setConfigName("sneaky");
            Networking.INSTANCE.sendToServer(new RequestEffectUpdatePacket(RequestEffectUpdatePacket.Action.ADD, null, effectRule));
            AttributeConfig attributeRule = new AttributeConfig();
            attributeRule.setConfigName("sneaky");
            Networking.INSTANCE.sendToServer(new RequestAttributeUpdatePacket(RequestAttributeUpdatePacket.Action.ADD, null, attributeRule));
        } finally {
            client.player = op;
        }
        // Neither manager gained a key, and no file was written for either kind.
        assertTrue(EffectConfigManager.getInstance().getKeys().isEmpty() && AttributeConfigManager.getInstance().getKeys().isEmpty());
        assertFalse(exists("effects", "sneaky") || exists("attributes", "sneaky"));
    }
}
