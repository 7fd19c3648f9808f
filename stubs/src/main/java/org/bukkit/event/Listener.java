// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods receive events. */
public interface Listener {
}
