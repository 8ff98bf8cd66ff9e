/*
 * Starts one game instance per JVM over a temporary directory and gives tests helpers to write
 * rule JSON files, reload the two rule managers, send text commands, spawn mobs, and read effects,
 * attributes and on-screen widgets. The static initializer writes the preloaded rule files before
 * constructing Main and then reads the managers' keys into LOADED_AT_START. Later resets delete
 * those files and reload, so the set is the only record of what was loaded at startup. Each test
 * class calls reset in its setup, so every test starts with empty rule folders, no entities and
 * freshly reloaded managers.
 */
package me.quanovel.mob_effects_modifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import me.quanovel.mob_effects_modifier.config.AttributeConfigManager;
import me.quanovel.mob_effects_modifier.config.EffectConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 测试用世界：通过启动器启动一次（每个 JVM 一次），规则目录在测试之间清空
 */
public final class TestWorld {
    public static final Path DIR;
    public static final Main GAME;
    /** 服务器启动后已加载的规则 */
    public static final Set<String> LOADED_AT_START = new HashSet<>();

    static {
        try {
            // Each JVM gets its own fresh temporary directory under the system temp folder, so
            // runs never share rule files.
            DIR = Files.createTempDirectory("mob_effects_modifier");
            // 服务器启动前已存在的规则文件
            write("effects", "preloaded", "{'configName':'Preloaded','effects':[]}");
            write("attributes", "preloaded", "{'configName':'Preloaded','attributeList':[]}");
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped. A failure here makes class initialization fail for every test that touches
            // TestWorld.
            throw new IllegalStateException(e);
        }
        GAME = new Main(DIR.toFile());
        // Keys are prefixed with their kind, so the same name "preloaded" in both folders stays
        // two distinct entries in one set.
        EffectConfigManager.getInstance().getKeys().forEach(k -> LOADED_AT_START.add("effects/" + k));
        AttributeConfigManager.getInstance().getKeys().forEach(k -> LOADED_AT_START.add("attributes/" + k));
    }

    private TestWorld() {
    }

    public static Path folder(String kind) {
        // For example, folder("effects") is DIR/config/mob_effects_modifier/effects.
        return DIR.resolve("config/mob_effects_modifier").resolve(kind);
    }

    /** 写入规则文件（单引号代替双引号） */
    public static void write(String kind, String name, String json) throws IOException {
        // The folder may not exist before the first write, and Files.writeString would throw
        // NoSuchFileException without it.
        Files.createDirectories(folder(kind));
        // For example, {'configName':'a'} becomes {"configName":"a"}. Every apostrophe is
        // replaced, so rule JSON written here cannot contain a literal single quote.
        Files.writeString(folder(kind).resolve(name + ".json"), json.replace('\'', '"'));
    }

    /** 清空规则目录、界面和实体，重新加载 */
    public static void reset() throws IOException {
        for (String kind : List.of("effects", "attributes")) {
            // Files.list throws if a folder is missing. Both folders exist because the static
            // initializer writes into each of them.
            try (Stream<Path> files = Files.list(folder(kind))) {
                // The stream is collected into a list before deleting. Only direct entries are
                // removed, and a non-empty subdirectory would make Files.delete throw.
                for (Path file : files.toList()) Files.delete(file);
            }
        }
        // Reloading after the deletes makes the managers drop rules left over from the previous
        // test.
        reload();
        Minecraft.m_91087_().m_91152_(null);
        GAME.entities.clear();
    }

    public static void reload() {
        EffectConfigManager.getInstance().loadAll();
        AttributeConfigManager.getInstance().loadAll();
    }

    public static String run(String line) {
        return GAME.input(line);
    }

    public static LivingEntity spawn(String id) {
        run("spawn " + id);
        // Relies on the spawn command appending the new entity to GAME.entities. If nothing was
        // added, this returns an older entity, or throws for an empty list.
        return GAME.entities.get(GAME.entities.size() - 1);
    }

    public static MobEffectInstance effect(LivingEntity entity, String id) {
        // Returns null when the entity has no active effect with that id; tests use assertNull to
        // check for absence.
        return entity.getActiveEffects().get(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id)));
    }

    public static double attribute(LivingEntity entity, String id) {
        return entity.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(id))).getValue();
    }

    public static Screen screen() {
        return Minecraft.m_91087_().screen;
    }

    /** 界面所绘制的文本 */
    public static List<String> texts() {
        return Main.render(screen());
    }

    public static List<AbstractWidget> widgets() {
        return screen().widgets();
    }

    /** 显示该文字的控件 */
    public static AbstractWidget widget(String text) {
        // Matches the exact text and takes the first hit. On a miss the AssertionError lists every
        // text on the screen, so a failing test shows what was actually drawn.
        return widgets().stream().filter(w -> w.getText().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget '" + text + "' in " + texts()));
    }

    /**
     * Throws ClassCastException if the matching widget is not a Button.
     */
    public static void click(String text) {
        ((Button) widget(text)).press();
    }

    /** 显示该文字的控件之后第 n 个控件 */
    public static AbstractWidget after(String text, int n) {
        // The offset counts positions in the screen's widget list, and n may be negative.
        // after("[0] a", -1), for example, is the widget just before that row's label.
        return widgets().get(widgets().indexOf(widget(text)) + n);
    }

    public static EditBox box(int index) {
        // The index counts every widget on the current screen, buttons included, so box(4) depends
        // on the screen's widget order.
        return (EditBox) widgets().get(index);
    }

    public static boolean exists(String kind, String name) {
        return new File(folder(kind).toFile(), name + ".json").exists();
    }
}
