/*
 * Drives the plug-in end to end by feeding console lines to a fresh server for each test. It then
 * checks the messages each player and the console received, the action bars, and the YAML files in
 * the data folder. A player's current target is read from the target lines they were sent, so
 * tests can follow the hunt without knowing the assignments in advance. Settings change by editing
 * config.yml and reloading, and a restart is stop() then start() over the same folder.
 */
package com.peltara.assassins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The plug-in runs on the stand-in server, loaded from its plugin.yml, driven by console lines.
class AssassinsPluginTest {

    /**
     * Captures the name after the last 'target: §c', which matches both 'Your target: §cBob' and
     * 'Your new target: §cCarol'.
     */
    private static final Pattern TARGET = Pattern.compile("target: §c(\\w+)");

    @TempDir
    Path dir;
    Server server;

    @BeforeEach
    void start() {
        // The new server becomes the one behind the static Bukkit calls; the plug-in is loaded
        // from the test class path, where its plugin.yml must be.
        server = new Server(dir.toFile());
        server.loadPlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        // Disables the plug-in, which saves its state, and drops scheduled tasks; the next start()
        // builds a server with no players.
        server.stop();
    }

    private void run(String... lines) {
        // The server catches a line's runtime errors and reports them on the console, so a bad
        // line never fails a test by itself.
        for (String line : lines) server.handle(line);
    }

    // What a player, or "console", received.
    private List<String> got(String who) {
        // The console's list is the sender's own, so clearing it resets later checks; a player
        // must be online, as getPlayerExact gives null after quit.
        return who.equals("console") ? server.getConsoleSender().getReceived() : server.getPlayerExact(who).getReceived();
    }

    private void expectLast(String who, String text) {
        // Only the newest message is checked, so any later message breaks the match; an empty list
        // throws.
        List<String> received = got(who);
        String last = received.get(received.size() - 1);
        assertTrue(last.contains(text), last);
    }

    private Path data(String file) {
        return dir.resolve("plugins/Assassins/" + file);
    }

    // The last target a player was told of, at the start or after a kill.
    private String targetOf(String player) {
        String target = null;
        for (String message : got(player)) {
            Matcher m = TARGET.matcher(message);
            // Later matches overwrite earlier ones, so after a kill the new target wins; null
            // means the player was never told a target.
            if (m.find()) target = m.group(1);
        }
        return target;
    }

