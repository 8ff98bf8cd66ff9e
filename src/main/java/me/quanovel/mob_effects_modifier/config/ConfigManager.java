/*
 * Keeps the server's effect configs in memory, keyed by JSON file name without its extension, and
 * mirrors each change to a file in config/mob_effects_modifier under the path from
 * server.m_6237_(). init creates the single shared instance once and loads every .json file there
 * with Gson. addConfig, updateConfig and removeConfig change the map first and then write or
 * delete the matching file. A failed write or delete is only logged, and the map keeps the change.
 * The LinkedHashMap keeps configs in the order they were loaded or added.
 */
package me.quanovel.mob_effects_modifier.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public class ConfigManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** 实例 */
    private static ConfigManager INSTANCE;

    /** 配置文件目录 */
    private final Path configDir;

    /** 内存中的 configs: 文件名去掉 .json → EffectConfig */
    private Map<String, EffectConfig> configs;

    /** 初始化并加载 */
    public static void init(MinecraftServer server) {
        // Later calls, even with a different server, keep the first instance and its directory.
        if (INSTANCE != null) return;
        Path configPath = server.m_6237_().toPath().resolve("config").resolve("mob_effects_modifier");
        INSTANCE = new ConfigManager(configPath);
        INSTANCE.loadAll();
        LOGGER.info("ConfigManager 初始化完成，配置目录: {}", INSTANCE.configDir);
    }

    /** 获取实例，未初始化返回 null */
    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private ConfigManager(Path worldPath) {
        this.configDir = worldPath;
        this.configs = new LinkedHashMap<>();
    }

    /** 从目录中加载所有 JSON 配置文件 */
    public void loadAll() {
        // A missing directory is created and the method returns without loading, since a new
        // directory holds no files. A failure to create it is only logged.
        if (!Files.exists(configDir)) {
            LOGGER.info("尝试创建配置新目录");
            try {
                Files.createDirectories(configDir);
            } catch (IOException e) {
                LOGGER.error("创建配置目录失败: {}", e.getMessage());
            }
            return;
        }

        LOGGER.info("正在加载配置目录: {}", configDir);

        // Files.list does not recurse, so only .json files directly in the directory are read. The
        // try-with-resources closes the directory stream.
        try (Stream<Path> files = Files.list(configDir)) {

            files.filter(path -> path.getFileName().toString().endsWith(".json"))
                    .forEach(this::loadOne);
        } catch (IOException e) {
            LOGGER.error("读取配置目录失败: {}", e.getMessage());
        }
    }

    /**
     * A file that cannot be read or parsed is logged and skipped, and the other configs still
     * load. Gson returns null for empty JSON text, and that case is skipped too.
     */
    private void loadOne(Path file) {
        try {
            LOGGER.debug("正在加载配置: {}", file.getFileName());

            String json = Files.readString(file);
            EffectConfig config = GSON.fromJson(json, EffectConfig.class);
            if (config != null) {
                String key = fileNameWithoutExt(file);
                configs.put(key, config);
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.error("加载配置失败: {} - {}", file.getFileName(), e.getMessage());
        }
    }

    /**
     * Creates the directory first, so a save still works if the directory was removed after
     * loading. The whole config overwrites the file.
     */
    private void saveOne(String key, EffectConfig config) {
        try {
            Files.createDirectories(configDir);
            Path file = configDir.resolve(key + ".json");
            Files.writeString(file, GSON.toJson(config));
            LOGGER.debug("保存配置成功: {}", file);
        } catch (IOException e) {
            LOGGER.error("保存配置失败: {} - {}", key, e.getMessage());
        }
    }

    private void deleteOne(String key) {
        try {
            Files.deleteIfExists(configDir.resolve(key + ".json"));
        } catch (IOException e) {
            LOGGER.error("删除配置失败: {} - {}", key, e.getMessage());
        }
    }

    public Collection<EffectConfig> getConfigs() {
        return configs.values();
    }

    /**
     * The key comes from the config name with characters not allowed in file names replaced, so
     * the name must be non-null. A key already in use gets the lowest free numeric suffix: with
     * Zombie and Zombie_1 present, the new key is Zombie_2.
     */
    public void addConfig(EffectConfig config) {
        String key = safeFileName(config.getConfigName());
        if (configs.containsKey(key)) {
            int i = 1;
            while (configs.containsKey(key + "_" + i)) i++;
            key = key + "_" + i;
        }
        configs.put(key, config);
        saveOne(key, config);
    }

    /**
     * Deletes the file only when the key was present. Otherwise it returns false and touches
     * nothing on disk.
     */
    public boolean removeConfig(String key) {
        EffectConfig removed = configs.remove(key);
        if (removed != null) {
            deleteOne(key);
            return true;
        }
        return false;
    }

    /**
     * Replaces only keys that already exist. An unknown key returns false without saving, so a new
     * config has to go through addConfig.
     */
    public boolean updateConfig(String key, EffectConfig config) {
        if (configs.containsKey(key)) {
            configs.put(key, config);
            saveOne(key, config);
            return true;
        }
        return false;
    }

    /**
     * Writes the map's current object for the key, so changes made to that object in place reach
     * disk. An unknown key does nothing.
     */
    public void saveConfig(String key) {
        EffectConfig config = configs.get(key);
        if (config != null) {
            saveOne(key, config);
        }
    }

    public EffectConfig getConfig(String key) {
        return configs.get(key);
    }

    /**
     * The view is read-only, but it still shows later additions and removals.
     */
    public Set<String> getKeys() {
        return Collections.unmodifiableSet(configs.keySet());
    }

    /**
     * Each backslash, slash, colon, asterisk, question mark, double quote, angle bracket and
     * vertical bar becomes an underscore, so a:b becomes a_b.
     */
    private static String safeFileName(String name) {
        // 移除文件名中的非法字符
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Only called on names that end in .json, so a dot always exists: mobs.json gives mobs.
     */
    private static String fileNameWithoutExt(Path path) {
        String name = path.getFileName().toString();
        return name.substring(0, name.lastIndexOf('.'));
    }

    // ============================================================
    //  匹配检查
    // ============================================================

    public boolean shouldApplyBuff(String mobId) {
        // True when at least one config matches. False when no configs are loaded.
        return configs.values().stream()
                .anyMatch(config -> config.matches(mobId));
    }
}
