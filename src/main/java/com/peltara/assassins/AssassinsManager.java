/*
 * Runs an elimination game where signed-up players form a single cycle and each one hunts the
 * next. Players join and quit a signup set through signup and leave. startEvent shuffles that set
 * into the hunter-to-target map and empties it, handleDeath removes victims and closes the cycle
 * around them, and checkWinCondition ends the game once one hunter or none remains. Messages are
 * read from the plugin config on every call. Every state change is followed by save, which
 * rewrites event.yml in full, and load restores it at startup.
 */
package com.peltara.assassins;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AssassinsManager {

    private final AssassinsPlugin plugin;

    // hunter UUID -> target UUID
    private final Map<UUID, UUID> hunterToTarget = new LinkedHashMap<>();

    // players who signed up but have not started yet
    private final Set<UUID> signedUp = new LinkedHashSet<>();

    /**
     * Signup and leave are allowed only while this is false, and deaths count only while it is
     * true; save persists it.
     */
    private boolean eventActive = false;
    /**
     * Written in full by save and read back by load; both use the plugin's data folder.
     */
    private final File dataFile;

    public AssassinsManager(AssassinsPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "event.yml");
    }

    // --- Config helpers ---

    private String cfg(String key) {
        // A missing message key yields an empty string, and {prefix} is the only placeholder
        // filled here.
        String prefix = plugin.getConfig().getString("prefix", "§7[§cAssassins§7]");
        String msg = plugin.getConfig().getString("messages." + key, "");
        return msg.replace("{prefix}", prefix);
    }

    /**
     * Placeholders are filled after {prefix}, in the map's order; for example map("player",
     * "alpha", "count", "3") turns "{player} joined ({count})" into "alpha joined (3)".
     */
    private String cfg(String key, Map<String, String> replacements) {
        String msg = cfg(key);
        for (Map.Entry<String, String> e : replacements.entrySet()) {
            msg = msg.replace("{" + e.getKey() + "}", e.getValue());
        }
        return msg;
    }

    private boolean cfgBool(String path, boolean def) {
        return plugin.getConfig().getBoolean(path, def);
    }

    private int cfgInt(String path, int def) {
        return plugin.getConfig().getInt(path, def);
    }

    // --- Signup ---

    public boolean signup(Player player) {
        UUID uuid = player.getUniqueId();

        // The checks run in this order, so during an active event the already-active message is
        // sent even to someone already queued.
        if (eventActive) {
            player.sendMessage(cfg("already-active"));
            return false;
        }
        if (signedUp.contains(uuid)) {
            player.sendMessage(cfg("already-signed-up"));
            return false;
        }
        // Stops a player who still holds an assignment while no event is flagged active from also
        // entering the queue.
        if (hunterToTarget.containsKey(uuid)) {
            player.sendMessage(cfg("already-participant"));
            return false;
        }

        signedUp.add(uuid);
        player.sendMessage(cfg("signup-success"));

        // The count is read after the add, so the first signup broadcasts 1.
        if (cfgBool("broadcasts.announce-signup", true)) {
            Bukkit.broadcastMessage(cfg("signup-broadcast", map(
                    "player", player.getName(),
                    "count", String.valueOf(signedUp.size())
            )));
        }

        // Saving after each change keeps event.yml in step with memory in case the server stops.
        save();
        return true;
    }

    // --- Leave ---

    public boolean leave(Player player) {
        UUID uuid = player.getUniqueId();

        // Once the event starts the queue has been emptied, so leaving is refused outright rather
        // than looked up.
        if (eventActive) {
            player.sendMessage(cfg("leave-active"));
            return false;
        }
        if (!signedUp.contains(uuid)) {
            player.sendMessage(cfg("leave-not-signed-up"));
            return false;
        }

        signedUp.remove(uuid);
        player.sendMessage(cfg("leave-success"));
        save();
        return true;
    }

    // --- Event Lifecycle ---

    public boolean startEvent() {
        // These are the same conditions AssassinsCommand checks first; here they fail silently
        // with false.
        if (eventActive) return false;

        int minPlayers = cfgInt("min-players", 2);
        if (signedUp.size() < minPlayers) return false;

        List<UUID> players = new ArrayList<>(signedUp);
        // Shuffling changes who hunts whom on each start.
        Collections.shuffle(players);

        hunterToTarget.clear();
        // Each player hunts the next and the last wraps to the first: shuffled [X, Y, Z] gives
        // X→Y, Y→Z, Z→X, so every player is hunted by exactly one other.
        for (int i = 0; i < players.size(); i++) {
            UUID hunter = players.get(i);
            UUID target = players.get((i + 1) % players.size());
            hunterToTarget.put(hunter, target);
        }

        // Participants now live only in the map, so the queue is emptied for the next round.
        signedUp.clear();
        eventActive = true;

        // Send each player their target
        for (Map.Entry<UUID, UUID> entry : hunterToTarget.entrySet()) {
            // Offline participants get no private message here; /target still shows them their
            // assignment later.
            Player p = Bukkit.getPlayer(entry.getKey());
            if (p != null && p.isOnline()) {
                p.sendMessage(cfg("event-started-player", map("target", getPlayerName(entry.getValue()))));
                p.sendMessage(cfg("event-started-hud"));
            }
        }

        Bukkit.broadcastMessage(cfg("event-started-global", map(
                "count", String.valueOf(hunterToTarget.size())
        )));

        save();
        return true;
    }

    public boolean endEvent() {
        if (!eventActive) return false;

        // Unlike a win, ending this way runs no win commands and names no winner.
        eventActive = false;
        hunterToTarget.clear();
        signedUp.clear();

        Bukkit.broadcastMessage(cfg("event-ended-global"));
        save();
        return true;
    }

    // --- Death Logic ---

    public void handleDeath(Player victim, Player killer) {
        if (!eventActive) return;

        UUID victimUUID = victim.getUniqueId();

        // Victim must be an active participant
        if (!hunterToTarget.containsKey(victimUUID)) return;
        if (killer == null) return; // deaths without a player killer are ignored

        UUID killerUUID = killer.getUniqueId();
        // When true, a player kill of any participant eliminates them, even by a killer outside
        // the cycle; deaths with no player killer were already ignored above.
        boolean anyDeath = cfgBool("eliminate-on-any-death", false);

        // Check if death is a genuine assassination
        UUID killersTarget = hunterToTarget.get(killerUUID);
        // The killer counts as the hunter only if the victim is their current target; killing
        // anyone else does nothing unless eliminate-on-any-death is set.
        boolean killerIsHunter = killersTarget != null && killersTarget.equals(victimUUID);

        if (!killerIsHunter && !anyDeath) {
            return; // Not relevant to the event
        }

        // ---- Process elimination ----
        UUID victimsTarget = hunterToTarget.get(victimUUID);

        // Remove victim, and whoever hunted the victim now hunts the victim's target, so the cycle
        // stays closed
        hunterToTarget.remove(victimUUID);
        // With A→B→C→A and B removed, A's target B becomes C, giving A→C→A.
        hunterToTarget.replaceAll((hunter, target) -> target.equals(victimUUID) ? victimsTarget : target);

        // If the killer was the victim's hunter, assign killer the victim's target
        if (killerIsHunter) {
            // When the victim's target is the killer, only two were left in the cycle, so the
            // killer has nobody to inherit. The killer stays as the only hunter, so
            // checkWinCondition names the killer the winner.
            if (victimsTarget != null && !victimsTarget.equals(killerUUID)) {
                // The killer now hunts the victim's former target: in A→B→C→A with A killing B, A
                // gets C.
                hunterToTarget.put(killerUUID, victimsTarget);
                killer.sendMessage(cfg("eliminated-killer-new", map(
                        "victim", victim.getName(),
                        "target", getPlayerName(victimsTarget)
                )));
            } else {
                killer.sendMessage(cfg("eliminated-killer-win"));
            }
        }

        // The victim is told of the elimination whether or not the killer was their hunter.
        victim.sendMessage(cfg("eliminated-victim"));

        if (cfgBool("broadcasts.announce-elimination", true)) {
            Bukkit.broadcastMessage(cfg("eliminated-global", map(
                    "victim", victim.getName(),
                    "killer", killer.getName(),
                    "remaining", String.valueOf(hunterToTarget.size())
            )));
        }

        // The win check runs after the cycle has shrunk, so a map of size 1 means a single
        // survivor.
        checkWinCondition();
        save();
    }

    // --- Win Condition ---

    private void checkWinCondition() {
        // The map is empty only when the last hunter was removed too, such as a lone hunter
        // assigned to itself. So no single winner is named here.
        if (hunterToTarget.isEmpty()) {
            Bukkit.broadcastMessage(cfg("event-concluded"));
            eventActive = false;
            save();
            return;
        }

        // After the last two-player kill the map holds only the killer, assigned to themselves.
        if (hunterToTarget.size() == 1) {
            UUID winnerUUID = hunterToTarget.keySet().iterator().next();
            String winnerName = getPlayerName(winnerUUID);

            if (cfgBool("broadcasts.announce-winner", true)) {
                Bukkit.broadcastMessage(cfg("winner-global", map("player", winnerName)));
            }

            Player winner = Bukkit.getPlayer(winnerUUID);
            if (winner != null) {
                winner.sendMessage(cfg("winner-player"));
            }

            // Execute win commands from config
            List<String> winCmds = plugin.getConfig().getStringList("win-commands");
            // Blank entries are skipped; each other entry runs as the console with {player}
            // replaced by the winner's name.
            for (String cmd : winCmds) {
                if (cmd == null || cmd.isBlank()) continue;
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("{player}", winnerName));
            }

            // Ends the game directly rather than through endEvent, so no event-ended broadcast is
            // sent.
            hunterToTarget.clear();
            eventActive = false;
            save();
        }
    }

    // --- Utility ---

    private static Map<String, String> map(String... pairs) {
        Map<String, String> m = new LinkedHashMap<>();
        // Arguments are read as key, value pairs, and a trailing key with no value is dropped:
        // map("a", "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    public String getPlayerName(UUID uuid) {
        // Tries the online player first, then the server's offline record, and finally the first
        // eight characters of the UUID followed by an ellipsis.
        Player online = Bukkit.getPlayer(uuid);
        if (online != null) return online.getName();
        OfflinePlayer offline = Bukkit.getOfflinePlayer(uuid);
        String name = offline.getName();
        return name != null ? name : uuid.toString().substring(0, 8) + "…";
    }

    public boolean isEventActive() {
        return eventActive;
    }

    public Map<UUID, UUID> getHunterToTarget() {
        // Read-only views of the live collections, so callers see later changes but cannot make
        // them.
        return Collections.unmodifiableMap(hunterToTarget);
    }

    public Set<UUID> getSignedUp() {
        return Collections.unmodifiableSet(signedUp);
    }

    public AssassinsPlugin getPlugin() {
        return plugin;
    }

    // --- Persistence ---

    public void save() {
        // A fresh configuration each time means entries removed from memory do not linger in the
        // file.
        YamlConfiguration config = new YamlConfiguration();

        config.set("eventActive", eventActive);

        List<String> signedUpList = new ArrayList<>();
        for (UUID uuid : signedUp) signedUpList.add(uuid.toString());
        config.set("signedUp", signedUpList);

        for (Map.Entry<UUID, UUID> e : hunterToTarget.entrySet()) {
            // Each key under assignments is a hunter UUID and its value is that hunter's target
            // UUID.
            config.set("assignments." + e.getKey(), e.getValue().toString());
        }

        try {
            config.save(dataFile);
        } catch (IOException ex) {
            // A failed write is only logged; the in-memory state is unchanged.
            plugin.getLogger().severe("Failed to save event data: " + ex.getMessage());
        }
    }

    public void load() {
        // With no file, the manager keeps its initial state: inactive and empty.
        if (!dataFile.exists()) return;

        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile);

        eventActive = config.getBoolean("eventActive", false);

        signedUp.clear();
        for (String s : config.getStringList("signedUp")) {
            // Entries that are not valid UUIDs are skipped silently.
            try { signedUp.add(UUID.fromString(s)); } catch (IllegalArgumentException ignored) {}
        }

        hunterToTarget.clear();
        ConfigurationSection assignments = config.getConfigurationSection("assignments");
        if (assignments != null) {
            for (String key : assignments.getKeys(false)) {
                try {
                    UUID hunter = UUID.fromString(key);
                    // A missing value becomes "", which fails to parse, so that assignment is
                    // dropped.
                    UUID target = UUID.fromString(assignments.getString(key, ""));
                    hunterToTarget.put(hunter, target);
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }
}
