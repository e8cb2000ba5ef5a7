/*
 * What a tutorial needs from its screen: a context, view lookup, and step and finish
 * notifications.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public interface TutorialHost {
    public Context getContext();

    public View findView(int viewId);

    public void onTutorialNext();

    public void onTutorialFinished();
}
