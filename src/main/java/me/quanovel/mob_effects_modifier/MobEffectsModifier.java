/*
 * Forge mod entry point. The constructor registers the network messages and subscribes this
 * instance to the Forge event bus, which is what lets the two handlers below run. When commands
 * are registered, the handlers add the effect and attribute menu commands to the dispatcher. When
 * the server is starting, they initialise the effect and attribute config managers with that
 * server.
 */
package me.quanovel.mob_effects_modifier;

import me.quanovel.mob_effects_modifier.command.AttributeMenuCommand;
import me.quanovel.mob_effects_modifier.command.EffectMenuCommand;
import me.quanovel.mob_effects_modifier.config.AttributeConfigManager;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;
import me.quanovel.mob_effects_modifier.network.Networking;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 模组入口：注册网络通道、命令，并在服务器启动时加载配置
 */
@Mod("mob_effects_modifier")
public class MobEffectsModifier {

    public MobEffectsModifier() {
        Networking.registerMessage();
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        EffectMenuCommand.register(event.getDispatcher());
        AttributeMenuCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        EffectConfigManager.init(event.getServer());
        AttributeConfigManager.init(event.getServer());
    }
}
