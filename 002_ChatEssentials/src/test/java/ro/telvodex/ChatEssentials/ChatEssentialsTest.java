/*
 * Runs commands, chat handling, muting, chat logging, auto messages and reload through
 * PluginHarness. Each test checks what players and the console receive from the act lines and what
 * lands in config.yml, message.yml and the daily chat log. Files written before start seed the
 * data folder, ticks advances the scheduler, and host.stop() disables the plugin so a later start
 * reads saved mutes back.
 */
package ro.telvodex.ChatEssentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import host.PluginHarness;
import org.junit.jupiter.api.Test;

/** Each job run through the plugin as the stand-in server loads it, by typed lines. */
class ChatEssentialsTest extends PluginHarness {
    /**
     * Names today's log as dd-MM-yyyy under ChatRecordLogs. A missing file reads as empty, so
     * assertFalse on its contents passes when nothing was logged.
     */
    String log() throws Exception {
        File log = data("ChatRecordLogs/" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".log");
        return log.exists() ? Files.readString(log.toPath()) : "";
    }

    @Test
    void startWritesFilesAndGoesOnOffline() throws Exception {
        write("message.yml", "ReloadMessage: Reloaded!\n");
        start();
        String messages = Files.readString(data("message.yml").toPath());
        // The pre-written ReloadMessage survives while the default ChatClear message is added, so
        // defaults are merged in without overwriting existing keys.
        assertTrue(messages.contains("ReloadMessage: Reloaded!") && messages.contains("Message: '&3%player% &aclean it!'"));
        assertTrue(data("config.yml").isFile() && data("DataBaseYML/mute.yml").isFile() && data("DataBaseYML/tempmute.yml").isFile());
        String console = got("console");
        assertTrue(console.contains("Please connect to the internet."));
        // A fresh config.yml must not trigger the layout warning.
        assertFalse(console.contains("Please reset your config.yml!"));
    }

    @Test
    void startWarnsOfTheFirstConfigLayout() throws Exception {
        // A PlayerMuted key in config.yml is what makes start print the reset warning.
        write("config.yml", "PlayerMuted: '%muted% muted'\n");
        start();
        assertTrue(got("console").contains("[RoyalChat]Please reset your config.yml!"));
    }

    @Test
    void clearChat() throws Exception {
        start("join Steve op", "join Alex");
        act("Alex: /cc", "Steve: /cc");
        // Alex's denial comes first, then Steve's clear: 100 blank lines and Message with %player%
        // set to Steve.
        assertEquals("You can`t do this. Sorry!\n" + " \n".repeat(100) + "Steve clean it!", got("Alex"));
    }

    @Test
    void staffChatToggles() throws Exception {
        start("join Steve op", "join Alex");
        act("Alex: /staffchat", "Steve: /staffchat", "Steve: secret", "Steve: /staffchat", "Steve: open");
        // Alex gets nothing from the staff line, only the public one after Steve toggles back, and
        // this prefix has no space after the ">".
        assertEquals("You can`t do this. Sorry!\nSteve >open", got("Alex"));
        assertEquals("You join StaffChat!\n[StaffChat]Steve - secret\nYou left StaffChat!\nSteve >open", got("Steve"));
    }

    @Test
    void chatReachesEveryoneBehindDefaultPrefix() throws Exception {
        start("join Steve", "join Alex");
        act("Alex: hello");
        assertEquals("Alex >hello", got("Steve"));
    }

