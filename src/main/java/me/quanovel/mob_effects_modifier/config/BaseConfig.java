/*
 * Abstract base holding the fields that rule configs share: a name (empty by default), a mob list,
 * a group number (0 by default) and an enabled flag (true by default).
 */
package me.quanovel.mob_effects_modifier.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则配置的公共字段：名称、生物列表、规则组、是否启用
 */
public abstract class BaseConfig {
    private String configName = "";
    protected List<String> mobList = new ArrayList<>();
    private int group = 0;
    private boolean enabled = true;

    // Getters and Setters
    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * Hands out the live list rather than a copy, so edits to it change this config; there is no
     * setter that replaces it.
     */
    public List<String> getMobList() {
        return mobList;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
