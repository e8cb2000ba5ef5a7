/*
 * Loader over a WordDataSource that caches every image for a category. Words are fetched through
 * getItems and findItemById rather than by page position. loadImage requests two bitmaps per id, a
 * normal one and one at the id plus 17576, and keeps the target view weakly under both keys.
 * onImageReady routes each bitmap to the matching drawable of that view, then forgets the id. Each
 * load completion also hands the store's cache factory to the global content and resource
 * managers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.norvotix.base.ui.components.ISImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public final class CategoryImageCache extends BaseDataLoader implements ImageListener
{
    private boolean started;
    private final Context context;
    private final WordDataSource dataSource;

    private final SparseArray textViews;
    private final SparseArray checkedViews;

    public CategoryImageCache(BaseGamePager settings, Context context, int category, IspIndexLoader indexLoader, int height, int width)
    {
        super(settings, new WordDataSource(new GameBuilder(context)
                .setWispManager(indexLoader)
                .setLanguage(category, false)
                .enableImages(CacheMode.CACHE_ALL, height, width, true)
                .build()));

        this.context = context;
        // The cast holds because the constructor always passes a WordDataSource to super.
        this.dataSource = (WordDataSource)source;
        textViews = new SparseArray();
        checkedViews = new SparseArray();
        started = false;
    }

    @Override
    public Word getItem(int i)
    {
        // Positional access is not offered, so getCurrentItem on this loader yields null; lookups
        // go through findItemById.
        return  null;
    }

    public List getItems(int category, int mode)
    {
        return getItems(category, mode, true);
    }

    public List getItems(int category, int mode, boolean getFavorite)
    {
        // The model's finished flag gates access; the lists selectItems reads are only filled once
        // the model has prepared its round.
        if (!source.finished)
            throw new IllegalStateException("data not loaded");
        return dataSource.selectItems(category, mode, getFavorite);
    }

    @Override
    public void onImageReady(int id, Bitmap image)
    {
        // ids offset by 17576 carry the checked-state image
        boolean isSelected;
        if(id >= 17576)
            isSelected = true;
        else
            isSelected = false;

        // A view registered through loadImage takes priority over textViews. The weak reference
        // lets a discarded view be collected while its bitmap is still loading.
        WeakReference view = (WeakReference)checkedViews.get(id);
        if(view != null && view.get() != null)
        {
            if(isSelected)
                ((ISImageView)view.get()).setCheckedImageDrawable(new BitmapDrawable(context.getResources(), image));
            else
                ((ISImageView)view.get()).setNormalImageDrawable(new BitmapDrawable(context.getResources(), image));
        }
        else
        {
            WeakReference imageView = (WeakReference)textViews.get(id);
            if(imageView != null && imageView.get() != null)
                ((ImageView)imageView.get()).setImageBitmap(image);
        }

        // Both keys are dropped after the first delivery, so a later bitmap for the same id finds
        // no view.
        textViews.remove(id);
        checkedViews.remove(id);
    }

    public void loadImage(int id, ISImageView imageView)
    {
        // Ids above 16926 are clamped to it, so every larger id loads the images of entry 16926.
        if(id >= 16926)
            id = 16926;

        WeakReference ref = new WeakReference(imageView);
        checkedViews.put(id, ref);
        dataSource.requestWord(id, null, this);
        // The same view is registered under two keys so that the normal and checked bitmaps arrive
        // independently, each filling its own half of the view.
        checkedViews.put(id + 17576, ref);
        dataSource.requestWord(id + 17576, null, this);
    }

    @Override
    public void onLoadFinished(boolean success)
    {
        super.onLoadFinished(success);
        if(!started)
            started = true;
        // This runs after super has notified the listener, on success and failure alike.
        AppGlobal.getInstance().getContentManager().loadGroups(AppGlobal.getInstance().getProgressStore().getCacheFactory());
        AppGlobal.getInstance().getResourceManager().setDataSource(AppGlobal.getInstance().getProgressStore().getCacheFactory());
    }

    public Word findItemById(int id)
    {
        // Finds the grouped word with this id through a linear scan; returns null before
        // preparation or when no word matches.
        return dataSource.setSeed(id);
    }

    public int getGroupIndex(int i)
    {
        return dataSource.getGroupIndex(i);
    }
}
