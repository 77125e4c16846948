/*
 * Holds one candidate's scores and coordinates and ranks it against another node. compareWith
 * never returns 0: 1 means this node wins or ties, and -1 means it loses. Penalty and bonus decide
 * first. After that, nodes with the same strategy compare strategyScore and nodes with different
 * strategies compare distanceScore.
 */
package unnamed;

public final class PathNode implements Constants {
    byte tier = 0;
    int bonus = 0;
    int penalty = 0;
    int stepCount;
    int turns;
    int startX = 0;
    int startY = 0;
    int goalX = 0;
    int goalY = 0;
    int endX = 0;
    int endY = 0;
    int cost;
    int extraA = 0;
    int extraB = 0;
    int extraC = 0;
    int extraD = 0;
    int extraE = 0;
    int strategy;

    PathNode() {
        // Tier -1 marks an unset node, which loses to any non-null node.
        this.tier = -1;
        this.strategy = -1;
    }

    final int compareWith(PathNode other) {
        if (other == null) {
            return 1;
        } else if (this.tier == -1) {
            return -1;
        } else if (this.penalty <= 0 && other.penalty > 0) {
            return 1;
        } else if (this.penalty > 0 && other.penalty <= 0) {
            return -1;
        } else if (this.bonus > 0 && other.bonus <= 0) {
            return 1;
        } else if (this.bonus <= 0 && other.bonus > 0) {
            return -1;
        } else {
            if (this.strategy == other.strategy) {
                if (this.strategyScore() < other.strategyScore()) {
                    return -1;
                }
            } else if (this.distanceScore() < other.distanceScore() * 5 / 6) {
                return -1;
            }

            return 1;
        }
    }

    private int distanceScore() {
        int bonus = this.bonus;
        int penalty = this.penalty;
        // Example: bonus 25 and penalty 0 give (50 << 16) / 25 = 131072, while bonus 0 and penalty
        // 0 give 65536.
        return (bonus + 25 << 16) / (penalty + 25);
    }

    private int strategyScore() {
        int result = 0;
        int distanceToGoal;

        switch (this.strategy) {
            case 0:
                distanceToGoal = Math.abs(this.endX - this.goalX) + Math.abs(this.endY - this.goalY);
                // Distances are Manhattan sums divided by 960. (bonus - penalty) / 100 truncates,
                // so 250 adds 2 * 230 = 460.
                result = 0 - GameState.fixedMul(distanceToGoal / 960, 65536) * 1000 - GameState.fixedMul((Math.abs(this.startX - this.endX) + Math.abs(this.startY - this.endY)) / 960, 65536) * 500 + (this.bonus - this.penalty) / 100 * 230;
                break;
            case 1:
                distanceToGoal = Math.abs(this.endX - this.goalX) + Math.abs(this.endY - this.goalY);
                result = 0 - GameState.fixedMul(distanceToGoal / 960, 65536) * 20 - GameState.fixedMul((Math.abs(this.startX - this.endX) + Math.abs(this.startY - this.endY)) / 960, 65536) * 20 + (this.bonus - this.penalty) / 20 * 5;
                break;
            case 2:
            // Strategy 2 and unknown strategies score 0, so same-strategy ties go to this node.
            default:
                break;
            case 3:
                result = this.bonus - this.penalty;
        }

        return result;
    }
}
