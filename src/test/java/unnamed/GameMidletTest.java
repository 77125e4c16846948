/*
 * Launches the MIDlet in headless MicroEmulator inside this JVM, then drives it with key presses,
 * pause, resume and destroy calls, checking game time, music state and the current screen. start()
 * resets shared statics before each launch and waits for the game screen. The helpers poll,
 * because each key is only acted on later by the game's loop thread.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

/**
 * Starts the MIDlet in MicroEmulator headless, in this JVM, and plays it through its keys.
 */
public class GameMidletTest {
    private GameMidlet midlet;
    private MainCanvas canvas;

    private void start() throws Exception {
        // A phone starts each run with fresh statics; this JVM keeps them between tests.
        GameState.settings[1] = 0;
        ExitPromptCanvas.active = false;
        // The system class loader lets the MIDlet share this JVM's classes, so the test can read
        // GameMidlet.instance and the statics directly.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF", "unnamed.GameMidlet"});
        this.midlet = GameMidlet.instance;
        // The world is set in init, so this also waits for the game to finish setting up.
        waitFor(() -> screen() instanceof MainCanvas && ((MainCanvas)screen()).world != null);
        this.canvas = (MainCanvas)screen();
    }

    private Displayable screen() {
        return Display.getDisplay(this.midlet).getCurrent();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so that a timeout
     * fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50L);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * keyPressed only records the key, and the prompt opens once the loop thread calls step().
     */
    private ExitPromptCanvas openPrompt(int softKey) throws InterruptedException {
        this.canvas.keyPressed(softKey);
        waitFor(() -> screen() instanceof ExitPromptCanvas);
        return (ExitPromptCanvas)screen();
    }

    /**
     * Counts frames of ExitPromptCanvas.run across all live threads, one for each prompt thread
     * running its loop.
     */
    private static int promptThreads() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("unnamed.ExitPromptCanvas") && frame.getMethodName().equals("run")) {
                    count++;
                }
            }
        }
        return count;
    }

    private void goBack(ExitPromptCanvas prompt) throws InterruptedException {
        // Taken before going back, so exactly one prompt thread is expected to end.
        int threads = promptThreads();
        prompt.keyPressed(-7);
        waitFor(() -> screen() == this.canvas);
        assertFalse(ExitPromptCanvas.active);
        // Going back ends the prompt's repaint thread.
        waitFor(() -> promptThreads() == threads - 1);
    }

    /**
     * Relies on the player existing, which start() ensures by turning music on.
     */
    private static boolean musicPlaying() {
        return GameState.music.player.getState() == Player.STARTED;
    }

    /**
     * A destroyed game must stop advancing time: a value unchanged over 200 ms shows the loop has
     * ended.
     */
    private void assertDestroyed() throws InterruptedException {
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != this.midlet);
        long time = this.canvas.world.time;
        Thread.sleep(200L);
        assertEquals("the loop has ended", time, this.canvas.world.time);
        assertFalse(musicPlaying());
    }

    @Test(timeout = 20000)
    public void startCountsGameTimeWithMusicAndReadsTheManifest() throws Exception {
        this.start();
        // After 1200 ms, time must be at least one second but under two, which allows for start-up
        // delay.
        Thread.sleep(1200L);
        long time = this.canvas.world.time;
        assertTrue("time " + time, time >= 1000L && time < 2000L);
        assertTrue(musicPlaying());
        // Read from the manifest passed in as the JAD by start().
        assertEquals("Game", GameMidlet.readProperty("MIDlet-Name"));
        this.midlet.destroyApp(true);
    }

    @Test(timeout = 20000)
    public void pauseStopsTimeAndMusicUntilResume() throws Exception {
        this.start();
        this.midlet.pauseApp();
        // Gives the loop time to see the pause before the time is sampled.
        Thread.sleep(100L);
        long paused = this.canvas.world.time;
        Thread.sleep(700L);
        assertEquals(paused, this.canvas.world.time);
        assertFalse(musicPlaying());
        // A key taken while paused is dropped on resume.
        this.canvas.keyPressed(-7);
        this.midlet.startApp();
        Thread.sleep(200L);
        assertSame(this.canvas, screen());
        // Time goes on from about where it paused, so the 700 ms paused gap is not counted.
        assertTrue(this.canvas.world.time - paused < 500L);
        assertTrue(musicPlaying());

        // Music switched off: resuming must leave it stopped.
        GameState.settings[1] = 1;
        this.midlet.pauseApp();
        this.midlet.startApp();
        assertFalse(musicPlaying());
        this.midlet.destroyApp(true);
    }

    @Test(timeout = 20000)
    public void destroyEndsLoopAndStopsMusic() throws Exception {
        this.start();
        this.midlet.destroyApp(true);
        this.assertDestroyed();
    }

    @Test(timeout = 20000)
    public void exitPromptQuitsOnRightSoftKey() throws Exception {
        this.start();
        ExitPromptCanvas prompt = this.openPrompt(-7);
        assertTrue(ExitPromptCanvas.active);
        assertFalse(musicPlaying());
        prompt.keyPressed(-7);
        this.assertDestroyed();
    }

    @Test(timeout = 20000)
    public void channelPromptGoesBackThenOpensTheChannel() throws Exception {
        this.start();
        // Going back with music on starts it again.
        this.goBack(this.openPrompt(-6));
        assertTrue(musicPlaying());

        GameState.settings[1] = 1;
        this.goBack(this.openPrompt(-6));
        assertFalse(musicPlaying());

        StringBuffer log = new StringBuffer();
        // Collects the emulator's log so the opened URL can be checked.
        Logger.addAppender(event -> log.append(event.getMessage()));
        // A touch in the bottom-left corner is the left soft key.
        this.openPrompt(-6).pointerPressed(10, 230);
        this.assertDestroyed();
        // The left soft key on the channel prompt requests this host before the game ends.
        assertTrue(log.toString(), log.indexOf("wap.games.example") >= 0);
    }

    @Test(timeout = 20000)
    public void messagePromptOnlyGoesBack() throws Exception {
        this.start();
        // A prompt made with a message text: its left soft key neither quits nor leaves the
        // screen.
        ExitPromptCanvas prompt = new ExitPromptCanvas(Platform.display, this.canvas, "message", true);
        waitFor(() -> screen() == prompt);
        prompt.keyPressed(-6);
        // Long enough for any quit or screen change to show.
        Thread.sleep(1200L);
        assertSame(this.midlet, MIDletBridge.getCurrentMIDlet());
        assertSame(prompt, screen());
        this.goBack(prompt);
        this.midlet.destroyApp(true);
    }
}