    @Test
    void globalMuteBlocksChat() throws Exception {
        start("join Steve op", "join Alex", "join Bob", "perm Bob rc.globalmute.bypass");
        act("Alex: /globalmute", "/globalmute", "Alex: hi", "Bob: bypass");
        // A "/globalmute" line follows Alex's denial. The console's toggle is announced to all,
        // Alex's chat is refused, and Bob's bypass line still reaches Alex.
        assertEquals("You can`t do this. Sorry!\n/globalmute\nCONSOLE disabled the chat!\nYou can`t talk, Chat is disabled!\nBob >bypass", got("Alex"));
        // The status is saved to config.yml as the quoted string 'true'.
        assertTrue(Files.readString(data("config.yml").toPath()).contains("GlobalMuteStatus: 'true'"));
        // Staff chat still works while chat is off, and a second console /globalmute turns chat
        // back on.
        act("Steve: /staffchat", "Steve: staff only", "/globalmute", "Alex: again");
        assertEquals("CONSOLE enabled the chat!\nAlex >again", got("Alex"));
        assertTrue(got("Steve").contains("[StaffChat]Steve - staff only"));
    }

    @Test
    void localChatIsLogged() throws Exception {
        // Steve is 50 blocks away on x and in range, while Bob is in the nether.
        start("join Alex", "perm Alex rc.localchat", "join Steve", "move Steve 50 64 0", "join Bob", "move Bob 0 64 0 nether");
        act("Alex: /l hi all", "Alex: /l", "/l x");
        assertEquals("[Local] Alex -> hi all\nIncorrect usage, please use  /near [message]", got("Alex"));
        assertEquals("[Local] Alex -> hi all", got("Steve"));
        assertEquals("", got("Bob"));
        assertEquals("Only Players can use this command!", got("console"));
        assertTrue(log().contains("} \u00a77[Local] \u00a7rAlex \u00a77-> \u00a7rhi all"));
    }

    @Test
    void nearListsPlayersInRadius() throws Exception {
        // Steve at 50 on z is listed, Bob at 51 on x is not, and Bob has no rc.near.
        start("join Alex", "perm Alex rc.near", "join Steve", "move Steve 0 64 50", "join Bob", "move Bob 51 64 0");
        act("Alex: /near", "Bob: /near");
        assertEquals("Players near: Steve", got("Alex"));
        assertEquals("You can`t do this. Sorry!", got("Bob"));
    }

    @Test
    void broadcastIsLogged() throws Exception {
        start("join Alex");
        act("/bcast Hello all", "/bcast", "Alex: /bcast x");
        assertEquals("[ATTENTION] Hello all\nYou can`t do this. Sorry!\n/bcast [message]", got("Alex"));
        // The console's empty /bcast and Alex's denied /bcast each end with a "/bcast [message]"
        // line.
        assertEquals("[ATTENTION] Hello all\n/bcast [message]\nPlease try /bcast [message]\n/bcast [message]", got("console"));
        assertTrue(log().contains("ATTENTION\u00a77]\u00a7e Hello all"));
    }

    @Test
    void muteUnmuteAndTempmute() throws Exception {
        start("join Steve op", "join Alex");
        act("Steve: /mute Alex spam", "Alex: hi", "Steve: /unmute Alex", "Steve: /tempmute Alex 1", "Alex: hi");
        // Steve is answered with the same "muted for" text Alex sees, and the unmute lifts the
        // permanent mute before the timed one is set.
        assertEquals("Alex has been muted by Steve,because \"spam\"!\nAlex has been unmuted!\nYou are muted for 1 Seconds!", got("Steve"));
        assertEquals("You are permanent-muted because spam!\nYou are muted for 1 Seconds!", got("Alex"));
        // 40 ticks are two seconds, past the one-second mute.
        ticks(40);
        act("Alex: free");
        assertEquals("Alex >free", got("Alex"));
    }

    @Test
    void muteCommandsAnswerErrors() throws Exception {
        start("join Steve op", "join Alex");
        act("Steve: /mute Nobody x", "Steve: /unmute Nobody", "Steve: /tempmute Alex x", "Alex: /tempmute Steve 5");
        // Offline names are answered for both /mute and /unmute, and "x" is not a number of
        // seconds.
        assertEquals("Nobody is offline.\nNobody is offline.\nInvalid Time!", got("Steve"));
        assertTrue(got("Alex").startsWith("You can`t do this. Sorry!"));
        act("Steve: /unmute");
        // /unmute with no name gets a usage line with its description.
        assertTrue(got("Steve").contains("/unmute [name] - Let the player to speak again!"));
    }

