// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.command;

/** A command declared in a plug-in's plugin.yml, run by the executor the plug-in sets. */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Skips Bukkit's permission check.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
