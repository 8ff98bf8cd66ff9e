// Stand-in for the game's MutableComponent: a literal or translatable text with its formatting.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /** 每个命名空间的 en_us.json，按需读取 */
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();

    private final String text;
    private final boolean literal;
    private final Object[] args;
    private ChatFormatting formatting;

    MutableComponent(String text, boolean literal, Object... args) {
        this.text = text;
        this.literal = literal;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        this.formatting = formatting;
        return this;
    }

    @Override
    public String getString() {
        if (literal) return text;
        String pattern = translate(text);
        if (args.length == 0) return pattern;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(pattern, shown);
    }

    /** 以键中的每一段作为命名空间查找 assets/<ns>/lang/en_us.json，找不到时返回键本身 */
    private static String translate(String key) {
        // A key here resolves only if one of its dot-separated segments names the namespace whose
        // file holds it, unlike the game, which reads keys from one language table merged from
        // every loaded namespace.
        for (String namespace : key.split("\\.")) {
            String value = LANG.computeIfAbsent(namespace, MutableComponent::load).get(key);
            if (value != null) return value;
        }
        return key;
    }

    private static Map<String, String> load(String namespace) {
        try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return Map.of();
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
        } catch (IOException e) {
            return Map.of();
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
