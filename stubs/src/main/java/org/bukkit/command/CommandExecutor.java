// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
