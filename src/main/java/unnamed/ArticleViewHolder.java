/*
 * Caches an article row's title view so rebinding skips findViewById.
 */
package unnamed;

import android.widget.TextView;

class ArticleViewHolder
{
	TextView titleView;
}
