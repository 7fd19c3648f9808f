// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in host: keeps the players, worlds, plug-in commands and tasks, loads plug-ins from
 * their plugin.yml the way Paper does, and runs a console that reads one line at a time.
 */
public class Server {

    private final File folder;
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /** A server whose plug-ins keep their data under folder/plugins; it becomes the current one. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** The console: loads each jar in plugins/ in its own class loader, then reads lines until stop. */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            // each line is run by handle
        }
        server.stop();
    }

    /** Loads the plug-in described by the loader's plugin.yml: main class, data folder, commands, onEnable. */
    @SuppressWarnings("unchecked")
    public void loadPlugin(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml");
            Map<String, Object> description = new Yaml().load(in);
            String name = (String) description.get("name");
            JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader)
                    .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
            plugin.init(this, name, new File(folder, "plugins/" + name));
            Map<String, Object> declared = (Map<String, Object>) description.getOrDefault("commands", Map.of());
            for (String command : declared.keySet()) commands.put(command.toLowerCase(), new PluginCommand(command));
            plugins.add(plugin);
            plugin.onEnable();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load plug-in", e);
        }
    }

    /** Disables every plug-in and drops their tasks. */
    public void stop() {
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        plugins.clear();
        tasks.clear();
    }

    /** Runs one console line (see README); false for stop. */
    public boolean handle(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(a[1], a.length > 2 ? location(a, 2) : new Location(getWorld("world"), 0, 0, 0));
                case "quit" -> player(a[1]).setOnline(false);
                case "tp" -> player(a[1]).teleport(location(a, 2));
                case "op" -> player(a[1]).setOp(true);
                case "as" -> dispatchCommand(player(a[1]), String.join(" ", Arrays.copyOfRange(a, 2, a.length)));
                case "kill" -> kill(player(a[1]), a.length > 2 ? player(a[2]) : null);
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                default -> dispatchCommand(console, line.trim());
            }
        } catch (RuntimeException e) {
            console.sendMessage("Cannot run '" + line.trim() + "': " + e);
        }
        return true;
    }

    private Player player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no player online named " + name);
        return player;
    }

    private Location location(String[] a, int i) {
        return new Location(getWorld(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]),
                Double.parseDouble(a[i + 3]));
    }

    // A name maps to the same UUID every time, as in offline mode, so a returning player keeps theirs.
    private void join(String name, Location location) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = players.computeIfAbsent(uuid, id -> new Player(name, id));
        player.setOnline(true);
        player.teleport(location);
    }

    private void kill(Player victim, Player killer) {
        victim.setKiller(killer);
        pluginManager.callEvent(new PlayerDeathEvent(victim));
    }

    // 20 ticks are one second.
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                if (!task.tick()) tasks.remove(task);
            }
        }
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** The world of that name, made on first use. */
    public World getWorld(String name) {
        // An unknown name makes a new world here; Bukkit returns null instead.
        return worlds.computeIfAbsent(name, World::new);
    }

    /** An online player, or null. */
    public Player getPlayer(UUID uuid) {
        Player player = players.get(uuid);
        return player != null && player.isOnline() ? player : null;
    }

    /** The online player of that name, or null. */
    public Player getPlayerExact(String name) {
        for (Player player : players.values()) {
            // Names match case-sensitively here; Bukkit's getPlayerExact ignores case.
            if (player.isOnline() && player.getName().equals(name)) return player;
        }
        return null;
    }

    /** A player who has joined before, or one whose name is null. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = players.get(uuid);
        return player != null ? player : new OfflinePlayer(null, uuid);
    }

    /** Sends a message to every online player and the console. */
    public void broadcastMessage(String message) {
        for (Player player : players.values()) {
            if (player.isOnline()) player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    /** Runs a plug-in command by its name; any other line is a vanilla command, which is only printed as run. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            // Any other name is only printed and gives true; Paper would run the vanilla command.
            console.sendMessage("Ran vanilla command: " + commandLine);
            return true;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
