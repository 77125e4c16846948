package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen game screen. A soft key is taken by keyPressed and acted on in step(), on the loop
 * thread.
 */
public final class MainCanvas extends Canvas {
    private static int pendingKey = 0;
    World world;

    final void init() {
        this.world = new World();
        if (GameState.settings[1] == 0) {
            GameState.music.setEnabled(true);
        }
    }

    /**
     * -6 opens the game-channel prompt and -7 the exit prompt. Music stays off while it is up.
     */
    final void step() {
        // The key is read and then cleared, so one press acts once and only the last key since the
        // previous step counts.
        int key = pendingKey;
        pendingKey = 0;
        if (key == -6 || key == -7) {
            // This is set first, so a resume while the prompt is up leaves music off.
            ExitPromptCanvas.active = true;
            GameState.music.setEnabled(false);
            new ExitPromptCanvas(Platform.display, this, null, key == -7);
        }
    }

    /**
     * Drops a key taken before a pause.
     */
    static void onResume() {
        pendingKey = 0;
    }

    protected final void keyPressed(int key) {
        pendingKey = key;
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0xFFFFFF);
        if (this.world != null) {
            // Game time is in milliseconds and is shown in whole seconds, so 1999 shows 1.
            g.drawString(String.valueOf(this.world.time / 1000L), this.getWidth() >> 1, this.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
