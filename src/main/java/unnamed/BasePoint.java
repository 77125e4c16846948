package unnamed;

/**
 * A point on the grid.
 */
class BasePoint {
    int x;
    int y;

    /**
     * Takes the coordinates as given, with no range check.
     */
    BasePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