    @Test
    void mutesLastOverQuitAndRestart() throws Exception {
        start("join Alex", "join Bob", "/mute Alex spam", "/tempmute Bob 100", "quit Alex");
        // Disabling the plugin keeps both mutes for the next start. Bob's 100 seconds are
        // unchanged because no ticks passed.
        host.stop();
        start("join Alex", "join Bob");
        act("Alex: hi", "Bob: hi");
        assertEquals("You are permanent-muted because spam!", got("Alex"));
        assertEquals("You are muted for 100 Seconds!", got("Bob"));
    }

    @Test
    void joinQuitAndWelcome() throws Exception {
        start("join Steve", "join Alex", "quit Alex");
        act("join Alex");
        // Alex joined earlier in this run, so the re-join gets WelcomeBack. It comes before the
        // broadcast because the handler sends it while the join event runs and the broadcast
        // follows the event.
        assertEquals("Welcome back, Alex!\nAlex join on our server!", got("Alex"));
        act("quit Alex");
        assertEquals("Alex quit from server!", got("Steve"));
        write("config.yml", "JoinMessageEnabled: false\nQuitMessageEnabled: false\n");
        start("join Steve");
        act("join Alex", "quit Alex");
        assertEquals("", got("Steve") + got("console"));
    }

    @Test
    void chatRecordingFollowsRecoardChat() throws Exception {
        start("join Alex", "Alex: first line");
        // Chat lines are logged after a closing brace, then the name and text.
        assertTrue(log().contains("} Alex: first line"));
        write("config.yml", "RecoardChat: false\n");
        start("join Alex", "Alex: second line");
        // With RecoardChat false the second line stays out of today's log, which may still hold
        // the first.
        assertFalse(log().contains("second line"));
    }

    @Test
    void autoMessagesEveryTimerSeconds() throws Exception {
        write("config.yml", "Timer: 1\nMessages:\n- '&eVote!'\n");
        start("join Alex");
        act();
        ticks(41);
        // With Timer: 1 and one message, 41 ticks (just over two seconds at 20 a second) are
        // expected to give three [Info] lines. The empty act() before them starts what got reads.
        assertEquals("[Info] Vote!\n".repeat(3).trim(), got("Alex"));
    }

    @Test
    void reloadTakesEdits() throws Exception {
        start("join Steve op", "join Alex");
        // message.yml and config.yml are changed on disk after start, so only the reload makes the
        // console's /cc use "wiped it!".
        write("message.yml", Files.readString(data("message.yml").toPath()).replace("clean it!", "wiped it!"));
        write("config.yml", "Radius: 0\n");
        act("Alex: /rcreload", "/rcreload", "/cc", "Alex: /l hi");
        // Alex's first line is the denial of /rcreload.
        assertEquals("You can`t do this. Sorry!", got("Alex").lines().findFirst().get());
        assertTrue(got("console").endsWith("Plugin have been reloaded <3"));
        assertTrue(got("Steve").endsWith("CONSOLE wiped it!"));
    }

    @Test
    void autoMessageCommandGivesItsUsage() throws Exception {
        start();
        act("/automessage");
        // /automessage only answers with its usage text.
        assertEquals("/automessage - the auto messages are set in config.yml (Prefix, Timer, Messages).", got("console"));
    }

    @Test
    void chatSound() throws Exception {
        start("join Steve", "join Alex");
        act("Alex: hi");
        assertTrue(host.server.getPlayer("Steve").messages.contains("sound: entity.experience_orb.pickup"));
        write("config.yml", "SoundChatEnabled: false\n");
        start("join Steve");
        act("Steve: hi");
        // With SoundChatEnabled false no sound reaches anyone.
        assertFalse(host.server.getPlayer("Steve").messages.toString().contains("sound:"));
    }
}
