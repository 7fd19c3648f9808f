// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** A player died. */
public class PlayerDeathEvent extends Event {

    private final Player player;

    /**
     * Unlike Paper's, carries no drops or death message.
     */
    public PlayerDeathEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }
}
