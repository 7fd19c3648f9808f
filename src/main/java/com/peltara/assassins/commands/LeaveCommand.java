/*
 * Lets a player leave the signup queue. A sender that is not a player is refused, and any player
 * is handed to the manager, which does the rest.
 */
package com.peltara.assassins.commands;

import com.peltara.assassins.AssassinsManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LeaveCommand implements CommandExecutor {

    private final AssassinsManager manager;

    public LeaveCommand(AssassinsManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both paths return true, so the command always reports itself as handled.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        // The manager sends every message and saves the queue.
        manager.leave(player);
        return true;
    }
}
