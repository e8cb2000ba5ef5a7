/*
 * Receives a TextView together with a text size and a scale value.
 */
package unnamed;

import android.widget.TextView;

public interface TextScaleListener {

    void onTextScale(TextView view, float textSize, float scale);
}
