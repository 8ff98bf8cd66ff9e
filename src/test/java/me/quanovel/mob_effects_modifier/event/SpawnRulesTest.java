/*
 * Tests how effect and attribute rules reach living entities. Each test writes rule JSON, reloads
 * the managers, then spawns mobs or posts Forge events by hand and reads back active effects and
 * attribute values. It covers ON_SPAWN effects, the ALL, WHITELIST and BLACKLIST target types,
 * disabled rules, unknown ids, INTERVAL_ADD and INTERVAL_REMOVE on a one-second interval,
 * attribute modifiers applied once, client-side levels that get nothing, and player login and
 * respawn.
 */
package me.quanovel.mob_effects_modifier.event;

import static me.quanovel.mob_effects_modifier.TestWorld.attribute;
import static me.quanovel.mob_effects_modifier.TestWorld.effect;
import static me.quanovel.mob_effects_modifier.TestWorld.run;
import static me.quanovel.mob_effects_modifier.TestWorld.spawn;
import static me.quanovel.mob_effects_modifier.TestWorld.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import me.quanovel.mob_effects_modifier.TestWorld;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpawnRulesTest {
    private static final String SPEED = "minecraft:speed";
    private static final String HEALTH = "minecraft:generic.max_health";

    @BeforeEach
    void setUp() throws IOException {
        TestWorld.reset();
    }

    /**
     * intervalSeconds is fixed at 1 for every rule built here. mobs is raw JSON list content such
     * as "'minecraft:zombie'", or empty for none.
     */
    private static void effectRule(String name, String target, String mode, String mobs, String effects)
            throws IOException {
        write("effects", name, "{'configName':'" + name + "','targetType':'" + target + "','applyMode':'" + mode
                + "','intervalSeconds':1,'mobList':[" + mobs + "],'effects':[" + effects + "]}");
    }

    private static String effectData(String id, int amplifier, int duration, boolean particles) {
        return "{'effectId':'" + id + "','amplifier':" + amplifier + ",'duration':" + duration
                + ",'showParticles':" + particles + "}";
    }

    @Test
    void onSpawnRuleGivesItsEffectsToTheMobsItMatches() throws IOException {
        effectRule("fast", "WHITELIST", "ON_SPAWN", "'minecraft:zombie'",
                effectData(SPEED, 1, 0, false) + "," + effectData("minecraft:strength", 2, 200, true));
        TestWorld.reload();

        LivingEntity zombie = spawn("minecraft:zombie");
        MobEffectInstance speed = effect(zombie, SPEED);
        assertEquals(1, speed.getAmplifier());
        // A rule duration of 0 shows up as -1 on the applied instance. showParticles false makes
        // the instance not visible.
        assertEquals(-1, speed.getDuration());
        assertFalse(speed.isVisible());
        MobEffectInstance strength = effect(zombie, "minecraft:strength");
        assertEquals(200, strength.getDuration());
        assertTrue(strength.isVisible());
        // The cow is not on the whitelist, so it gets neither effect.
        assertTrue(spawn("minecraft:cow").getActiveEffects().isEmpty());
    }

    @Test
    void targetTypeEnabledAndModeDecideWhoGetsEffectsAtSpawn() throws IOException {
        effectRule("all", "ALL", "ON_SPAWN", "", effectData(SPEED, 0, 0, true));
        effectRule("not_zombies", "BLACKLIST", "ON_SPAWN", "'minecraft:zombie'", effectData("minecraft:poison", 0, 0, true));
        // This interval rule gives nothing at spawn time, and the disabled "off" rule never gives
        // weakness.
        effectRule("interval", "ALL", "INTERVAL_ADD", "", effectData("minecraft:glowing", 0, 0, true));
        write("effects", "off", "{'configName':'off','enabled':false,'effects':[" + effectData("minecraft:weakness", 0, 0, true) + "]}");
        TestWorld.reload();

        LivingEntity zombie = spawn("minecraft:zombie");
        LivingEntity cow = spawn("minecraft:cow");
        assertNotNull(effect(zombie, SPEED));
        assertNull(effect(zombie, "minecraft:poison"));
        assertNotNull(effect(cow, "minecraft:poison"));
        // The cow has exactly two effects: speed from the ALL rule and poison from the blacklist,
        // which leaves out only zombies.
        assertEquals(2, cow.getActiveEffects().size());
    }

    @Test
    void unknownEffectIsSkippedAndTheOthersStillApply() throws IOException {
        // The unknown id is listed first, yet speed after it is still applied.
        effectRule("mixed", "ALL", "ON_SPAWN", "", effectData("minecraft:nothing", 0, 0, true) + "," + effectData(SPEED, 0, 0, true));
        TestWorld.reload();

        assertNotNull(effect(spawn("minecraft:pig"), SPEED));
    }

    @Test
    void attributeRuleModifiesTheListedMobsOnce() throws IOException {
        write("attributes", "tough", "{'configName':'tough','mobList':['minecraft:zombie'],'attributeList':["
                + "{'attributeId':'" + HEALTH + "','amount':20,'operation':'ADDITION'},"
                + "{'attributeId':'minecraft:generic.attack_damage','amount':0.5,'operation':'MULTIPLY_BASE'},"
                + "{'attributeId':'minecraft:generic.follow_range','amount':1,'operation':'MULTIPLY_TOTAL'},"
                + "{'attributeId':'minecraft:nothing','amount':1,'operation':'ADDITION'}]}");
        write("attributes", "off", "{'configName':'off','enabled':false,'mobList':['minecraft:zombie'],'attributeList':["
                + "{'attributeId':'minecraft:generic.armor','amount':5,'operation':'ADDITION'}]}");
        TestWorld.reload();

        LivingEntity zombie = spawn("minecraft:zombie");
        // 20 base health plus the ADDITION of 20 gives 40; the unknown attribute id is skipped
        // without stopping the others.
        assertEquals(40, attribute(zombie, HEALTH));
        assertEquals(3, attribute(zombie, "minecraft:generic.attack_damage"));
        assertEquals(64, attribute(zombie, "minecraft:generic.follow_range"));
        // Armor stays 0 because the "off" rule is disabled.
        assertEquals(0, attribute(zombie, "minecraft:generic.armor"));
        assertEquals(20, attribute(spawn("minecraft:cow"), HEALTH));

        // Posting FinalizeSpawn again does not stack the modifier: health stays 40 rather than 60.
        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(zombie, zombie.m_9236_()));
        assertEquals(40, attribute(zombie, HEALTH));
    }

    @Test
    void intervalRulesAddAndRemoveEffectsEachInterval() throws IOException {
        effectRule("add", "WHITELIST", "INTERVAL_ADD", "'minecraft:cow'", effectData(SPEED, 0, 0, true));
        effectRule("remove", "WHITELIST", "INTERVAL_REMOVE", "'minecraft:pig'", effectData(SPEED, 0, 0, true));
        effectRule("spawn", "WHITELIST", "ON_SPAWN", "'minecraft:pig'", effectData(SPEED, 0, 0, true));
        TestWorld.reload();
        // Twenty ticks pass before spawning, so one more tick lands on the next one-second
        // boundary.
        run("tick 20");

        LivingEntity cow = spawn("minecraft:cow");
        LivingEntity pig = spawn("minecraft:pig");
        assertNull(effect(cow, SPEED));
        // The pig has speed from its ON_SPAWN rule, and the INTERVAL_REMOVE rule strips it on the
        // next boundary.
        assertNotNull(effect(pig, SPEED));
        run("tick 1");
        assertNotNull(effect(cow, SPEED));
        assertNull(effect(pig, SPEED));

        // The effect is cleared by hand, so only the following boundary can restore it. Nineteen
        // ticks fall one short, and the twentieth gives it back.
        cow.getActiveEffects().clear();
        run("tick 19");
        assertNull(effect(cow, SPEED));
        run("tick 1");
        assertNotNull(effect(cow, SPEED));
    }

    @Test
    void nothingIsAppliedOnTheClientSide() throws IOException {
        effectRule("all", "ALL", "ON_SPAWN", "", effectData(SPEED, 0, 0, true));
        effectRule("add", "ALL", "INTERVAL_ADD", "", effectData("minecraft:glowing", 0, 0, true));
        TestWorld.reload();
        // A client-side level, ticked 20 times so an interval would already be due.
        Level client = new Level(true);
        for (int i = 0; i < 20; i++) client.tick();
        // The cow is built directly on the client level, not spawned, so the events below are
        // posted by hand.
        LivingEntity cow = new LivingEntity(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:cow")), client);

        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(cow, client));
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(cow));
        // Neither the ON_SPAWN rule nor the INTERVAL_ADD rule touched the client-side cow.
        assertTrue(cow.getActiveEffects().isEmpty());
    }

    @Test
    void playersGetMatchingRulesOnLoginAndRespawn() throws IOException {
        effectRule("players", "WHITELIST", "ON_SPAWN", "'minecraft:player'", effectData(SPEED, 0, 0, true));
        effectRule("interval", "ALL", "INTERVAL_ADD", "", effectData("minecraft:glowing", 0, 0, true));
        write("attributes", "players", "{'configName':'players','mobList':['minecraft:player'],'attributeList':["
                + "{'attributeId':'" + HEALTH + "','amount':10,'operation':'ADDITION'}]}");
        TestWorld.reload();

        // Respawning replaces GAME.player, so the player is read after the command.
        run("respawn");
        ServerPlayer respawned = TestWorld.GAME.player;
        assertNotNull(effect(respawned, SPEED));
        // The interval rule's glowing is not given on respawn; only the ON_SPAWN rule and the
        // attribute rule apply.
        assertNull(effect(respawned, "minecraft:glowing"));
        // 20 base plus the ADDITION of 10 gives 30.
        assertEquals(30, attribute(respawned, HEALTH));

        ServerPlayer joining = new ServerPlayer(respawned.m_9236_(), 4);
        // The login event is posted by hand for a newly built player, and it must apply the same
        // rules as respawn.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joining));
        assertNotNull(effect(joining, SPEED));
        assertEquals(30, attribute(joining, HEALTH));
    }
}
