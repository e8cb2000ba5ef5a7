/*
 * Supplies AnimatedValueBase with its current value by reading the source button's elevation field
 * each time it is asked.
 */
package unnamed;

class AnimatedValueAccessor extends AnimatedValueBase
{
    final FloatingActionButtonGingerbread source;

    AnimatedValueAccessor(FloatingActionButtonGingerbread source)
    {
        super(source);
        this.source = source;
    }

    @Override
    protected float getValue() {
        return this.source.elevation;
    }
}
