/*
 * Deferred action for a mismatched pair, posted by MatchGridAdapter; on an active board it has
 * flipPair uncheck both buttons and record a miss, with adjacent choosing whose word is charged.
 */
package unnamed;

class ResetPairTask
        implements Runnable
{
    final MatchGridAdapter owner;
    final GameBoardFragment fragment;
    final int firstIndex;
    final int secondIndex;
    final boolean adjacent;

    ResetPairTask(MatchGridAdapter owner, GameBoardFragment fragment, int firstIndex, int secondIndex, boolean adjacent) {
        this.owner = owner;
        this.fragment = fragment;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.adjacent = adjacent;
    }

    @Override
    public void run() {
        if(fragment.isActive())
            owner.flipPair(fragment, firstIndex, secondIndex, adjacent);
    }
}
