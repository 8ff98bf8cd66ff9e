/*
 * Keeps configs of one type in an insertion-ordered map keyed by file name and mirrors each entry
 * to a pretty-printed JSON file in one directory. loadAll rebuilds the map from the directory's
 * .json files. add, update and remove change the map and then write or delete the matching file,
 * while saveConfig writes back an entry a caller has changed in place. Read and write failures are
 * logged and swallowed, so callers see only a missing entry.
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

import org.slf4j.Logger;

/**
 * 通用配置文件管理基类
 */

public abstract class BaseConfigManager<T extends BaseConfig> {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    protected final Path configDir;
    protected final Map<String, T> configs;
    protected final Class<T> configClass;

    protected BaseConfigManager(Path configDir, Class<T> configClass) {
        this.configDir = configDir;
        this.configs = new LinkedHashMap<>();
        this.configClass = configClass;
    }

    // --------------- 加载 / 保存 ---------------

    public void loadAll() {
        configs.clear();
        // A missing directory is created and the map is left empty; nothing is read on this path.
        if (!Files.exists(configDir)) {
            try {
                Files.createDirectories(configDir);
            } catch (IOException e) {
                LOGGER.error("创建配置目录失败: {}", e.getMessage());
            }
            return;
        }
        // Files.list is not recursive, so only .json files directly in the directory load, in the
        // order the file system returns them, which becomes the map's key order.
        try (Stream<Path> files = Files.list(configDir)) {
            files.filter(f -> f.getFileName().toString().endsWith(".json"))
                    .forEach(this::loadOne);
        } catch (IOException e) {
            LOGGER.error("读取配置目录失败: {}", e.getMessage());
        }
    }

    private void loadOne(Path file) {
        try {
            String json = Files.readString(file);
            // Gson returns null for an empty file, which is skipped; a malformed file is logged
            // and skipped without stopping the others.
            T config = GSON.fromJson(json, configClass);
            if (config != null) {
                configs.put(fileNameWithoutExt(file), config);
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.error("加载配置失败: {} - {}", file.getFileName(), e.getMessage());
        }
    }

    protected void saveOne(String key, T config) {
        try {
            // Creating the directory here lets a save succeed even when loading never created it.
            Files.createDirectories(configDir);
            Files.writeString(configDir.resolve(key + ".json"), GSON.toJson(config));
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

    // --------------- 查询 ---------------

    public Collection<T> getConfigs() {
        return configs.values();
    }

    // --------------- 增删改 ---------------

    public void addConfig(T config) {
        // Characters illegal in file names become underscores, e.g. "a/b" becomes "a_b"; if "a_b"
        // is taken, "a_b_1", then "a_b_2" and so on are tried until one is free. Only the map is
        // checked, not files on disk.
        String key = safeFileName(config.getConfigName());
        // 避免重名：追加后缀
        if (configs.containsKey(key)) {
            int i = 1;
            while (configs.containsKey(key + "_" + i))
                i++;
            key = key + "_" + i;
        }
        configs.put(key, config);
        saveOne(key, config);
    }

    public boolean removeConfig(String key) {
        T removed = configs.remove(key);
        if (removed != null) {
            deleteOne(key);
            return true;
        }
        return false;
    }

    /**
     * Only replaces an existing key; an unknown key returns false and nothing is written.
     */
    public boolean updateConfig(String key, T config) {
        if (configs.containsKey(key)) {
            configs.put(key, config);
            saveOne(key, config);
            return true;
        }
        return false;
    }

    public void saveConfig(String key) {
        T config = configs.get(key);
        if (config != null) {
            saveOne(key, config);
        }
    }

    public T getConfig(String key) {
        return configs.get(key);
    }

    /**
     * Read-only view backed by the map, so it reflects later loads and additions.
     */
    public Set<String> getKeys() {
        return Collections.unmodifiableSet(configs.keySet());
    }

    // --------------- 工具 ---------------

    private static String safeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    private static String fileNameWithoutExt(Path path) {
        String name = path.getFileName().toString();
        // Names have already passed the .json filter, so a dot exists; "a.b.json" gives "a.b".
        return name.substring(0, name.lastIndexOf('.'));
    }
}
