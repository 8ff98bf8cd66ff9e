// Stand-in for the game's Minecraft client: the screen it shows and its local player.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** host: 当前显示的界面（null 表示没有界面） */
    public Screen screen;
    /** host: 本地玩家，客户端发往服务端的包以其为发送者 */
    public ServerPlayer player;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 427, 240);
        }
    }
}
