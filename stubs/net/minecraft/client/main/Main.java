// Stand-in for the game's launcher: starts a world with the mod installed and plays the game's part from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

public class Main {
    public final MinecraftServer server;
    public final Level level = new Level(false);
    public final List<LivingEntity> entities = new ArrayList<>();
    public ServerPlayer player;
    private Map<String, String> shown = new LinkedHashMap<>();

    /** 像 Forge 一样加载模组，在游戏目录启动服务器，并让一名 OP 玩家加入 */
    public Main(File gameDir) {
        loadMods();
        server = new MinecraftServer(gameDir);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // Always joins at permission level 4; the game takes a player's level from the server's
        // operator list.
        player = new ServerPlayer(level, 4);
        Minecraft.m_91087_().player = player;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Takes only an optional game folder and then plays input lines from standard input, unlike
     * the game's launcher, which parses named options and opens the client window.
     */
    public static void main(String[] args) throws IOException {
        Main game = new Main(new File(args.length > 0 ? args[0] : "run"));
        System.out.print(game.changes());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            System.out.print(game.input(line.trim()));
            System.out.print(game.changes());
        }
    }

    /** 构造每个 @Mod 类，注册每个 @Mod.EventBusSubscriber 类 */
    private static void loadMods() {
        try {
            Path root = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Main.class.getClassLoader()));
                }
            }
            for (Class<?> type : classes) {
                if (type.isAnnotationPresent(Mod.class)) type.getDeclaredConstructor().newInstance();
            }
            for (Class<?> type : classes) {
                // Every subscriber class goes on MinecraftForge.EVENT_BUS whatever bus or side its
                // annotation names, whereas Forge puts Bus.MOD subscribers on the mod's own bus
                // and skips classes meant for the other side.
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    /** 执行一行输入，返回其反馈 */
    public String input(String line) {
        String[] words = line.split(" ", 3);
        Screen screen = Minecraft.m_91087_().screen;
        switch (words[0]) {
            case "spawn" -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(words[1]));
                if (type == null) return "Unknown entity " + words[1] + "\n";
                LivingEntity entity = new LivingEntity(type, level);
                entities.add(entity);
                MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(entity, level));
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    level.tick();
                    for (LivingEntity entity : everyone()) {
                        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(entity));
                    }
                }
            }
            case "respawn" -> {
                player = new ServerPlayer(level, 4);
                Minecraft.m_91087_().player = player;
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
            }
            case "click" -> {
                if (widget(screen, words) instanceof Button button) button.press();
            }
            case "type" -> {
                if (widget(screen, words) instanceof EditBox box) box.type(words.length > 2 ? words[2] : "");
            }
            case "scroll" -> {
                if (screen != null) screen.m_6050_(0, 0, words[1].equals("up") ? 1 : -1);
            }
            case "esc" -> {
                if (screen != null) screen.m_7379_();
            }
            default -> {
                if (!line.startsWith("/")) return "Unknown input: " + line + "\n";
                CommandSourceStack source = new CommandSourceStack(player, 4);
                try {
                    server.getDispatcher().execute(line.substring(1), source);
                } catch (CommandSyntaxException e) {
                    return e.getMessage() + "\n";
                }
                StringBuilder out = new StringBuilder();
                for (Component message : source.getFeedback()) out.append(message.getString()).append('\n');
                return out.toString();
            }
        }
        return "";
    }

    private static AbstractWidget widget(Screen screen, String[] words) {
        if (screen == null) return null;
        int i = Integer.parseInt(words[1]);
        return i >= 0 && i < screen.widgets().size() ? screen.widgets().get(i) : null;
    }

    private List<LivingEntity> everyone() {
        List<LivingEntity> all = new ArrayList<>();
        all.add(player);
        all.addAll(entities);
        return all;
    }

    /** 界面所绘制的文本 */
    public static List<String> render(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        return graphics.texts;
    }

    /** 当前状态：界面及每个实体的效果和变化过的属性 */
    public Map<String, String> state() {
        Map<String, String> state = new LinkedHashMap<>();
        Screen screen = Minecraft.m_91087_().screen;
        StringBuilder s = new StringBuilder();
        if (screen == null) {
            s.append("screen: none\n");
        } else {
            s.append("screen: ").append(String.join(" | ", render(screen))).append('\n');
            List<AbstractWidget> widgets = screen.widgets();
            for (int i = 0; i < widgets.size(); i++) {
                AbstractWidget w = widgets.get(i);
                s.append("  [").append(i).append("] ").append(w instanceof EditBox ? "box " : "button ")
                        .append('"').append(w.getText()).append('"')
                        .append(w.f_93624_ ? "" : " (hidden)").append(w.f_93623_ ? "" : " (inactive)").append('\n');
            }
        }
        state.put("screen", s.toString());
        List<LivingEntity> all = everyone();
        for (int i = 0; i < all.size(); i++) {
            LivingEntity e = all.get(i);
            StringBuilder line = new StringBuilder(i == 0 ? "player" : "#" + i + " "
                    + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()));
            line.append(": effects [");
            line.append(String.join(", ", e.getActiveEffects().values().stream().map(m ->
                    ForgeRegistries.MOB_EFFECTS.getKey(m.getEffect()) + " amplifier " + m.getAmplifier()
                            + " duration " + m.getDuration() + (m.isVisible() ? " particles" : "")).toList()));
            line.append("]");
            for (Map.Entry<?, Attribute> a : ForgeRegistries.ATTRIBUTES.getEntries()) {
                double value = e.m_21051_(a.getValue()).getValue();
                if (value != a.getValue().getDefaultValue()) {
                    line.append(", ").append(ForgeRegistries.ATTRIBUTES.getKey(a.getValue())).append(' ').append(value);
                }
            }
            state.put(i == 0 ? "player" : "entity " + i, line.append('\n').toString());
        }
        return state;
    }

    /** 自上次以来变化的部分 */
    public String changes() {
        Map<String, String> now = state();
        StringBuilder out = new StringBuilder();
        now.forEach((key, value) -> {
            if (!value.equals(shown.get(key))) out.append(value);
        });
        shown = now;
        return out.toString();
    }
}
