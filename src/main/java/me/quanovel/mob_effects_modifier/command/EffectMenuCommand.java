/*
 * Registers an "effect_menu" command tree that needs permission level 2. The bare command sends
 * the calling player an OpenEffectMenuPacket. "reload" re-reads all effect configs. "group <group>
 * <enabled>" sets the enabled flag on every effect config in that numeric group, saves each one
 * and sends the sender a full sync. Every handler uses the EffectConfigManager singleton, so its
 * init must have run before the command executes.
 */
package me.quanovel.mob_effects_modifier.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;
import me.quanovel.mob_effects_modifier.network.Networking;
import me.quanovel.mob_effects_modifier.network.OpenEffectMenuPacket;
import me.quanovel.mob_effects_modifier.network.SyncAllEffectsPacket;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * 效果修改器管理命令
 */
public class EffectMenuCommand {

    /**
     * The permission check sits on the root node, so Brigadier also hides the reload and group
     * subcommands from sources below level 2.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("effect_menu")
                .requires(source -> source.m_6761_(2)) // 需要OP权限
                .executes(context -> openMenu(context.getSource()))
                .then(Commands.m_82127_("reload")
                        .executes(context -> reloadConfig(context.getSource())))
                .then(Commands.m_82127_("group")
                        .then(Commands.m_82129_("group", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(context -> toggleGroup(context.getSource(),
                                                IntegerArgumentType.getInteger(context, "group"),
                                                BoolArgumentType.getBool(context, "enabled")))))));
    }

    private static int openMenu(CommandSourceStack source) {
        // A non-player source, such as the console, gets no packet, yet the method still returns
        // 1, so nothing reports a failure.
        if (source.m_81373_() instanceof ServerPlayer player) {
            // 发送数据包打开菜单
            Networking.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new OpenEffectMenuPacket());
        }
        return 1;
    }

    private static int reloadConfig(CommandSourceStack source) {
        // This replaces in-memory configs from disk but, unlike toggleGroup, sends no sync packet,
        // so connected clients keep their old copies.
        EffectConfigManager.getInstance().loadAll();
        source.m_288197_(() -> Component.m_237115_("gui.mob_effects_modifier.reload_success"), true);
        return 1;
    }

    private static int toggleGroup(CommandSourceStack source, int group, boolean enabled) {
        EffectConfigManager mgr = EffectConfigManager.getInstance();
        int count = 0;

        // Each matching config is written to its own file as it changes. For example, two configs
        // in group 3 give two saves and a count of 2 in the message.
        for (String key : mgr.getKeys()) {
            EffectConfig config = mgr.getConfig(key);
            if (config != null && config.getGroup() == group) {
                config.setEnabled(enabled);
                mgr.saveConfig(key); // 保存到本地文件
                count++;
            }
        }

        // The count is copied into a final local so the message lambda can capture it.
        final int finalCount = count;
        source.m_288197_(() -> Component.m_237110_(
                enabled ? "gui.mob_effects_modifier.group_enabled" : "gui.mob_effects_modifier.group_disabled",
                group, finalCount), true);

        // 同步到执行命令的玩家
        if (source.m_81373_() instanceof ServerPlayer player) {
            // Only the command sender is resynced; other players are not updated here.
            Networking.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncAllEffectsPacket(mgr));
        }

        return 1;
    }
}
