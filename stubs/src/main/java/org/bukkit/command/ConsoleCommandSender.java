// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** The server console: prints what it is sent, keeps it, and has every permission. */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> received = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[console] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    /** Every message sent to the console so far. */
    public List<String> getReceived() {
        return received;
    }
}
