package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Keeps the MIDlet's Display for the screens that the game opens.
 */
final class Platform {
    static Display display;

    /**
     * This must run before step() opens a prompt, since the prompt is given this Display.
     */
    static void init(MIDlet midlet) {
        display = Display.getDisplay(midlet);
    }
}
