/*
 * A request that carries an action, a key and an optional EffectConfig encoded as JSON, which the
 * server applies to the EffectConfigManager singleton. Each accepted request is answered with a
 * full SyncAllEffectsPacket to the same player. The wire order is action, key, presence flag, then
 * JSON, and toBytes and the buffer constructor must stay in step. The sender must exist and pass
 * m_20310_(2), otherwise nothing happens.
 */
package me.quanovel.mob_effects_modifier.network;

import com.google.gson.GsonBuilder;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestEffectUpdatePacket {
    public enum Action {
        ADD, UPDATE, REMOVE, REQUEST_ALL
    }

    private final Action action;
    private final String key;
    /**
     * Null for the two-argument constructor, which is used for REMOVE and REQUEST_ALL.
     */
    @Nullable
    private final EffectConfig config;

    public RequestEffectUpdatePacket(Action action, String key, EffectConfig config) {
        this.action = action;
        this.key = key;
        this.config = config;
    }

    public RequestEffectUpdatePacket(Action action, String key) {
        this(action, key, null);
    }

    public RequestEffectUpdatePacket(FriendlyByteBuf buf) {
        this.action = buf.m_130066_(Action.class);
        // Keys written as null arrive as "".
        this.key = buf.m_130277_();
        this.config = buf.readBoolean() ? new GsonBuilder().create().fromJson(buf.m_130277_(), EffectConfig.class) : null;
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        // A missing key is sent as "" because a string is always written in this slot.
        buf.m_130070_(key != null ? key : "");
        if (config != null) {
            buf.writeBoolean(true);
            buf.m_130070_(new GsonBuilder().create().toJson(config));
        } else {
            buf.writeBoolean(false);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Rejected requests also get no sync reply.
            if (player == null || !player.m_20310_(2)) return;

            EffectConfigManager mgr = EffectConfigManager.getInstance();

            // REQUEST_ALL falls through every case and only leads to the full sync. ADD takes its
            // identity from the config, not from the key.
            switch (action) {
                case ADD:
                    mgr.addConfig(config);
                    break;
                case UPDATE:
                    mgr.updateConfig(key, config);
                    break;
                case REMOVE:
                    mgr.removeConfig(key);
                    break;
            }

            // 回送同步包
            Networking.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncAllEffectsPacket(mgr)
            );
        });
        // Marked handled right away, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
