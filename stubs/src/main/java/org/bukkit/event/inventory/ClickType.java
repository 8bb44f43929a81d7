// Stand-in for the Paper/Bukkit server API (org.bukkit.event.inventory.ClickType).
package org.bukkit.event.inventory;

/**
 * Bukkit's ClickType also has SHIFT_RIGHT, MIDDLE, NUMBER_KEY, DROP and other kinds.
 */
public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT;

    public boolean isLeftClick() {
        return this == LEFT || this == SHIFT_LEFT;
    }

    public boolean isRightClick() {
        return this == RIGHT;
    }

    public boolean isShiftClick() {
        return this == SHIFT_LEFT;
    }
}
