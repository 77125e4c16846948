/*
 * Runs the game on one loop thread. The first startApp builds and shows the main canvas and starts
 * run, which steps, updates and paints about every 50 ms until running is cleared. Pausing idles
 * the loop and records paused time, so the world clock leaves that time out. Every shutdown passes
 * through the end of run, which calls GameState.shutdown and then, unless destroyApp began the
 * stop, destroyApp itself.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements Runnable {
    public static GameMidlet instance;
    /**
     * Static so stopLoop can end the loop from any class. It only becomes true inside run, so a
     * destroyApp that comes before the loop starts skips the wait.
     */
    private static boolean running = false;
    private boolean finished = false;
    private boolean destroyRequested = false;

    private MainCanvas gameCanvas = null;

    boolean paused;
    private long pauseStartTime;
    long totalPausedTime;
    private boolean started;

    public GameMidlet() {
        this.paused = false;
        this.pauseStartTime = 0L;
        this.totalPausedTime = 0L;
        this.started = false;
        instance = this;
    }

    protected void destroyApp(boolean unconditional) {
        if (this.gameCanvas != null && running) {
            running = false;
            this.destroyRequested = true;

            // Yields until the loop thread has finished GameState.shutdown.
            while (!this.finished) {
                Thread.yield();
            }
        }

        this.notifyDestroyed();
    }

    protected void pauseApp() {
        if (this.gameCanvas != null) {
            this.pauseGame();
        }
    }

    public void startApp() {
        if (this.gameCanvas == null) {
            Platform.init(this);
            this.gameCanvas = new MainCanvas();
            this.gameCanvas.setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(this.gameCanvas);
            new Thread(this).start();
        } else {
            this.resumeGame();
        }
    }

    final void resumeGame() {
        if (this.paused) {
            // Example: a pause at 10000 ms with a resume at 13000 ms adds 3000, so the world clock
            // carries on where it stopped.
            this.totalPausedTime = this.totalPausedTime + (System.currentTimeMillis() - this.pauseStartTime);
            MainCanvas.onResume();
            GameState.onResume();
            this.paused = false;
        }
    }

    final void pauseGame() {
        if (!this.paused) {
            this.pauseStartTime = System.currentTimeMillis();
            if (this.gameCanvas.world != null) {
                GameState.onPause();
            }

            this.paused = true;
            AudioManager.getInstance().pause();
        }
    }

    public void run() {
        if (!this.started) {
            this.started = true;
            this.gameCanvas.init();
            running = true;
            this.finished = false;
            this.destroyRequested = false;
        }

        while (running) {
            long now;
            long frameEnd;
            if (this.paused) {
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                }
            } else {
                now = System.currentTimeMillis();
                frameEnd = now + 50;
                this.gameCanvas.step();

                try {
                    // Passes wall time minus total paused time. Exceptions are swallowed so a
                    // failing update does not end the loop.
                    this.gameCanvas.world.update(now - this.totalPausedTime);
                } catch (Exception e) {
                }

                this.gameCanvas.repaint();
                // serviceRepaints waits for the paint to finish, so drawing counts against the
                // frame budget.
                this.gameCanvas.serviceRepaints();
                long delay = frameEnd - System.currentTimeMillis();

                try {
                    // Sleeps for what is left of the 50 ms budget, and at least 1 ms after an
                    // overrun.
                    Thread.sleep(delay < 1L ? 1L : delay);
                } catch (InterruptedException e) {
                }
            }
        }

        GameState.shutdown();
        this.finished = true;
        // When the loop calls destroyApp here, running is already false, so it skips the wait and
        // does not block on its own thread.
        if (!this.destroyRequested) {
            this.destroyApp(false);
        }
    }

    public static void stopLoop() {
        running = false;
    }

    public static String readProperty(String key) {
        return instance.getAppProperty(key);
    }
}
