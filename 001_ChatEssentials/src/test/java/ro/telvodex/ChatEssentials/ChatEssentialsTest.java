package ro.telvodex.ChatEssentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import host.Host;
import net.md_5.bungee.api.ChatColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job run through the plugin as the stand-in server loads it, by typed lines. */
class ChatEssentialsTest {
    @TempDir
    File dir;
    Host host;

    void start(String... lines) throws Exception {
        host = new Host(dir, getClass().getClassLoader(), null);
        run(lines);
    }

    void run(String... lines) {
        for (String line : lines) {
            host.line(line);
        }
    }

    /** Forgets what everyone got so far, then runs the lines. */
    void act(String... lines) {
        host.server.getConsoleSender().messages.clear();
        host.server.players.values().forEach(p -> p.messages.clear());
        run(lines);
    }

    /** What the player (or "console") got since the last call, sounds left out and colours stripped. */
    String got(String name) {
        var sender = name.equals("console") ? host.server.getConsoleSender() : host.server.getPlayer(name);
        sender.messages.removeIf(m -> m.startsWith("sound: "));
        String text = ChatColor.stripColor(String.join("\n", sender.messages));
        sender.messages.clear();
        return text;
    }

    void config(String yaml) throws Exception {
        new File(dir, "plugins/ChatEssentials").mkdirs();
        Files.writeString(new File(dir, "plugins/ChatEssentials/config.yml").toPath(), yaml);
    }

    @Test
    void startWritesConfigAndDatabaseAndGoesOnOffline() throws Exception {
        start();
        File data = new File(dir, "plugins/ChatEssentials");
        assertTrue(Files.readString(new File(data, "config.yml").toPath()).contains("DefaultPrefixChat"));
        assertTrue(new File(data, "DataBaseYML/tempmute.yml").isFile());
        assertTrue(new File(data, "DataBaseYML/mute.yml").isFile());
        assertTrue(got("console").contains("Please connect to the internet."));
    }

    @Test
    void clearChat() throws Exception {
        start("join Steve op", "join Alex");
        act("Alex: /cc");
        assertEquals("You can`t do this. Sorry!", got("Alex"));
        act("Steve: /cc");
        assertEquals(" \n".repeat(100) + "Steve cleared the chat!", got("Alex"));
    }

    @Test
    void staffChatToggles() throws Exception {
        start("join Steve op", "join Alex");
        act("Alex: /staffchat", "Steve: /staffchat", "Steve: secret");
        assertEquals("You can`t do this. Sorry!", got("Alex"));
        assertEquals("You join StaffChat!\n[StaffChat]Steve - secret", got("Steve"));
        act("Steve: /staffchat", "Steve: open");
        assertEquals("You left StaffChat!\nSteve > open", got("Steve"));
        assertEquals("Steve > open", got("Alex"));
    }

    @Test
    void staffChatDisabledDoesNothing() throws Exception {
        config("StaffChannelEnabled: false\n");
        start("join Steve op");
        act("Steve: /staffchat", "Steve: hi");
        assertEquals("Steve > hi", got("Steve"));
    }

    @Test
    void chatReachesEveryoneBehindDefaultPrefix() throws Exception {
        start("join Steve", "join Alex");
        act("Alex: hello &cthere");
        assertEquals("Alex > hello there", got("Steve"));
    }

    @Test
    void localChatWithinRadiusInSameWorld() throws Exception {
        start("join Alex", "perm Alex ce.localchat", "join Steve", "move Steve 30 64 40", "join Bob", "move Bob 51 64 0",
                "join Eve", "move Eve 0 64 0 nether");
        act("Alex: /l hi all");
        assertEquals("[Local] Alex -> hi all", got("Alex"));
        assertEquals("[Local] Alex -> hi all", got("Steve"));
        assertEquals("", got("Bob") + got("Eve"));
        act("Alex: /l", "/l hi", "Bob: /l hi");
        assertEquals("Incorrect usage, please use /l [message]", got("Alex"));
        assertEquals("Only Players can use this command!", got("console"));
        assertEquals("You can`t do this. Sorry!", got("Bob"));
    }

    @Test
    void nearListsPlayersInRadius() throws Exception {
        start("join Alex", "perm Alex ce.near", "join Steve", "move Steve 50 64 0", "join Bob", "move Bob 51 64 0",
                "join Eve", "move Eve 0 64 0 nether");
        act("Alex: /near");
        assertEquals("Players near: Steve\nNo players near.\n/near", got("Alex"));
    }

    @Test
    void muteSilencesThePlayer() throws Exception {
        start("join Steve op", "join Alex");
        act("Steve: /mute Alex spam", "Alex: hello");
        assertEquals("Alex has been muted by Steve, because \"spam\"!", got("Steve"));
        assertEquals("You are muted because spam!", got("Alex"));
    }

    @Test
    void muteAnswersErrors() throws Exception {
        start("join Steve op", "join Alex");
        act("Steve: /mute Nobody spam", "Alex: /mute Steve spam");
        assertEquals("Nobody is offline.", got("Steve"));
        assertTrue(got("Alex").startsWith("You can`t do this. Sorry!"));
        act("Steve: /mute Alex", "Steve: /tempmute Alex soon");
        assertTrue(got("Steve").matches("(?s)/mute \\[Name\\] \\[Reason\\].*\nInvalid time!"));
    }

    @Test
    void unmuteLiftsBothMutes() throws Exception {
        start("join Alex", "/mute Alex spam", "/tempmute Alex 100");
        act("/unmute Alex", "Alex: free");
        assertEquals("Alex has been unmuted!", got("console"));
        assertEquals("Alex > free", got("Alex"));
    }

    @Test
    void tempmuteCountsDown() throws Exception {
        start("join Alex");
        act("/tempmute Alex 2", "Alex: now");
        assertEquals("You are muted for 2 seconds!", got("Alex"));
        for (int i = 0; i < 60; i++) {
            host.server.tick();
        }
        act("Alex: later");
        assertEquals("Alex > later", got("Alex"));
    }

    @Test
    void permanentMuteWinsOverTimedMute() throws Exception {
        start("join Alex", "/tempmute Alex 100", "/mute Alex spam");
        act("Alex: hi");
        assertEquals("You are muted because spam!", got("Alex"));
    }

    @Test
    void mutesLastOverQuitAndRestart() throws Exception {
        start("join Alex", "join Bob", "/mute Alex spam", "/tempmute Bob 100", "quit Alex", "quit Bob");
        host.stop();
        start("join Alex", "join Bob");
        act("Alex: hi", "Bob: hi");
        assertEquals("You are muted because spam!", got("Alex"));
        assertEquals("You are muted for 100 seconds!", got("Bob"));
    }

    @Test
    void joinAndQuitMessages() throws Exception {
        start("join Steve");
        act("join Alex", "quit Alex");
        assertEquals("Alex join on our server!\nAlex quit from server!", got("Steve"));
        config("JoinMessageEnabled: false\nQuitMessageEnabled: false\n");
        start("join Steve");
        act("join Alex", "quit Alex");
        assertEquals("", got("Steve") + got("console"));
    }

    @Test
    void chatSound() throws Exception {
        start("join Steve", "join Alex");
        act("Alex: hi");
        assertTrue(host.server.getPlayer("Steve").messages.contains("sound: entity.experience_orb.pickup"));
        assertTrue(host.server.getPlayer("Alex").messages.contains("sound: entity.experience_orb.pickup"));
        config("SoundChatEnabled: false\n");
        start("join Steve");
        act("Steve: hi");
        assertFalse(host.server.getPlayer("Steve").messages.toString().contains("sound:"));
    }
}
