package unnamed;

/**
 * Game-wide settings and services.
 */
final class GameState {
    /**
     * settings[1] is the music switch: 0, the default, means music on.
     */
    static int[] settings = new int[2];
    static AudioManager music = AudioManager.getInstance();

    /**
     * 16.16 fixed-point product. Example: fixedMul(x, 65536) gives x.
     */
    static int fixedMul(int a, int b) {
        // Multiplying in long keeps the product from overflowing before the shift. 2.0 times 1.5
        // (131072, 98304) gives 196608, which is 3.0.
        return (int)((long)a * b >> 16);
    }

    static void onPause() {
        music.setEnabled(false);
    }

    /**
     * Music comes back only when it is switched on and no prompt is up.
     */
    static void onResume() {
        if (settings[1] == 0 && !ExitPromptCanvas.active) {
            music.setEnabled(true);
        }
    }

    static void shutdown() {
        music.setEnabled(false);
    }
}
