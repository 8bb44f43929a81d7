/*
 * Builds, once when the class loads, a fixed set of shared ItemStack constants that the GUIs place
 * into inventories and compare clicked items against. Each constant is one Material given a custom
 * model data number and either a colored display name or a hidden tooltip. Listeners recognise
 * buttons by ItemStack.equals against these constants, so changing a material, name or model data
 * here changes which clicks match. Each static final field holds a single instance that every
 * reader shares.
 */
package Renbelix.gui;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CUSTOMITEMS {

    /**
     * Black glass pane with model data 1000 and no tooltip; the preview GUI fills all its slots
     * with it before placing case items.
     */
    public static final ItemStack CUSTOM_PAPER;
    public static final ItemStack CONFIRM_PAPER;
    public static final ItemStack DELETE_PAPER;
    public static final ItemStack BACK_PAPER;
    public static final ItemStack CLOSE_INVENTORY;
    public static final ItemStack NEXT_PAGE;
    public static final ItemStack ARROW_LEFT;
    public static final ItemStack openNewChest;
    public static final ItemStack BLACK_STAINED_GLASS_PANE;
    public static final ItemStack ARROW_UP;
    public static final ItemStack SKIPCHEST;

    static {
        // -------- CUSTOM_PAPER --------
        ItemStack customPaper = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta customPaperMeta = customPaper.getItemMeta();
        // If the meta were null, the stack would be stored without model data or tooltip settings.
        if (customPaperMeta != null) {
            customPaperMeta.setCustomModelData(1000);
            // Hiding the tooltip makes the filler show nothing when hovered.
            customPaperMeta.setHideTooltip(true);
            customPaper.setItemMeta(customPaperMeta);
        }
        CUSTOM_PAPER = customPaper;

        // -------- CONFIRM_PAPER --------
        ItemStack confirm = new ItemStack(Material.EMERALD);
        ItemMeta confirmMeta = confirm.getItemMeta();
        if (confirmMeta != null) {
            confirmMeta.setCustomModelData(1181);
            confirmMeta.setDisplayName("§aCase Öffnen");
            confirm.setItemMeta(confirmMeta);
        }
        CONFIRM_PAPER = confirm;

        // -------- DELETE_PAPER --------
        ItemStack delete = new ItemStack(Material.BARRIER);
        ItemMeta deleteMeta = delete.getItemMeta();
        if (deleteMeta != null) {
            deleteMeta.setCustomModelData(1183);
            deleteMeta.setDisplayName("§cSchließen");
            delete.setItemMeta(deleteMeta);
        }
        DELETE_PAPER = delete;

        // -------- BACK_PAPER --------
        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        if (backMeta != null) {
            // The item editor puts this in slot 45, and CaseEditGUI detects it with equals, so
            // name, material and model data must all stay identical for that check to match.
            backMeta.setCustomModelData(1058);
            backMeta.setDisplayName("§cZurück");
            back.setItemMeta(backMeta);
        }
        BACK_PAPER = back;

        // -------- CLOSE_INVENTORY --------
        ItemStack closeInv = new ItemStack(Material.ARROW);
        // The meta is read from the back stack, so it starts with BACK_PAPER's model data 1058 and
        // name. Only the name is then replaced with the bold variant.
        ItemMeta closeInvMeta = back.getItemMeta();
        if (closeInvMeta != null) {
            closeInvMeta.setCustomModelData(1058);
            closeInvMeta.setDisplayName("§c§lZurück");
            closeInv.setItemMeta(closeInvMeta);
        }
        CLOSE_INVENTORY = closeInv;

        // -------- NEXT_PAGE --------
        ItemStack nextPage = new ItemStack(Material.ARROW);
        ItemMeta nextPageMeta = nextPage.getItemMeta();
        if (nextPageMeta != null) {
            nextPageMeta.setCustomModelData(1178);
            nextPageMeta.setDisplayName("§bNächste Seite");
            nextPage.setItemMeta(nextPageMeta);
        }
        NEXT_PAGE = nextPage;

        // -------- ARROW_LEFT --------
        ItemStack arrowLeft = new ItemStack(Material.ARROW);
        ItemMeta arrowLeftMeta = arrowLeft.getItemMeta();
        arrowLeftMeta.setCustomModelData(1168);
        arrowLeftMeta.setDisplayName("§c§lZurück");
        arrowLeft.setItemMeta(arrowLeftMeta);
        ARROW_LEFT = arrowLeft;

        // -------- OPEN_NEW_CHEST --------
        ItemStack openNewChestItem = new ItemStack(Material.EMERALD);
        ItemMeta openNewChestMeta = openNewChestItem.getItemMeta();
        // Model data 1170 is also given to SKIPCHEST below. Material and name differ, so equals
        // still tells the two apart.
        openNewChestMeta.setCustomModelData(1170);
        openNewChestMeta.setDisplayName("§c§lNeue Kiste öffnen");
        openNewChestItem.setItemMeta(openNewChestMeta);
        openNewChest = openNewChestItem;

        // -------- ARROW_UP --------
        ItemStack arrowUp = new ItemStack(Material.HOPPER);
        ItemMeta arrowUpMeta = arrowUp.getItemMeta();
        arrowUpMeta.setCustomModelData(1171);
        // Has no display name, so among hoppers only model data 1171 and the hidden tooltip
        // distinguish it.
        arrowUpMeta.setHideTooltip(true);
        arrowUp.setItemMeta(arrowUpMeta);
        ARROW_UP = arrowUp;

        // -------- BLACK_STAINED_GLASS_PANE --------
        ItemStack glasPane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta glasPaneMeta = glasPane.getItemMeta();
        // Same material as CUSTOM_PAPER but without model data 1000, so the two are not equal.
        glasPaneMeta.setHideTooltip(true);
        glasPane.setItemMeta(glasPaneMeta);
        BLACK_STAINED_GLASS_PANE = glasPane;

        // -------- SKIP_CHEST --------
        ItemStack skipChestItem = new ItemStack(Material.ARROW);
        ItemMeta skipChestMeta = skipChestItem.getItemMeta();
        skipChestMeta.setDisplayName("§a§lÜberspringen");
        skipChestMeta.setCustomModelData(1170);
        skipChestItem.setItemMeta(skipChestMeta);
        SKIPCHEST = skipChestItem;
    }
}
