// Stand-in for the game's ServerPlayer: the player on the server, of type minecraft:player.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerPlayer extends Player {
    private final int permissionLevel;

    public ServerPlayer(Level level, int permissionLevel) {
        super(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:player")), level);
        this.permissionLevel = permissionLevel;
    }

    /** 玩家的权限等级是否达到该等级 */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }
}
