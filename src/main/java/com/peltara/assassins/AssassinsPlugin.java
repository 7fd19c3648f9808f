/*
 * Sets up the game at startup: it writes the default config if absent, builds one manager and
 * restores its saved state, then hands that same manager to the four commands, the death listener
 * and a repeating HUD task. On shutdown it stops the task and saves the state.
 */
package com.peltara.assassins;

import com.peltara.assassins.commands.AssassinsCommand;
import com.peltara.assassins.commands.LeaveCommand;
import com.peltara.assassins.commands.SignupCommand;
import com.peltara.assassins.commands.TargetCommand;
import com.peltara.assassins.listeners.DeathListener;
import com.peltara.assassins.tasks.HUDTask;

import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

public class AssassinsPlugin extends JavaPlugin {

    private AssassinsManager manager;
    private HUDTask hudTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        manager = new AssassinsManager(this);
        manager.load();

        // Commands
        Objects.requireNonNull(getCommand("signup")).setExecutor(new SignupCommand(manager));
        Objects.requireNonNull(getCommand("leave")).setExecutor(new LeaveCommand(manager));
        Objects.requireNonNull(getCommand("target")).setExecutor(new TargetCommand(manager));
        Objects.requireNonNull(getCommand("assassins")).setExecutor(new AssassinsCommand(manager));

        // Listeners
        getServer().getPluginManager().registerEvents(new DeathListener(manager), this);

        // HUD repeating task (reads interval from config, default 20 ticks = 1 second)
        long intervalTicks = getConfig().getLong("hud.update-interval-ticks", 20L);
        hudTask = new HUDTask(manager);
        // The same value is used for delay and period, so the first HUD update comes after one
        // full interval.
        hudTask.runTaskTimer(this, intervalTicks, intervalTicks);

        getLogger().info("LifestealAssassins enabled! (Paper 1.21.1)");
    }

    @Override
    public void onDisable() {
        // The null checks cover onDisable running after an onEnable that stopped partway.
        if (hudTask != null) hudTask.cancel();
        if (manager != null) manager.save();
        getLogger().info("LifestealAssassins disabled.");
    }

    public AssassinsManager getManager() {
        return manager;
    }
}
