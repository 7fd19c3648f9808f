// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration that is kept in a file. */
public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration(Map<Object, Object> values) {
        super(values);
    }

    public abstract void save(File file) throws IOException;
}
