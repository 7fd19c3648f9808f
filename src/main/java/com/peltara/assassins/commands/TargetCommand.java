/*
 * Tells a player in the running event who their target is and where. It shows the distance to one
 * decimal when both are in the same world, and otherwise says the target is in another world or
 * offline. It only reads the manager's assignment map.
 */
package com.peltara.assassins.commands;

import com.peltara.assassins.AssassinsManager;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TargetCommand implements CommandExecutor {

    private final AssassinsManager manager;

    public TargetCommand(AssassinsManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a player has a position and an assignment, so any other sender is refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        if (!manager.isEventActive()) {
            player.sendMessage("§7[§cAssassins§7] §cThe Assassins event is not currently running.");
            return true;
        }

        Map<UUID, UUID> assignments = manager.getHunterToTarget();
        // Null means the sender is not in the cycle, either never joined or already eliminated.
        UUID targetUUID = assignments.get(player.getUniqueId());

        if (targetUUID == null) {
            player.sendMessage("§7[§cAssassins§7] §cYou are not in the Assassins event.");
            return true;
        }

        String targetName = manager.getPlayerName(targetUUID);
        Player targetPlayer = Bukkit.getPlayer(targetUUID);

        if (targetPlayer != null && targetPlayer.isOnline()) {
            // Location.distance throws when the two locations are in different worlds, so the
            // worlds are compared first.
            if (targetPlayer.getWorld().equals(player.getWorld())) {
                double distance = player.getLocation().distance(targetPlayer.getLocation());
                // The distance is rounded to one decimal, so 12.345 shows as "12.3m away".
                player.sendMessage("§7[§cAssassins§7] §aYour target: §c" + targetName
                        + " §7(§f" + String.format("%.1f", distance) + "m away§7)");
            } else {
                player.sendMessage("§7[§cAssassins§7] §aYour target: §c" + targetName
                        + " §7(in a different world)");
            }
        } else {
            player.sendMessage("§7[§cAssassins§7] §aYour target: §c" + targetName + " §7(offline)");
        }
        return true;
    }
}
