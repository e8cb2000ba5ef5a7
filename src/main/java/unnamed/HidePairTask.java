/*
 * Deferred action for a matched pair, posted by MatchGridAdapter; when run it hides both buttons
 * through hidePair, but only while the board fragment is still active.
 */
package unnamed;

class HidePairTask
        implements Runnable
{
    final MatchGridAdapter owner;
    final GameBoardFragment fragment;
    final int firstIndex;
    final int secondIndex;

    HidePairTask(MatchGridAdapter owner, GameBoardFragment fragment, int firstIndex, int secondIndex) {
        this.owner = owner;
        this.fragment = fragment;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public void run() {
        if(fragment.isActive())
            owner.hidePair(fragment, firstIndex, secondIndex);
    }
}
