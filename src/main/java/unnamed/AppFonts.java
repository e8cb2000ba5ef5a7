/*
 * Process-wide typefaces, filled in by AppGlobal.loadFonts and null until it runs.
 */
package unnamed;

import android.graphics.Typeface;

public class AppFonts {
    public static Typeface regularFont;
    public static Typeface gameFont;
}
