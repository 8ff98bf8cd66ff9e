/*
 * Tells the client to open the effect rule screen, and carries no data: toBytes writes nothing and
 * the buffer constructor reads nothing. Only the handler matters.
 */
package me.quanovel.mob_effects_modifier.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端通知客户端打开效果规则界面（无数据）
 */
public class OpenEffectMenuPacket {
    public OpenEffectMenuPacket() {
    }

    public OpenEffectMenuPacket(FriendlyByteBuf buf) {
    }

    public void toBytes(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // Forge queues this work onto the main thread. DistExecutor runs it only on the client
        // dist, so on a dedicated server nothing happens.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPacketHandler.openEffectMenuScreen()
                )
        );
        // The packet is marked handled right away, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
