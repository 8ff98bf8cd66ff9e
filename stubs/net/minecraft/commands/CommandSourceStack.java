// Stand-in for the game's CommandSourceStack: who runs a command, at which permission level, and the feedback sent.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class CommandSourceStack {
    private final LivingEntity entity;
    private final int permissionLevel;
    private final List<Component> feedback = new ArrayList<>();

    public CommandSourceStack(LivingEntity entity, int permissionLevel) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public LivingEntity m_81373_() {
        return entity;
    }

    /**
     * The flag is ignored and messages are only collected for getFeedback, whereas the game shows
     * them to the source and, when the flag is set, to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        feedback.add(message.get());
    }

    public List<Component> getFeedback() {
        return feedback;
    }
}
