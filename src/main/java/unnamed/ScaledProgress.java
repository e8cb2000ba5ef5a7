/*
 * Reports progress as the target's elevation plus its pressed translation, read fresh on each
 * call.
 */
package unnamed;

class ScaledProgress extends AnimatedValueBase {
    final FloatingActionButtonGingerbread target;

    ScaledProgress(FloatingActionButtonGingerbread target) {
        super(target);
        this.target = target;
    }

    @Override
    protected float getProgress() {
        return target.elevation + target.pressedTranslation;
    }
}
