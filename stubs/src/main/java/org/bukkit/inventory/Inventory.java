// Stand-in for the Paper/Bukkit server API (org.bukkit.inventory.Inventory): slots of stacks.
// setItem stores a copy (air empties the slot); getItem returns the stored stack itself, so changes
// to it show here.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    /**
     * Every type stacks to 64 here, where Bukkit uses each material's own limit, such as 16 or 1.
     */
    private static final int MAX_STACK = 64;
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) return i;
        }
        return -1;
    }

    /** Fills similar stacks up to 64, then empty slots; what does not fit is returned by index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            int amount = stacks[n].getAmount();
            for (int i = 0; i < items.length && amount > 0; i++) {
                if (items[i] != null && items[i].isSimilar(stacks[n]) && items[i].getAmount() < MAX_STACK) {
                    int moved = Math.min(amount, MAX_STACK - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int i = 0; i < items.length && amount > 0; i++) {
                if (items[i] == null) {
                    items[i] = stacks[n].clone();
                    items[i].setAmount(Math.min(amount, MAX_STACK));
                    amount -= items[i].getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = stacks[n].clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }

    /** Takes the given amounts of similar items; what could not be taken is returned by index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            int amount = stacks[n].getAmount();
            for (int i = 0; i < items.length && amount > 0; i++) {
                if (items[i] != null && items[i].isSimilar(stacks[n])) {
                    int taken = Math.min(amount, items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() - taken);
                    if (items[i].getAmount() == 0) items[i] = null;
                    amount -= taken;
                }
            }
            if (amount > 0) {
                ItemStack rest = stacks[n].clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }
}
