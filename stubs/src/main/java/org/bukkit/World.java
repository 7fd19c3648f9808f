// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit;

/** A named world; the server keeps one instance a name, so equals tells worlds apart. */
public class World {

    private final String name;

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
