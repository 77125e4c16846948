/*
 * Gives BasePoint a package-private subtype that only passes x and y up.
 */
package unnamed;

final class GridPoint extends BasePoint {
    GridPoint(int x, int y) {
        super(x, y);
    }
}
