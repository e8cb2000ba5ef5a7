package unnamed;

import android.content.Context;

/**
 * Gives tutorials a Context without keeping the whole host type.
 */
public interface TutorialHost {
    public Context getContext();
}
