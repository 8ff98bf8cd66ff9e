// Stand-in for the game's Level: which side it is on and its game time.
package net.minecraft.world.level;

public class Level {
    private final boolean clientSide;
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** host: 推进一刻 */
    public void tick() {
        gameTime++;
    }
}
