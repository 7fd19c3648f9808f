// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit;

import java.util.UUID;

/** A player the server may or may not know; the name is null for one who never joined. */
public class OfflinePlayer {

    private final String name;
    private final UUID uuid;

    public OfflinePlayer(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }
}
