// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** A player who has joined; prints and keeps each message and action bar sent to them. */
public class Player extends OfflinePlayer implements CommandSender, Audience {

    private boolean online;
    private boolean op;
    private Location location;
    private Player killer;
    private final List<String> received = new ArrayList<>();
    private final List<Component> actionBars = new ArrayList<>();

    public Player(String name, UUID uuid) {
        super(name, uuid);
    }

    public boolean isOnline() {
        return online;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    /** The player who last killed this one, or null when no player did. */
    public Player getKiller() {
        return killer;
    }

    // Only operators hold permissions.
    @Override
    public boolean hasPermission(String permission) {
        // This stub grants every permission to operators and none to others; Paper checks each
        // permission with its defaults.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        System.out.println("[" + getName() + "] " + message);
    }

    @Override
    public void sendActionBar(Component message) {
        actionBars.add(message);
        System.out.println("[" + getName() + " actionbar] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    // --- The host's part ---

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public List<String> getReceived() {
        return received;
    }

    public List<Component> getActionBars() {
        return actionBars;
    }
}
