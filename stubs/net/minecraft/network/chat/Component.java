// Stand-in for the game's Component: chat and GUI text, translated from the en_us.json lang files on the class path.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, false);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, false, args);
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, true);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}
