/*
 * Carries no data: encoding writes nothing and decoding reads nothing. Handling queues work that
 * opens the attribute rule screen only when running on the client, then marks the message handled.
 */
package me.quanovel.mob_effects_modifier.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端通知客户端打开属性规则界面（无数据）
 */
public class OpenAttributeMenuPacket {
    public OpenAttributeMenuPacket() {
    }

    public OpenAttributeMenuPacket(FriendlyByteBuf buf) {
    }

    public void toBytes(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the screen opening off the network thread, and DistExecutor keeps the
        // client-only call from running on a server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.openAttributeMenuScreen()
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
