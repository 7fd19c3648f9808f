package com.peltara.assassins.listeners;

import com.peltara.assassins.AssassinsManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {

    private final AssassinsManager manager;

    public DeathListener(AssassinsManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // The killer is null when no player killed the victim; the manager decides what counts.
        manager.handleDeath(event.getEntity(), event.getEntity().getKiller());
    }
}
