/*
 * Shows a full-screen 320x240 prompt with a wrapped, centred message and corner labels, then
 * either returns to a saved canvas or ends the game. The constructor picks the text and labels,
 * wraps the text once, starts a thread that repaints every 50 ms until closed is set, and makes
 * the canvas current. Touches in the bottom corners become key codes -6 and -7, so touch and keys
 * share keyPressed.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExitPromptCanvas extends Canvas implements Runnable {
    /**
     * Static, so the latest constructor call decides it for every instance. It is true when a
     * caller message is shown, which hides the background and the left label and ignores key -6.
     */
    private static boolean messageOnly = false;
    public static boolean active = false;
    private Image backgroundImage;
    private String messageText;
    private String leftLabel;
    private String rightLabel;
    private boolean exitMode;
    private Display display;
    private Canvas returnCanvas;
    private Font font;
    private Vector lines;
    private int firstLineY;
    private static int pointerX;
    private static int pointerY;
    /**
     * Volatile because the repaint thread polls it while keyPressed sets it on another thread.
     */
    private volatile boolean closed;

    public ExitPromptCanvas(Display display, Canvas returnCanvas, String message, boolean exitMode) {
        this.setFullScreenMode(true);
        this.display = display;
        this.returnCanvas = returnCanvas;
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        try {
            // If loading fails the image stays null and paint fills black instead.
            this.backgroundImage = Image.createImage("/last.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.exitMode = exitMode;

        if (message == null) {
            messageOnly = false;
            if (this.exitMode) {
                this.messageText = "\n更多精彩游戏\n尽在示例网\nwap.games.example";
            } else {
                this.messageText = "你确定要访问游戏频\n道，并退出游戏吗？";
            }
        } else {
            messageOnly = true;
            this.messageText = message;
        }

        // Wraps once to the fixed width minus a 10-pixel margin, so every paint reuses the same
        // lines.
        this.lines = this.wrapText(this.messageText, this.getWidth() - 10);
        // Subtraction binds before the shift. With a 12-pixel font and 4 lines, (240 - 22*4) >> 1
        // = 76. Paint itself steps lines by font height + 5.
        this.firstLineY = this.getHeight() - (this.font.getHeight() + 10) * this.lines.size() >> 1;
        this.leftLabel = "确定";
        if (this.exitMode) {
            this.rightLabel = "退出";
        } else {
            this.rightLabel = "返回";
        }

        new Thread(this).start();
        display.setCurrent(this);
    }

    public final void run() {
        while (!this.closed) {
            this.repaint();

            try {
                Thread.sleep(50L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected final void keyPressed(int key) {
        if (key == -6 && !messageOnly) {
            if (this.exitMode) {
                this.launchUrl("wap.games.example");
            } else {
                this.launchUrl("wap.games.example");
            }
        } else if (key == -7) {
            // In exit mode the right key stops the main loop and waits briefly before dropping the
            // image. Message prompts and non-exit prompts take the back path below.
            if (this.exitMode && !messageOnly) {
                GameMidlet.stopLoop();

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.backgroundImage = null;
                System.gc();
            } else {
                // The back path clears active, ends the repaint thread and re-enables music when
                // settings[1] is 0. It then returns to the previous canvas.
                active = false;
                this.closed = true;
                if (GameState.settings[1] == 0) {
                    GameState.music.setEnabled(true);
                }

                this.display.setCurrent(this.returnCanvas);

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Dropping the reference lets the image be collected, and any later paint fills
                // black.
                this.backgroundImage = null;
                System.gc();
            }
        }
    }

    /**
     * The fixed size replaces the real screen size, so wrapping, centring and touch zones all
     * assume 320x240.
     */
    public final int getWidth() {
        return 320;
    }

    public final int getHeight() {
        return 240;
    }

    /**
     * Tests the stored pointer position against a 50-pixel square at x, y. The x test includes
     * both edges and the y test excludes the bottom edge, so with y = 190 it accepts pointer y
     * from 190 to 239.
     */
    private static boolean isPointerIn(int x, int y) {
        if (pointerX >= x && pointerY >= y && pointerX <= x + 50 && pointerY < y + 50) {
            return true;
        } else {
            return false;
        }
    }

    protected final void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        // The bottom-left square maps to -6 and the bottom-right square to -7, matching where
        // paint draws the left and right labels.
        if (isPointerIn(0, this.getHeight() - 50)) {
            this.keyPressed(-6);
        } else if (isPointerIn(this.getWidth() - 50, this.getHeight() - 50)) {
            this.keyPressed(-7);
        }
    }

    private void launchUrl(String url) {
        try {
            // The launch runs on its own thread and gets a 1 s head start. Exceptions are ignored,
            // so the game loop is stopped either way.
            new Thread(new UrlLauncher(url)).start();
            Thread.sleep(1000L);
        } catch (Exception e) {
        }

        GameMidlet.stopLoop();
    }

    protected final void paint(Graphics g) {
        if (this.backgroundImage != null && !messageOnly) {
            g.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }

        g.setFont(this.font);
        g.setColor(268435455);

        for (int i = 0; i < this.lines.size(); i++) {
            // Each line is centred at x = 160, starting at firstLineY.
            g.drawString((String)this.lines.elementAt(i), this.getWidth() >> 1, this.firstLineY + i * (this.font.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
        }

        if (messageOnly) {
            g.drawString("返回", this.getWidth() - 2, this.getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawString(this.leftLabel, 2, this.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(this.rightLabel, this.getWidth() - 2, this.getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Breaks text into lines using per-character font widths. It returns null for null input.
     */
    private Vector wrapText(String str, int maxWidth) {
        if (str == null) {
            return null;
        } else {
            Vector res = new Vector();
            char[] chars = str.toCharArray();
            int currentLineWidth = 0;
            StringBuffer currentLine = new StringBuffer();
            int i = 0;

            while (i < chars.length) {
                currentLineWidth += this.font.charWidth(chars[i]);
                // A character stays on the line while the running width is at most maxWidth and it
                // is not a newline (code 10). For example, with maxWidth 310, a character that
                // takes the width from 305 to 313 closes the line and opens the next with its own
                // width.
                if (currentLineWidth <= maxWidth && chars[i] != 10) {
                    currentLine.append(chars[i]);
                } else {
                    res.addElement(currentLine.toString());
                    currentLine = new StringBuffer();
                    currentLineWidth = this.font.charWidth(chars[i]);
                    // The newline itself is dropped, so a leading newline gives an empty first
                    // line.
                    if (chars[i] != 10) {
                        currentLine.append(chars[i]);
                    }
                }

                i++;
            }

            // The last partial line is added only if it is not empty.
            if (currentLine.length() > 0) {
                res.addElement(currentLine.toString());
            }

            return res;
        }
    }
}
