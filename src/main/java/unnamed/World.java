package unnamed;

/**
 * The game world. It keeps the game time, counted from its first update.
 */
final class World {
    private long firstUpdate = -1L;
    long time;

    final void update(long now) {
        // -1 marks that no update has happened yet, so the first call makes time 0.
        if (this.firstUpdate < 0L) {
            this.firstUpdate = now;
        }

        this.time = now - this.firstUpdate;
    }
}
