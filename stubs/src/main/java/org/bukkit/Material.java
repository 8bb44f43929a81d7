// Stand-in for the Paper/Bukkit server API (org.bukkit.Material): the materials this plugin names
// and a few ordinary blocks and items.
package org.bukkit;

/**
 * valueOf throws IllegalArgumentException for any name not listed here, though Bukkit's enum has
 * every game material.
 */
public enum Material {
    AIR(true), STONE(true), DIRT(true), GRASS_BLOCK(true), GOLD_BLOCK(true), DIAMOND_BLOCK(true),
    CHEST(true), BARREL(true), SHULKER_BOX(true), HOPPER(true), ENDER_CHEST(true), SPAWNER(true),
    COMMAND_BLOCK(true), BELL(true), LEVER(true), TRIPWIRE_HOOK(true), PLAYER_HEAD(true),
    WHITE_STAINED_GLASS_PANE(true), GREEN_STAINED_GLASS_PANE(true), BLUE_STAINED_GLASS_PANE(true),
    PURPLE_STAINED_GLASS_PANE(true), YELLOW_STAINED_GLASS_PANE(true), RED_STAINED_GLASS_PANE(true),
    BLACK_STAINED_GLASS_PANE(true), GRAY_STAINED_GLASS_PANE(true),
    DIAMOND(false), EMERALD(false), GOLD_INGOT(false), IRON_INGOT(false), NETHER_STAR(false),
    DIAMOND_SWORD(false), ZOMBIE_SPAWN_EGG(false), PAPER(false), ARROW(false), BARRIER(true),
    BOOK(false), FEATHER(false), NAME_TAG(false);

    private final boolean block;

    Material(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }
}
