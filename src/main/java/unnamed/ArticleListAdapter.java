/*
 * Shows a list of Article objects as rows holding only each title, reusing inflated rows through
 * an ArticleViewHolder stored in the view's tag. A null list counts as empty, and item ids come
 * from parsing each article's id string.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List items;
    private final Context context;

    public ArticleListAdapter(Context context, List articles) {
        this.context = context;
        this.items = articles;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null only when the list itself is null; an out-of-range location still throws from
     * List.get.
     */
    public Article getArticle(int location) {
        return (items != null) ?
                (Article) items.get(location) :
                null;
    }

    @Override
    public int getCount() {
        return (items != null) ?
                items.size() :
                0;
    }

    @Override
    public Object getItem(int location) {
        return getArticle(location);
    }

    @Override
    public long getItemId(int position) {
        // Article ids must be decimal strings within long range, or Long.parseLong throws
        // NumberFormatException; unlike getArticle, a null list is not guarded here.
        return Long.parseLong(((Article) items.get(position)).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArticleViewHolder holder = null;
        View vi = convertView;

        // A new row inflates the layout and caches its title view once; a recycled row brings its
        // holder in the tag, so only the text changes per bind.
        if (vi == null) {
            holder = new ArticleViewHolder();
            vi = inflater.inflate(LayoutResources.mobihelp_listitem_article, parent, false);
            holder.titleView = (TextView) vi.findViewById(IdResources.mobihelp_article_listitem_title);
            vi.setTag(holder);
        } else {
            holder = (ArticleViewHolder) vi.getTag();
        }
        String title = ((Article) items.get(position)).getTitle();
        holder.titleView.setText(title);
        return vi;
    }
}
