package unnamed;

/**
 * Posted from onAnimationFinished; autoAdvance rechecks isActive when it runs.
 */
class AutoAdvanceRunnable2 implements Runnable {
    final GameCardFragment fragment;

    AutoAdvanceRunnable2(GameCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.autoAdvance();
    }
}
