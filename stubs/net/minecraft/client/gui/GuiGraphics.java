// Stand-in for the game's GuiGraphics: records each text drawn, so a run can read what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** host: 已绘制的文本 */
    public final List<String> texts = new ArrayList<>();

    /**
     * Position and colour are ignored.
     */
    public void m_280653_(Font font, Component text, int x, int y, int colour) {
        texts.add(text.getString());
    }

    public void m_280488_(Font font, String text, int x, int y, int colour) {
        texts.add(text);
    }

    public void m_280430_(Font font, Component text, int x, int y, int colour) {
        texts.add(text.getString());
    }
}
