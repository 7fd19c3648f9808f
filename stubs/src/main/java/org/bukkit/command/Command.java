// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.command;

/** A named command. */
public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
