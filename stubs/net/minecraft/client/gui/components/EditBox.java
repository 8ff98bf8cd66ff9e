// Stand-in for the game's EditBox: a text field with a filter, a responder and a hint.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;
    private boolean editable = true;

    /**
     * Font, position and height are ignored in this stub and only width and message reach the
     * widget, while the game's EditBox keeps them to place and draw the field.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(width, message);
    }

    public void m_94144_(String value) {
        if (filter.test(value)) {
            this.value = value;
            if (responder != null) responder.accept(value);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94194_(boolean visible) {
        this.f_93624_ = visible;
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** host: 全选后键入文本，替换原内容；不可编辑时无效 */
    public void type(String text) {
        if (editable) m_94144_(text);
    }

    @Override
    public String getText() {
        return value.isEmpty() && hint != null ? hint.getString() : value;
    }
}
