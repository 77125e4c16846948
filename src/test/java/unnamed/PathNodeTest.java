/*
 * Checks the ordering given by PathNode.compareWith, where 1 means the caller ranks above the
 * argument and -1 below. Any node ranks above null, lower penalty ranks above higher, and with
 * equal penalty the larger bonus wins; nodes with the same strategy then rank by a strategy score,
 * and nodes with different strategies by a distance score.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PathNodeTest {
    /**
     * Tier is fixed at 0, so tier never decides between nodes built here.
     */
    private static PathNode node(int strategy, int bonus, int penalty) {
        PathNode node = new PathNode();
        node.tier = 0;
        node.strategy = strategy;
        node.bonus = bonus;
        node.penalty = penalty;
        return node;
    }

    @Test
    public void ranksByNullTierPenaltyThenBonus() {
        PathNode plain = node(2, 0, 0);
        assertEquals(1, plain.compareWith(null));
        // A node with none of the helper's fields set ranks below plain.
        assertEquals(-1, new PathNode().compareWith(plain));
        assertEquals(1, plain.compareWith(node(2, 0, 5)));
        // Penalty 5 loses despite bonus 9, so penalty counts before bonus.
        assertEquals(-1, node(2, 9, 5).compareWith(plain));
        assertEquals(1, node(2, 5, 0).compareWith(plain));
        assertEquals(-1, plain.compareWith(node(2, 5, 0)));
    }

    @Test
    public void sameStrategyRanksByStrategyScore() {
        assertEquals(-1, node(3, 1, 0).compareWith(node(3, 2, 0)));
        assertEquals(1, node(3, 2, 0).compareWith(node(3, 1, 0)));
        // Strategy 0 loses 1000 a 960 units from the goal.
        PathNode far = node(0, 0, 0);
        // far ends 1920 units out with its start at the default; near starts and ends at 960.
        far.endX = 1920;
        PathNode near = node(0, 0, 0);
        near.endX = 960;
        near.startX = 960;
        assertEquals(-1, far.compareWith(near));
        assertEquals(1, near.compareWith(far));
    }

    @Test
    public void otherStrategyRanksByDistanceScoreWithinFiveSixths() {
        // Scores: bonus 1 gives (26 << 16) / 25; bonus 30 gives (55 << 16) / 25.
        assertEquals(-1, node(0, 1, 0).compareWith(node(1, 30, 0)));
        // Scores 144179 and 68157 under integer division: the higher score ranks above.
        assertEquals(1, node(1, 30, 0).compareWith(node(0, 1, 0)));
        // (50 << 16) / 25 is not below five sixths of (54 << 16) / 25.
        assertEquals(1, node(0, 25, 0).compareWith(node(1, 29, 0)));
    }
}
