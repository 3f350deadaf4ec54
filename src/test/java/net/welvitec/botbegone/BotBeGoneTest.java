package net.welvitec.botbegone;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import captcha.CaptchaService;
import com.sun.net.httpserver.HttpServer;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Runs the plug-in from the test class path in the stand-in server, against the captcha stand-in.
class BotBeGoneTest {

    private static final Path CONFIG = Path.of("plugins/BotBeGone/config.yml");
    private static HttpServer service;

    @BeforeAll
    static void startService() throws Exception {
        // Port 0 lets the system pick a free port; start reads it back through
        // getAddress().getPort().
        service = CaptchaService.start(0);
    }

    private static String defaults() throws Exception {
        return new String(BotBeGoneTest.class.getResourceAsStream("/config.yml").readAllBytes());
    }

    private static void start(boolean captcha) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // The replace sets the captcha flag, and replaceAll points every url line at the local
        // service, since . stops at the line end. The file has to exist before Bukkit.start,
        // because saveDefaultConfig never overwrites an existing file.
        Files.writeString(CONFIG, defaults().replace("captcha: true", "captcha: " + captcha)
                .replaceAll("url: .*", "url: http://localhost:" + service.getAddress().getPort() + "/key.json"));
        Bukkit.start(BotBeGoneTest.class.getClassLoader());
    }

    /**
     * Captures what the given lines print by swapping System.out and restoring it afterwards.
     * handle catches its own exceptions and prints them to System.err, so stack traces never land
     * in the returned text.
     */
    private static String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        for(String line : lines)
            Bukkit.handle(line);
        System.setOut(out);
        return printed.toString();
    }

    // The sum that the last question shown asks for.
    private static int answer(String shown) {
        // Keeps the last match, so output that shows "What is 3 plus 4" and then "What is 2 plus
        // 5" gives 7. Text with no question gives -1.
        Matcher matcher = Pattern.compile("What is (\\d+) plus (\\d+)").matcher(shown);
        int sum = -1;
        while(matcher.find())
            sum = Integer.parseInt(matcher.group(1)) + Integer.parseInt(matcher.group(2));
        return sum;
    }

    @Test
    void startWritesTheDefaultConfig() throws Exception {
        // With no file left, the test expects start to write one equal to the bundled config.yml.
        Files.deleteIfExists(CONFIG);
        Bukkit.start(BotBeGoneTest.class.getClassLoader());
        assertEquals(defaults(), Files.readString(CONFIG));
    }

    @Test
    void joinShowsAQuestionUnlessHuman() throws Exception {
        start(true);
        // Joining prints only the event line; the question is expected one tick later.
        assertEquals("PlayerJoinEvent ann passed\n", run("join ann"));
        assertTrue(run("wait 1").contains("ann:     What is "));
        // The botbegone.human permission lets a move pass straight after joining.
        assertEquals("PlayerJoinEvent hal passed\nPlayerMoveEvent hal passed\n", run("join hal botbegone.human", "move hal"));
    }

    @Test
    void lockdownCancelsEveryAction() throws Exception {
        start(true);
        run("join lou");
        String out = run("move lou", "cmd lou x", "chat lou hi", "interact lou", "break lou", "place lou", "damage lou", "swing lou", "bucket lou");
        assertTrue(out.contains("lou: You must verify yourself before running commands! Say the answer in chat!"));
        // Each cancelled event adds one " cancelled" followed by a newline, so splitting gives one
        // more piece than there are matches. For example, "X cancelled\n" gives 2 pieces, which
        // counts as 1, so nine actions should give 9.
        assertEquals(9, out.split(" cancelled").length - 1);
    }

    @Test
    void answerInChat() throws Exception {
        start(true);
        // A two-word reply gets the usage hint instead of being checked.
        assertTrue(run("join amy", "chat amy two words", "wait 1").contains("amy: Usage: /captcha <answer>"));
        // The verdict on a wrong answer is not printed at once but shows up during the following
        // ticks.
        assertFalse(run("chat amy nope").contains("Incorrect"));
        String out = run("wait 2");
        assertTrue(out.contains("amy: Incorrect answer! You have 2 attempts remaining."));
        // Answers the newest question with the sum's word in upper case, which checks that case
        // does not matter.
        out = run("chat amy " + CaptchaService.WORDS[answer(out)].toUpperCase(), "wait 1", "move amy");
        assertTrue(out.contains("amy: You have been successfully verified as human!\n") && out.contains("PlayerMoveEvent amy passed"));
    }

    @Test
    void captchaCommand() throws Exception {
        start(true);
        assertEquals("CONSOLE: Only players can be bots.\n", run("captcha"));
        assertTrue(run("join hue botbegone.human", "cmd hue captcha").contains("hue: I already know you are human!"));
    }

    @Test
    void reminderEveryHundredTicks() throws Exception {
        start(true);
        // rex is unverified and roy is human; after one tick the first question has been shown.
        run("join rex", "join roy botbegone.human", "wait 1");
        // Ticks 2 to 99 print nothing; the reminder is expected on tick 100 and again 100 ticks
        // later, never for roy.
        assertEquals("", run("wait 98"));
        assertTrue(run("wait 1").contains("rex:     What is"));
        String out = run("wait 100");
        assertTrue(out.contains("rex:     What is") && !out.contains("roy:"));
    }

    @Test
    void moveGateOpensOnACancelledMoveToo() throws Exception {
        start(true);
        // Before any move, a command is refused with the move message, not the captcha one.
        assertTrue(run("join max", "cmd max x").contains("max: You must move before running commands!"));
        // The captcha lockdown cancels this move, yet it still opens the move gate for the command
        // after it.
        String out = run("move max", "cmd max x");
        assertTrue(out.contains("PlayerMoveEvent max cancelled") && !out.contains("You must move"));
    }

    @Test
    void attemptsCarryOverRestartOnJoinAndEndInTheResponseCommands() throws Exception {
        start(true);
        run("join kim", "chat kim x", "wait 1");
        // The second wrong answer leaves 1 of 3 attempts.
        assertTrue(run("chat kim x", "wait 1").contains("You have 1 attempts remaining."));
        // Leaving and joining again starts over at 3, so one miss leaves 2.
        assertTrue(run("kick kim", "join kim", "chat kim x", "wait 1").contains("You have 2 attempts remaining."));
        // Running out of attempts runs the configured response, which here is the server's own
        // kick.
        assertTrue(run("chat kim x", "wait 1", "chat kim x", "wait 1").contains("You have 0 attempts remaining.\nKicked kim\n"));
    }

    @Test
    void withoutCaptchaOnlyTheMoveGateActs() throws Exception {
        start(false);
        String out = run("join ned", "chat ned hi", "move ned", "chat ned hi");
        assertFalse(out.contains("What is"));
        assertTrue(out.contains("ned: You must move before speaking!"));
        // Once ned has moved, chat passes and is broadcast to the only player online, ned.
        assertTrue(out.endsWith("PlayerMoveEvent ned passed\nAsyncPlayerChatEvent ned passed\nned: <ned> hi\n"));
    }
}
