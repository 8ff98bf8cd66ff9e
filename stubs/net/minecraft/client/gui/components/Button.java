// Stand-in for the game's Button and its builder.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    private Button(int width, Component message, OnPress onPress) {
        super(width, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    /** host: 按下按钮（仅在可用且可见时生效） */
    public void press() {
        if (f_93623_ && f_93624_) {
            onPress.onPress(this);
        }
    }

    @Override
    public String getText() {
        return message.getString();
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int width;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Only the width is kept in this stub and the position and height arguments are dropped,
         * while the game's builder stores all four.
         */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.width = width;
            return this;
        }

        public Button m_253136_() {
            return new Button(width, message, onPress);
        }
    }
}
