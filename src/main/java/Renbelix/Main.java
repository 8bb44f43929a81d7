/*
 * Bukkit plugin entry point that, on enable, stores itself in a static field, opens the database
 * helper on the plugin's data folder and builds one ConfigManager and one EditManager. Those same
 * two instances are handed to every command and listener it registers, so all of them share one
 * config and edit state. After registration it asks the OpenManager singleton to load case blocks
 * from the configs, then writes the default config. Disabling only logs a message.
 */
package Renbelix;

import Renbelix.commands.CaseBattleCommand;
import Renbelix.commands.EditorCommand;
import Renbelix.commands.kisten;
import Renbelix.gui.edit.CaseEditGUI;
import Renbelix.gui.edit.CaseEditItemGUI;
import Renbelix.gui.edit.CaseEditorGUIListener;
import Renbelix.gui.listener.CaseGUIListener;
import Renbelix.gui.listener.CaseOpenManagerGUILListener;
import Renbelix.gui.mainGUI.MainGUIListener;
import Renbelix.gui.overViewGUI;
import Renbelix.gui.overview.CaseOverViewGUIListener;
import Renbelix.listener.CaseSetListener;
import Renbelix.listener.JoinListener;
import Renbelix.manager.EditManager;
import Renbelix.manager.OpenManager;

import co.aikar.commands.PaperCommandManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.Main.database.DBM;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {
    /**
     * Stays null until onEnable runs, so getInstance returns null if called before the plugin is
     * enabled.
     */
    public static Main instance;

    public DBM dbm;
    /**
     * Uses § colour codes and is put in front of chat messages, for example by CaseBattleCommand.
     */
    public static String prefix = "§b§lRenbeLix §7» §7";
    public static String tableName = "gems";


    @Override
    public void onEnable() {
        // Assigned before anything else is built, so any code reached from the constructors below
        // that calls getInstance gets this plugin rather than null.
        instance = this;
        dbm = new DBM(getDataFolder());
    // The ACF manager registers the commands and is also passed to EditorCommand.
    PaperCommandManager manager = new PaperCommandManager(this);
        ConfigManager configManager = new ConfigManager(this);
        // The EditManager is built from the same ConfigManager that commands and listeners
        // receive, so edits and config reads go through one shared pair of objects.
        EditManager editManager = new EditManager(configManager);

        registerConfig();
        // Commands and listeners are registered before case blocks are loaded, so both are in
        // place by the time that load runs.
        registerCommands(manager, configManager);
        registerListeners(editManager, configManager);

        getLogger().info("[RenbeLix] Plugin enabled");

        // Runs after all registration; saveDefaultConfig follows it, so the default config.yml is
        // written after this load.
        OpenManager.getInstance().loadCaseBlocksFromConfigs();
       this.saveDefaultConfig();

    }
    private boolean isLicenseValid(String key) {
        try {
            URL url = new URL("https://license-host.example/licenses/main/license");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String json = in.lines().collect(Collectors.joining());
            in.close();

            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonArray licenses = root.getAsJsonArray("licenses");

            for (JsonElement el : licenses) {
                JsonObject lic = el.getAsJsonObject();
                if (lic.get("key").getAsString().equalsIgnoreCase(key)) {
                    LocalDate expires = LocalDate.parse(lic.get("expires").getAsString());
                    if (LocalDate.now().isAfter(expires)) {
                        getLogger().warning("Lizenz abgelaufen am: " + expires);
                        return false;
                    }
                    return true;
                }
            }

            getLogger().warning("Lizenzschlüssel nicht gefunden!");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    @Override
    public void onDisable() {
        getLogger().info("[RenbeLix] Plugin disabled");
    }

    public static Main getInstance() {
        return instance;
    }

    private void registerConfig() {
    }

    /**
     * Each command object is created once here and owned by the ACF manager for the plugin's
     * lifetime.
     */
    private void registerCommands(PaperCommandManager manager, ConfigManager configManager) {
        manager.registerCommand(new EditorCommand(configManager ,manager));
        manager.registerCommand(new CaseBattleCommand());
        manager.registerCommand(new kisten());

    }

    /**
     * Every listener is registered with this plugin as owner. The editing and overview listeners
     * get the shared EditManager, and the others get the shared ConfigManager where they need it.
     */
    private void registerListeners(EditManager editManager, ConfigManager configManager) {
        Bukkit.getPluginManager().registerEvents(new MainGUIListener(), this);
        Bukkit.getPluginManager().registerEvents(new CaseEditorGUIListener(editManager, configManager), this);
        Bukkit.getPluginManager().registerEvents(new CaseOverViewGUIListener(editManager), this);
        Bukkit.getPluginManager().registerEvents(new JoinListener(configManager), this);
        Bukkit.getPluginManager().registerEvents(new CaseSetListener(editManager), this);
        Bukkit.getPluginManager().registerEvents(new CaseGUIListener(configManager), this);
        Bukkit.getPluginManager().registerEvents(new CaseEditItemGUI(editManager, configManager), this);
        Bukkit.getPluginManager().registerEvents(new CaseOpenManagerGUILListener(configManager), this);
        Bukkit.getPluginManager().registerEvents(new CaseEditGUI(editManager), this);
        Bukkit.getPluginManager().registerEvents(new overViewGUI(), this);

    }

}
