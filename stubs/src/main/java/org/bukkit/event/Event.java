// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.event;

/** Something that happens on the server and is handed to the listeners. */
public abstract class Event {
}
