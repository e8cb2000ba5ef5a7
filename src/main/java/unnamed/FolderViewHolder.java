/*
 * Caches a folder row's title view so rebinding skips findViewById.
 */
package unnamed;

import android.widget.TextView;

class FolderViewHolder
{
	TextView titleView;
}
