// Stand-in for Forge's MobSpawnEvent and its FinalizeSpawn.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Carries only the entity and level; Forge's event also carries the spawn position.
 */
public class MobSpawnEvent extends LivingEvent {
    private final Level level;

    public MobSpawnEvent(LivingEntity entity, Level level) {
        super(entity);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(LivingEntity entity, Level level) {
            super(entity, level);
        }
    }
}
