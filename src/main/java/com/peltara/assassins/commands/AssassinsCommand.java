/*
 * Handles the admin command. After a permission check, the first argument chooses start, end,
 * list, status or reload, and a missing or unknown argument prints help. For start and end it
 * checks the manager's own preconditions first, so the sender gets a specific reason instead of
 * the manager's silent false. Replies use the configured prefix but fixed text.
 */
package com.peltara.assassins.commands;

import com.peltara.assassins.AssassinsManager;

import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class AssassinsCommand implements CommandExecutor {

    private final AssassinsManager manager;

    public AssassinsCommand(AssassinsManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes before reading arguments, so even the help listing needs
        // assassins.admin.
        if (!sender.hasPermission("assassins.admin")) {
            sender.sendMessage(manager.getPlugin().getConfig().getString("messages.no-permission", "§cNo permission."));
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Subcommands match regardless of case.
        switch (args[0].toLowerCase()) {

            case "start" -> {
                if (manager.isEventActive()) {
                    sender.sendMessage(prefix() + " §cThe event is already running!");
                    return true;
                }
                // Uses the same key and default as startEvent, so this check and the manager's
                // agree.
                int minPlayers = manager.getPlugin().getConfig().getInt("min-players", 2);
                int queued = manager.getSignedUp().size();
                if (queued < minPlayers) {
                    sender.sendMessage(prefix() + " §cNeed at least §e" + minPlayers
                            + " §cplayers signed up to start (currently §e" + queued + "§c).");
                    return true;
                }
                manager.startEvent();
                // The size is read after start, so it equals the number of queued players moved
                // into the cycle.
                sender.sendMessage(prefix() + " §aEvent started with §e" + manager.getHunterToTarget().size() + " §aplayers!");
            }

            case "end" -> {
                if (!manager.isEventActive()) {
                    sender.sendMessage(prefix() + " §cNo event is currently running.");
                    return true;
                }
                // endEvent broadcasts to everyone; this line only confirms to the sender.
                manager.endEvent();
                sender.sendMessage(prefix() + " §aEvent ended.");
            }

            case "list" -> {
                // While active, the assignments are listed in the map's insertion order, which
                // starts as the shuffled order; otherwise the signup queue is shown.
                if (manager.isEventActive()) {
                    Map<UUID, UUID> assignments = manager.getHunterToTarget();
                    sender.sendMessage("§8--- §cActive Assignments §8---");
                    for (Map.Entry<UUID, UUID> e : assignments.entrySet()) {
                        sender.sendMessage(" §e" + manager.getPlayerName(e.getKey())
                                + " §7→ §c" + manager.getPlayerName(e.getValue()));
                    }
                    sender.sendMessage("§8--- §e" + assignments.size() + " remaining §8---");
                } else {
                    sender.sendMessage("§8--- §eSignup Queue §8---");
                    if (manager.getSignedUp().isEmpty()) {
                        sender.sendMessage(" §7(nobody signed up yet)");
                    } else {
                        for (UUID uuid : manager.getSignedUp()) {
                            sender.sendMessage(" §e- " + manager.getPlayerName(uuid));
                        }
                    }
                    sender.sendMessage("§8--- §e" + manager.getSignedUp().size() + " queued §8---");
                }
            }

            case "status" -> {
                if (manager.isEventActive()) {
                    sender.sendMessage(prefix() + " §aEvent §2ACTIVE §a— §e"
                            + manager.getHunterToTarget().size() + " §aplayer(s) remaining.");
                } else {
                    sender.sendMessage(prefix() + " §7Event §cINACTIVE §7— §e"
                            + manager.getSignedUp().size() + " §7player(s) in signup queue.");
                }
            }

            case "reload" -> {
                // Messages and the prefix are read from config on each use, so they change at
                // once, but the HUD interval does not.
                manager.getPlugin().reloadConfig();
                sender.sendMessage(prefix() + " §aConfig reloaded.");
            }

            // Any unknown subcommand falls back to the help text.
            default -> sendHelp(sender);
        }
        return true;
    }

    private String prefix() {
        return manager.getPlugin().getConfig().getString("prefix", "§7[§cAssassins§7]");
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§8--- §cAssassins Admin Commands §8---");
        sender.sendMessage("§e/assassins start  §7— Start the event");
        sender.sendMessage("§e/assassins end    §7— End the event");
        sender.sendMessage("§e/assassins list   §7— List players / assignments");
        sender.sendMessage("§e/assassins status §7— Check event status");
        sender.sendMessage("§e/assassins reload §7— Reload config.yml");
    }
}