    /**
     * Edits the file and sends the reload command, so the plug-in sees the change only by
     * rereading config.yml.
     */
    private void configure(String path, Object value) throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml").toFile());
        config.set(path, value);
        config.save(data("config.yml").toFile());
        run("assassins reload");
    }

    /**
     * Everyone joins at world 0 0 0 and signs up before one start, so players who signed up
     * earlier also take part.
     */
    private void startWith(String... players) {
        for (String player : players) run("join " + player, "as " + player + " signup");
        run("assassins start");
    }

    private void assertNoEmptyOrUnfilledLines() {
        // Fails on a blank console line or one still holding a word in braces, such as {player}.
        for (String line : got("console")) assertFalse(line.isEmpty() || line.matches(".*\\{\\w+}.*"), line);
    }

    private String lastBar(String player) {
        List<Component> bars = server.getPlayerExact(player).getActionBars();
        return PlainTextComponentSerializer.plainText().serialize(bars.get(bars.size() - 1));
    }

    // --- One test a job ---

    @Test
    void enableWritesConfigAndStopSavesState() throws IOException {
        assertTrue(Files.readString(data("config.yml")).contains("prefix:"));
        run("join Alice", "as Alice signup");
        // Deleting the queue file after signup proves that a file found after stop was written by
        // the shutdown save.
        Files.delete(data("event.yml"));
        server.stop();
        assertTrue(Files.readString(data("event.yml")).contains(server.getPlayerExact("Alice").getUniqueId().toString()));
    }

    @Test
    void signupQueuesThePlayerAndBroadcasts() {
        run("join Bob", "join Alice", "as Alice signup");
        assertTrue(got("Alice").get(0).contains("You signed up"));
        expectLast("Bob", "Alice §7signed up (§e1 §7in the queue)");
    }

    @Test
    void leaveTakesThePlayerOutOfTheQueue() throws IOException {
        run("join Alice", "as Alice signup", "as Alice leave");
        expectLast("Alice", "You left the signup queue");
        assertTrue(Files.readString(data("event.yml")).contains("signedUp: []"));
    }

    @Test
    void targetShowsDistanceOtherWorldAndOffline() {
        startWith("Alice", "Bob");
        // Alice is at 0 0 0, so Bob at 3 4 0 is sqrt(9 + 16) = 5.0 away; with two players each
        // targets the other.
        run("tp Bob world 3 4 0", "as Alice target");
        expectLast("Alice", "Your target: §cBob §7(§f5.0m away§7)");
        // The nether is a separate World, where Location.distance would throw, so the line gives
        // the world text instead.
        run("tp Bob world_nether 3 4 0", "as Alice target");
        expectLast("Alice", "§cBob §7(in a different world)");
        run("quit Bob", "as Alice target");
        expectLast("Alice", "§cBob §7(offline)");
    }

    @Test
    void startMakesOneCycleOfAllSignedUpPlayers() {
        List<String> players = List.of("Alice", "Bob", "Carol", "Dave", "Erin");
        startWith(players.toArray(new String[0]));
        Set<String> seen = new HashSet<>();
        String hunter = "Alice";
        while (seen.add(hunter)) hunter = targetOf(hunter);
        assertEquals("Alice", hunter);
        assertEquals(Set.copyOf(players), seen);
        expectLast("console", "Event started with §e5 §aplayers");
        assertNoEmptyOrUnfilledLines();
    }

    @Test
    void endStopsTheEvent() throws IOException {
        startWith("Alice", "Bob");
        run("assassins end");
        expectLast("Alice", "The Assassins event was ended");
        expectLast("console", "Event ended.");
        assertTrue(Files.readString(data("event.yml")).contains("eventActive: false"));
    }

    @Test
    void listShowsTheQueueThenTheAssignments() {
        run("join Alice", "as Alice signup", "assassins list");
        assertTrue(got("console").contains(" §e- Alice"));
        run("join Bob", "as Bob signup", "assassins start", "assassins list");
        assertTrue(got("console").containsAll(List.of(" §eAlice §7→ §cBob", " §eBob §7→ §cAlice")));
        expectLast("console", "2 remaining");
    }

    @Test
    void statusTellsTheQueueThenTheHuntersLeft() {
        run("join Alice", "as Alice signup", "assassins status");
        expectLast("console", "INACTIVE §7— §e1 §7player(s) in signup queue");
        run("join Bob", "as Bob signup", "assassins start", "assassins status");
        expectLast("console", "ACTIVE §a— §e2 §aplayer(s) remaining");
    }

    @Test
    void reloadUsesTheChangedPrefix() throws IOException {
        configure("prefix", "[Hunt]");
        expectLast("console", "[Hunt] §aConfig reloaded.");
        run("join Alice", "as Alice signup");
        assertTrue(got("Alice").get(0).startsWith("[Hunt] "));
    }

    @Test
    void helpForNoOrUnknownSubcommand() {
        run("assassins");
        expectLast("console", "/assassins reload");
        // After the clear, index 0 is the first line printed for the unknown subcommand, so the
        // help must open with its header.
        got("console").clear();
        run("assassins dance");
        assertEquals("§8--- §cAssassins Admin Commands §8---", got("console").get(0));
    }

    @Test
    void hunterKillHandsOnTheVictimsTarget() {
        startWith("Alice", "Bob", "Carol");
        String victim = targetOf("Alice");
        // In a three-player cycle the target's target is the third player, never Alice.
        String next = targetOf(victim);
        run("kill " + victim + " Alice");
        assertTrue(got("Alice").contains("§7[§cAssassins§7] §aYou eliminated §e" + victim + "§a! Your new target: §c" + next));
        expectLast("console", victim + " §7was eliminated by §cAlice§7. §e2 §7hunters remain");
        run("as " + victim + " target");
        expectLast(victim, "You are not in the Assassins event");
    }

    @Test
    void lastHunterWinsAndTheFinalKillConcludes() throws IOException {
        // With any death counting, a kill by someone other than the hunter still eliminates the
        // victim.
        configure("eliminate-on-any-death", true);
        startWith("Alice", "Bob", "Carol");
        String aliceTarget = targetOf("Alice");
        String aliceHunter = targetOf(aliceTarget);
        // Alice's target is not her hunter, yet the kill counts, and Alice's hunter hunts on.
        run("kill Alice " + aliceTarget, "as " + aliceHunter + " target");
        expectLast(aliceHunter, "Your target: §c" + aliceTarget);
        // The hunter's kill of the last two wins.
        run("kill " + aliceTarget + " " + aliceHunter);
        assertTrue(got(aliceHunter).contains("§7[§cAssassins§7] §aYou eliminated your last target!"));
        assertTrue(got("console").contains("§7[§cAssassins§7] §6" + aliceHunter + " §ewins the Assassins event!"));
        assertTrue(got(aliceHunter).contains("§7[§cAssassins§7] §6You won the Assassins event!"));
        // The reward shows as a vanilla line because the server only prints commands that no
        // plug-in declares.
        expectLast("console", "Ran vanilla command: give " + aliceHunter + " minecraft:diamond 5");
        assertNoEmptyOrUnfilledLines();
        run("assassins status");
        expectLast("console", "INACTIVE");
    }

    @Test
    void hudShowsTargetAndDistanceAfterTheInterval() {
        startWith("Alice", "Bob");
        // Bob at 0 0 12.34 is shown with one decimal as 12.3m; no bar after 19 ticks means the
        // first bar comes only on tick 20, one second in.
        run("tp Bob world 0 0 12.34", "tick 19");
        assertTrue(server.getPlayerExact("Alice").getActionBars().isEmpty());
        run("tick");
        assertEquals("⚔ Target: Bob  |  Distance: 12.3m", lastBar("Alice"));
        assertEquals("⚔ Target: Alice  |  Distance: 12.3m", lastBar("Bob"));
    }

    @Test
    void restartKeepsTheQueueAndTheAssignments() {
        run("join Alice", "as Alice signup", "join Bob", "as Bob signup");
        stop();
        start();
        run("assassins status");
        expectLast("console", "§e2 §7player(s) in signup queue");
        // The new server has no players, so both join again; a name always maps to the same UUID,
        // which matches the saved queue.
        run("join Alice", "join Bob", "assassins start");
        stop();
        start();
        run("join Alice", "join Bob", "as Alice target");
        expectLast("Alice", "Your target: §cBob");
    }

    // --- The rules the jobs rest on ---

    @Test
    void signupAndLeaveRefusals() {
        run("signup", "leave");
        // Console senders are refused, and nothing else reached the console, not even from
        // enabling.
        assertEquals(List.of("Only players can use this command.", "Only players can use this command."), got("console"));
        run("join Alice", "as Alice leave");
        expectLast("Alice", "You are not signed up");
        run("as Alice signup", "as Alice signup");
        expectLast("Alice", "You are already signed up");
        // Alice is still queued, so this starts with Alice and Bob.
        startWith("Bob");
        run("join Carol", "as Carol signup");
        expectLast("Carol", "signups are closed");
        run("as Alice leave");
        expectLast("Alice", "you cannot leave now");
    }

    @Test
    void startRefusedBelowMinPlayersAndWhileRunning() {
        run("join Alice", "as Alice signup", "assassins start");
        expectLast("console", "Need at least §e2 §cplayers signed up to start (currently §e1§c)");
        startWith("Bob");
        run("assassins start");
        expectLast("console", "The event is already running!");
    }

    @Test
    void adminCommandsNeedPermission() {
        run("join Alice", "as Alice assassins status");
        expectLast("Alice", "§cNo permission.");
        run("op Alice", "as Alice assassins status");
        expectLast("Alice", "INACTIVE");
    }

    @Test
    void onlyHunterKillsCountUnlessAnyDeathAndDeathsWithoutKillerNever() throws IOException {
        startWith("Alice", "Bob", "Carol");
        // In a cycle of three Alice's target is not her hunter, so by default their kill does not
        // count.
        String bystander = targetOf("Alice");
        // A bare kill line clears the killer set by the previous line; an unchanged target shows
        // Alice is still in.
        run("kill Alice " + bystander, "kill Alice", "as Alice target");
        expectLast("Alice", "Your target: §c" + bystander);
        configure("eliminate-on-any-death", true);
        run("kill Alice", "as Alice target");
        expectLast("Alice", "Your target: §c" + bystander);
        run("kill Alice " + bystander);
        expectLast("console", "Alice §7was eliminated by §c" + bystander);
    }

    @Test
    void hudColoursAndOtherWorldAndOfflineTexts() {
        startWith("Alice", "Bob");
        // The distances straddle 20 and 100: below 20 gets the first colour, 20 up to under 100
        // the second, and 100 and above the third.
        String[][] cases = {{"19.9", "#ff4455"}, {"20", "#ffaa44"}, {"99.9", "#ffaa44"}, {"100", "#44ff88"}};
        for (String[] c : cases) {
            // Each 20 ticks yields one new bar, and its child at index 3 carries the distance
            // colour.
            run("tp Bob world " + c[0] + " 0 0", "tick 20");
            List<Component> bars = server.getPlayerExact("Alice").getActionBars();
            assertEquals(TextColor.fromHexString(c[1]), bars.get(bars.size() - 1).children().get(3).color(), c[0]);
        }
        run("tp Bob world_nether 0 0 0", "tick 20");
        assertTrue(lastBar("Alice").endsWith("Distance: Different world"));
        run("quit Bob", "tick 20");
        assertTrue(lastBar("Alice").endsWith("Distance: Offline"));
    }

    @Test
    void targetRefusals() {
        run("join Alice", "as Alice target");
        expectLast("Alice", "The Assassins event is not currently running");
        startWith("Bob", "Carol");
        run("as Alice target");
        expectLast("Alice", "You are not in the Assassins event");
    }

    @Test
    void invalidUuidsInEventFileAreSkipped() throws IOException {
        run("join Alice", "join Bob");
        String alice = server.getPlayerExact("Alice").getUniqueId().toString();
        String bob = server.getPlayerExact("Bob").getUniqueId().toString();
        for (String active : List.of("true", "false")) {
            stop();
            // The file is written after stop, because stopping saves state and would overwrite it;
            // each of nope, bad and worse spoils one entry.
            Files.writeString(data("event.yml"), "eventActive: " + active + "\nsignedUp: [nope, " + alice
                    + "]\nassignments:\n  " + alice + ": " + bob + "\n  bad: " + alice + "\n  " + bob + ": worse\n");
            start();
            run("assassins list");
            // Only Alice's queue entry and the Alice-to-Bob pair survive, hence 1 queued or 1
            // remaining.
            expectLast("console", active.equals("true") ? "1 remaining" : "1 queued");
        }
    }
}
