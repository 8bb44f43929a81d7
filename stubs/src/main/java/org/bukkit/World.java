// Stand-in for the Paper/Bukkit server API (org.bukkit.World): blocks by integer coordinates with
// a Material (air where none was set), the persistent data of container blocks, and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

public class World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final Map<List<Integer>, PersistentDataContainer> containerData = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
        containerData.remove(List.of(x, y, z));
    }

    /** A copy of what the container block at these coordinates keeps. */
    public PersistentDataContainer getContainerData(int x, int y, int z) {
        return containerData.getOrDefault(List.of(x, y, z), new PersistentDataContainer()).clone();
    }

    public void setContainerData(int x, int y, int z, PersistentDataContainer data) {
        containerData.put(List.of(x, y, z), data.clone());
    }

    /** Only armor stands are spawned by type. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        T entity = type.cast(new ArmorStand(location));
        entities.add(entity);
        return entity;
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location, stack);
        entities.add(item);
        return item;
    }

    public <T extends Entity> List<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * This body is empty here, while Bukkit plays the sound to nearby players.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
