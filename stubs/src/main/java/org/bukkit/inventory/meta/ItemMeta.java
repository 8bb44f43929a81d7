// Stand-in for the Paper/Bukkit server API (org.bukkit.inventory.meta.ItemMeta): display name,
// lore, custom model data, hidden tooltip and persistent data, all of them part of equality.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * A concrete class with a public constructor here, where Bukkit's ItemMeta is an interface whose
 * instances come from the item factory or an ItemStack.
 */
public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private boolean hideTooltip;
    private PersistentDataContainer data = new PersistentDataContainer();

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    /**
     * Without custom model data this unboxes null and throws NullPointerException, where Bukkit
     * throws IllegalStateException and asks for hasCustomModelData first.
     */
    public int getCustomModelData() {
        return customModelData;
    }

    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    public void setHideTooltip(boolean hide) {
        hideTooltip = hide;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.lore = lore == null ? null : new ArrayList<>(lore);
        copy.customModelData = customModelData;
        copy.hideTooltip = hideTooltip;
        copy.data = data.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && hideTooltip == m.hideTooltip && data.equals(m.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, hideTooltip, data);
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (customModelData != null) map.put("custom-model-data", customModelData);
        if (hideTooltip) map.put("hide-tooltip", true);
        if (!data.isEmpty()) map.put("persistent-data", data.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemMeta deserialize(Map<String, Object> map) {
        ItemMeta meta = new ItemMeta();
        meta.displayName = (String) map.get("display-name");
        meta.setLore((List<String>) map.get("lore"));
        meta.customModelData = (Integer) map.get("custom-model-data");
        meta.hideTooltip = Boolean.TRUE.equals(map.get("hide-tooltip"));
        if (map.get("persistent-data") instanceof Map<?, ?> data) meta.data = PersistentDataContainer.deserialize((Map<String, Object>) data);
        return meta;
    }
}
