/*
 * Registers an "attribute_menu" command tree behind a `requires` check, with three actions. The
 * bare command sends an open-menu packet to the issuing player. "reload" rereads every attribute
 * config. "group <int> <bool>" sets the enabled flag on every config in one group and saves each
 * one. Reload and group both go through the shared AttributeConfigManager singleton and end by
 * sending the whole config set to the issuer, so that player's client copy matches the server.
 */
package me.quanovel.mob_effects_modifier.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import me.quanovel.mob_effects_modifier.config.AttributeConfig;
import me.quanovel.mob_effects_modifier.config.AttributeConfigManager;
import me.quanovel.mob_effects_modifier.network.Networking;
import me.quanovel.mob_effects_modifier.network.OpenAttributeMenuPacket;
import me.quanovel.mob_effects_modifier.network.SyncAllAttributesPacket;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * 属性修改器管理命令
 */
public class AttributeMenuCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate sits on the root literal, so it also gates the reload and group
        // subcommands; "group" only executes once both the integer and the boolean argument are
        // given.
        dispatcher.register(Commands.m_82127_("attribute_menu")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> openMenu(ctx.getSource()))
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> reloadConfig(ctx.getSource())))
                .then(Commands.m_82127_("group")
                        .then(Commands.m_82129_("group", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> toggleGroup(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "group"),
                                                BoolArgumentType.getBool(ctx, "enabled")))))));
    }

    private static int openMenu(CommandSourceStack source) {
        // Only a player source gets a packet; a non-player source does nothing here but still
        // returns 1 as success.
        if (source.m_81373_() instanceof ServerPlayer player) {
            Networking.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new OpenAttributeMenuPacket());
        }
        return 1;
    }

    private static int reloadConfig(CommandSourceStack source) {
        // loadAll clears the map before reading, so keys of deleted files vanish and any in-memory
        // edit that was never saved is lost.
        AttributeConfigManager.getInstance().loadAll();
        if (source.m_81373_() instanceof ServerPlayer player) {
            // 同步到客户端
            Networking.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncAllAttributesPacket(AttributeConfigManager.getInstance()));
        }
        source.m_288197_(() -> Component.m_237115_("gui.mob_effects_modifier.reload_success"), true);
        return 1;
    }

    private static int toggleGroup(CommandSourceStack source, int group, boolean enabled) {
        AttributeConfigManager mgr = AttributeConfigManager.getInstance();
        int count = 0;

        // saveConfig writes a file but never adds or removes keys, so walking the live key view
        // while saving does not change the set being iterated.
        for (String key : mgr.getKeys()) {
            AttributeConfig config = mgr.getConfig(key);
            if (config != null && config.getGroup() == group) {
                config.setEnabled(enabled);
                mgr.saveConfig(key);
                // The count is the number of configs in the group, e.g. three configs with group 2
                // give 3 even if some already had the requested flag.
                count++;
            }
        }

        // The message lambda needs an effectively final copy of the counter.
        final int finalCount = count;
        source.m_288197_(() -> Component.m_237110_(
                enabled ? "gui.mob_effects_modifier.group_enabled" : "gui.mob_effects_modifier.group_disabled",
                group, finalCount), true);

        // 同步到客户端
        if (source.m_81373_() instanceof ServerPlayer player) {
            Networking.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncAllAttributesPacket(mgr));
        }

        return 1;
    }
}
