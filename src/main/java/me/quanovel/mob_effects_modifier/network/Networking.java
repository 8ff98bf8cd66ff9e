/*
 * Sets up the mod's single Forge network channel and registers six packet types on it: menu
 * openers, update requests and full syncs for effects and attributes. Call registerMessage once at
 * setup, before anything is sent through INSTANCE, which stays null until then.
 */
package me.quanovel.mob_effects_modifier.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class Networking {
    public static SimpleChannel INSTANCE;
    /**
     * Both accept predicates compare against this string, so client and server connect only when
     * their versions match exactly.
     */
    private static final String VERSION = "1.0";
    private static int ID = 0;

    /**
     * Hands out ids 0, 1, 2… in call order, so the first packet registered gets 0 and the sixth
     * gets 5; both sides must register in the same order.
     */
    public static int nextID() {
        return ID++;
    }

    public static void registerMessage() {
        INSTANCE = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("mob_effects_modifier", "main"),
                () -> VERSION,
                VERSION::equals,
                VERSION::equals
        );

        // Each registration pairs an encoder, a buffer-reading constructor as decoder, and a
        // handler.
        INSTANCE.registerMessage(nextID(),
                OpenEffectMenuPacket.class,
                OpenEffectMenuPacket::toBytes,
                OpenEffectMenuPacket::new,
                OpenEffectMenuPacket::handle);

        INSTANCE.registerMessage(nextID(),
                RequestEffectUpdatePacket.class,
                RequestEffectUpdatePacket::toBytes,
                RequestEffectUpdatePacket::new,
                RequestEffectUpdatePacket::handle);

        INSTANCE.registerMessage(nextID(),
                SyncAllEffectsPacket.class,
                SyncAllEffectsPacket::toBytes,
                SyncAllEffectsPacket::new,
                SyncAllEffectsPacket::handle);

        INSTANCE.registerMessage(nextID(),
                OpenAttributeMenuPacket.class,
                OpenAttributeMenuPacket::toBytes,
                OpenAttributeMenuPacket::new,
                OpenAttributeMenuPacket::handle);

        INSTANCE.registerMessage(nextID(),
                RequestAttributeUpdatePacket.class,
                RequestAttributeUpdatePacket::toBytes,
                RequestAttributeUpdatePacket::new,
                RequestAttributeUpdatePacket::handle);

        INSTANCE.registerMessage(nextID(),
                SyncAllAttributesPacket.class,
                SyncAllAttributesPacket::toBytes,
                SyncAllAttributesPacket::new,
                SyncAllAttributesPacket::handle);
    }
}
