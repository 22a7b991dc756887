/*
 * Drives the plugin through PluginHarness. write seeds files in the data folder, and start(...)
 * loads the plugin and runs set-up lines. act(...) runs the lines under test, and got(name) is
 * checked against what that player or the console received from the act lines only. ticks advances
 * the scheduler, and host.stop() disables the plugin so that a later start reads saved state back.
 */
package ro.telvodex.ChatEssentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import host.PluginHarness;
import org.junit.jupiter.api.Test;

/** Each job run through the plugin as the stand-in server loads it, by typed lines. */
class ChatEssentialsTest extends PluginHarness {
    @Test
    void startWritesConfigAndDatabaseAndGoesOnOffline() throws Exception {
        start();
        // Start writes the default config.yml, and its DefaultPrefixChat key shows the defaults
        // were copied in.
        assertTrue(Files.readString(data("config.yml").toPath()).contains("DefaultPrefixChat"));
        assertTrue(data("DataBaseYML/tempmute.yml").isFile());
        assertTrue(data("DataBaseYML/mute.yml").isFile());
        // The offline notice is expected on the console in the test run.
        assertTrue(got("console").contains("Please connect to the internet."));
    }

    @Test
    void clearChat() throws Exception {
        // Steve joins as op and Alex with no permissions, which splits the denied and the allowed
        // case.
        start("join Steve op", "join Alex");
        act("Alex: /cc");
        assertEquals("You can`t do this. Sorry!", got("Alex"));
        act("Steve: /cc");
        // Each receiver gets 100 one-space lines and then ClearChatMessage, with %player% filled
        // in by the sender, here Steve.
        assertEquals(" \n".repeat(100) + "Steve cleared the chat!", got("Alex"));
    }

    @Test
    void staffChatToggles() throws Exception {
        start("join Steve op", "join Alex");
        // The bare /staffchat comes from the console, which only players may use.
        act("Alex: /staffchat", "Steve: /staffchat", "Steve: secret", "/staffchat");
        assertEquals("You can`t do this. Sorry!", got("Alex"));
        assertEquals("Only Players can use this command!", got("console"));
        assertEquals("You join StaffChat!\n[StaffChat]Steve - secret", got("Steve"));
        act("Steve: /staffchat", "Steve: open");
        // After a second toggle Steve is back in public chat, so "open" reaches Alex too, while
        // "secret" never did.
        assertEquals("You left StaffChat!\nSteve > open", got("Steve"));
        assertEquals("Steve > open", got("Alex"));
    }

    @Test
    void staffChatDisabledDoesNothing() throws Exception {
        // Only this key is written, yet the expected "Steve > hi" still uses the default prefix,
        // so missing keys fall back to the plugin's defaults.
        write("config.yml", "StaffChannelEnabled: false\n");
        start("join Steve op");
        act("Steve: /staffchat", "Steve: hi");
        assertEquals("Steve > hi", got("Steve"));
    }

    @Test
    void chatReachesEveryoneBehindDefaultPrefix() throws Exception {
        start("join Steve", "join Alex");
        // The &c code is not in Steve's expected line, so the player never sees it as typed text.
        act("Alex: hello &cthere");
        assertEquals("Alex > hello there", got("Steve"));
    }

    @Test
    void localChatWithinRadiusInSameWorld() throws Exception {
        // Alex is never moved. Measured from x=0, z=0 at the same height, Steve is 50 away (30² +
        // 40² = 2500) and Bob 51, so the expectations put the range edge between them. Eve is in
        // another world.
        start("join Alex", "perm Alex ce.localchat", "join Steve", "move Steve 30 64 40", "join Bob", "move Bob 51 64 0",
                "join Eve", "move Eve 0 64 0 nether");
        // The $5 checks that the text reaches players literally, since a regex replacement would
        // read $5 as a group reference.
        act("Alex: /l hi all, it costs $5");
        assertEquals("[Local] Alex -> hi all, it costs $5", got("Alex"));
        assertEquals("[Local] Alex -> hi all, it costs $5", got("Steve"));
        assertEquals("", got("Bob") + got("Eve"));
        // /l with no text, /l from the console and /l from Bob, who lacks ce.localchat, each get
        // their own answer.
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
        // Steve at exactly 50 is listed, Bob at 51 and Eve in the nether are not, and the caller
        // is left out.
        assertEquals("Players near: Steve", got("Alex"));
    }

    @Test
    void muteSilencesThePlayer() throws Exception {
        start("join Steve op", "join Alex");
        act("Steve: /mute Alex spam", "Alex: hello");
        assertEquals("Alex has been muted by Steve, because \"spam\"!", got("Steve"));
        // Alex's chat line is blocked and answered with the mute reason instead of being sent.
        assertEquals("You are muted because spam!", got("Alex"));
    }

    @Test
    void muteAnswersErrors() throws Exception {
        start("join Steve op", "join Alex");
        act("Steve: /mute Nobody spam", "Alex: /mute Steve spam");
        assertEquals("Nobody is offline.", got("Steve"));
        assertTrue(got("Alex").startsWith("You can`t do this. Sorry!"));
        act("Steve: /mute Alex", "Steve: /tempmute Alex soon");
        // (?s) lets .* cross the newlines between the /mute usage text and the tempmute answer.
        // "soon" is not a number of seconds.
        assertTrue(got("Steve").matches("(?s)/mute \\[Name\\] \\[Reason\\].*\nInvalid time!"));
    }

    @Test
    void unmuteLiftsBothMutes() throws Exception {
        // Both mutes are set by console lines during start, so /unmute has to clear the permanent
        // and the timed one before Alex can talk.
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
        // 60 ticks are three seconds at 20 a second, past the two-second mute.
        ticks(60);
        act("Alex: later");
        assertEquals("Alex > later", got("Alex"));
    }

    @Test
    void permanentMuteWinsOverTimedMute() throws Exception {
        start("join Alex", "/tempmute Alex 100", "/mute Alex spam");
        act("Alex: hi");
        // With both mutes on Alex, the permanent mute's reason is what Alex sees.
        assertEquals("You are muted because spam!", got("Alex"));
    }

    @Test
    void mutesLastOverQuitAndRestart() throws Exception {
        start("join Alex", "join Bob", "/mute Alex spam", "/tempmute Bob 100", "quit Alex");
        // Disabling the plugin must keep the mutes for the next start to load, even Alex's after a
        // quit. Bob still shows 100 seconds because no ticks passed.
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
        write("config.yml", "JoinMessageEnabled: false\nQuitMessageEnabled: false\n");
        start("join Steve");
        act("join Alex", "quit Alex");
        // With both flags off the handlers set null messages, so neither players nor the console
        // get a line.
        assertEquals("", got("Steve") + got("console"));
    }

    @Test
    void chatSound() throws Exception {
        start("join Steve", "join Alex");
        act("Alex: hi");
        // A played sound shows up as a "sound: ..." message, and every online player hears it, the
        // sender included.
        assertTrue(host.server.getPlayer("Steve").messages.contains("sound: entity.experience_orb.pickup"));
        assertTrue(host.server.getPlayer("Alex").messages.contains("sound: entity.experience_orb.pickup"));
        write("config.yml", "SoundChatEnabled: false\n");
        start("join Steve");
        act("Steve: hi");
        assertFalse(host.server.getPlayer("Steve").messages.toString().contains("sound:"));
    }
}
