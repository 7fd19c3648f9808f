// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.plugin;

/** A plug-in loaded by the server. */
public interface Plugin {
}
