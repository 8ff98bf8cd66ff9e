/*
 * Carries a client's request to add, update or remove one effect config, or to fetch them all, and
 * applies it on the server. The buffer constructor decodes exactly what toBytes writes; handle
 * checks the sender, runs the action on the shared ConfigManager and replies with a
 * SyncAllConfigsPacket.
 */
package me.quanovel.mob_effects_modifier.network;

import com.google.gson.GsonBuilder;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.config.ConfigManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestConfigUpdatePacket {

    public enum Action { ADD, UPDATE, REMOVE, REQUEST_ALL }

    private final Action action;
    private final String key;
    /**
     * Null when no config was sent, which is the case whenever the decoded presence flag is false.
     */
    private final @Nullable EffectConfig config;

    public RequestConfigUpdatePacket(Action action, String key, EffectConfig config) {
        this.action = action;
        this.key = key;
        this.config = config;
    }

    public RequestConfigUpdatePacket(Action action, String key) {
        this(action, key, null);
    }

    /**
     * Reads in the order toBytes writes: action, key, a boolean flag, then the config as JSON only
     * if the flag is true.
     */
    public RequestConfigUpdatePacket(FriendlyByteBuf buf) {
        this.action = buf.m_130066_(Action.class);
        this.key = buf.m_130277_();
        if (buf.readBoolean()) {
            com.google.gson.Gson gson = new GsonBuilder().create();
            this.config = gson.fromJson(buf.m_130277_(), EffectConfig.class);
        } else {
            this.config = null;
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130068_(action);
        // A null key goes out as an empty string, so a decoded packet never holds a null key.
        buf.m_130070_(key != null ? key : "");
        if (config != null) {
            buf.writeBoolean(true);
            com.google.gson.Gson gson = new GsonBuilder().create();
            buf.m_130070_(gson.toJson(config));
        } else {
            buf.writeBoolean(false);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // Requests with no sender, or whose sender fails the m_20310_(2) check, are dropped
            // with no reply.
            if (sender == null || !sender.m_20310_(2)) return;

            ConfigManager mgr = ConfigManager.getInstance();

            // REQUEST_ALL has no case here and changes nothing.
            switch (action) {
                case ADD -> mgr.addConfig(config);
                case REMOVE -> mgr.removeConfig(key);
                case UPDATE -> mgr.updateConfig(key, config);
            }

            // Every action, REQUEST_ALL included, is answered with the full config list
            Networking.INSTANCE.send(PacketDistributor.PLAYER.with(() -> sender),
                    new SyncAllConfigsPacket(mgr));
        });
        // Marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
