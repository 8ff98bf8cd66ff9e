/*
 * Carries the full set of effect configs from the server to the client. One constructor snapshots
 * a ConfigManager into parallel key and config lists in the same order. toBytes writes a count and
 * then each key followed by its config as Gson JSON. The buffer constructor reads back in exactly
 * that order. handle queues work that, on the client only, passes both lists to
 * ClientPacketHandler.updateConfigCache.
 */
package me.quanovel.mob_effects_modifier.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import me.quanovel.mob_effects_modifier.config.EffectConfig;
import me.quanovel.mob_effects_modifier.config.ConfigManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncAllConfigsPacket {

    private final List<String> keys;
    private final List<EffectConfig> configs;

    public SyncAllConfigsPacket(ConfigManager mgr) {
        this.keys = new ArrayList<>(mgr.getKeys());
        // Mapped from the keys in order, so configs.get(i) belongs to keys.get(i), as the
        // receiving side needs.
        this.configs = keys.stream().map(mgr::getConfig).toList();
    }

    /**
     * Reads must mirror toBytes: a count, then a key and a JSON config per entry.
     */
    public SyncAllConfigsPacket(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        this.keys = new ArrayList<>();
        this.configs = new ArrayList<>();

        Gson gson = new GsonBuilder().create();
        for (int i = 0; i < size; i++) {
            keys.add(buf.m_130277_());
            configs.add(gson.fromJson(buf.m_130277_(), EffectConfig.class));
        }
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(keys.size());
        Gson gson = new GsonBuilder().create();
        for (int i = 0; i < keys.size(); i++) {
            buf.m_130070_(keys.get(i));
            buf.m_130070_(gson.toJson(configs.get(i)));
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The work is queued through enqueueWork, and DistExecutor runs it only on the client, so
        // the server side never reaches ClientPacketHandler.
        ctx.get().enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> ClientPacketHandler.updateConfigCache(keys, configs));
        });
        ctx.get().setPacketHandled(true);
    }
}
