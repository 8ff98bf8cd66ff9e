// Stand-in for the game's AbstractWidget, the base of Button and EditBox.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean f_93624_ = true;
    public boolean f_93623_ = true;
    protected int width;
    protected Component message;

    protected AbstractWidget(int width, Component message) {
        this.width = width;
        this.message = message;
    }

    public void m_93674_(int width) {
        this.width = width;
    }

    /** host: 控件显示的文字 */
    public abstract String getText();

    /**
     * Only the text is drawn here.
     */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            graphics.m_280488_(new Font(), getText(), 0, 0, 0xFFFFFF);
        }
    }
}
