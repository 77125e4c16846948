/*
 * Keeps one MIDI player for the looping background music, built on the first request to play and
 * reused after that. setEnabled(true) creates the player from /music.mid with an endless loop
 * count if needed and starts it, while setEnabled(false) and pause only stop it, so later starts
 * resume the same player.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Looping background music, played from /music.mid in the jar.
 */
final class AudioManager {
    private static AudioManager instance;
    /**
     * Null until music is first enabled; the methods here only stop it, so it stays for later
     * restarts.
     */
    Player player;

    static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }

        return instance;
    }

    final synchronized void setEnabled(boolean enabled) {
        if (!enabled) {
            this.pause();
            return;
        }

        try {
            if (this.player == null) {
                this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/music.mid"), "audio/midi");
                // A loop count of -1 asks the player to repeat without end.
                this.player.setLoopCount(-1);
            }

            this.player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final synchronized void pause() {
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }
}
