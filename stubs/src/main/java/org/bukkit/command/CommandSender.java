// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
