/*
 * Drives a find-the-image game over FindImageGame. bindFragment asks the model for the page's
 * question, the prompt word plus its choices, binds ids and texts on each card, and requests every
 * choice's image. Weak references to the image views are kept per word id until onImageReady
 * delivers the bitmap. Answers are tracked per page: checkedIds holds the correct card once found
 * and hiddenIds the wrongly picked ids; both are reapplied on rebind and cleared by restart.
 * NullPointerExceptions during binding are reported to Analytics with context, then rethrown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class FindImageCache extends BaseDataLoader implements ImageListener
{
    /**
     * Typed alias of source, giving access to question building.
     */
    private final FindImageGame source3;

    /**
     * Maps a word id to a set of weak image-view references waiting for that bitmap.
     */
    private final SparseArray pendingViews;
    /**
     * Maps a page position to the id of the correctly chosen card.
     */
    private final SparseIntArray checkedIds;
    /**
     * Maps a page position to the set of wrongly chosen ids, which stay hidden on rebind.
     */
    private final SparseArray hiddenIds;

    public FindImageCache(BaseGamePager baseGamePager, Context context, int i, IspIndexLoader indexLoader, int choicesCount)
    {
        super(baseGamePager, new FindImageGame(new GameBuilder(context)
                .setWispManager(indexLoader)
                .setLanguage(i, false)
                .enableSounds()
                .enableImages(CacheMode.CACHE_FEW, baseGamePager.getGameWidth(), baseGamePager.getGameHeight())
                .setReuseCache(AppGlobal.getInstance().getCacheStore() != MemoryClass.HIGH)
                .setCacheEnabled(AppGlobal.getInstance().getCacheStore() == MemoryClass.HIGH ||
                        AppGlobal.getInstance().getCacheStore() == MemoryClass.MEDIUM)
                .enableStats()
                .setSeed(choicesCount)
                .build()));

        source3 = (FindImageGame)source;
        pendingViews = new SparseArray();
        checkedIds = new SparseIntArray();
        hiddenIds = new SparseArray();
    }

    private void registerView(ImageView image, int id, List list)
    {
        // A set is used because several views, for example on different pages, can wait for the
        // same id.
        Set pending = (Set) pendingViews.get(id);
        if(pending == null)
        {
            pending = new HashSet(list.size());
            pendingViews.put(id, pending);
        }
        pending.add(new WeakReference(image));
        List ids = new ArrayList(list.size());
        for(int i = 0; i < list.size(); i++)
            ids.add(Integer.valueOf(((Word)list.get(i)).id));
        // Each registration requests images for the whole choice list, not just this id.
        source.requestWords(ids, this);
    }

    private void refreshChoices(CardGridFragment fragment, int id)
    {
        // Starts from the word already set as the title id. A card whose id equals the argument
        // then rewrites the title text and id. bindFragment passes the title id itself, so the
        // title ends up showing the matching card's word text.
        Word word = WordQueries.findWordById(source3.words, fragment.titleView.getId());
        fragment.titleView.setText(word.text);
        for(int i = 0; i < fragment.imageViews.size(); i++)
        {
            TextView choiceText = (TextView)fragment.textViews.get(i);
            // id is compared with each card's word id, so the title is refreshed from the matching
            // card.
            if(choiceText.getId() == id)
            {
                word = WordQueries.findWordById(source3.words, choiceText.getId());
                fragment.titleView.setText(word.text);
                fragment.titleView.setId(choiceText.getId());
            }
        }
    }

    private void bindChoices(CardGridFragment view, Pair res, boolean restart)
    {
        // Before loading finishes nothing is bound, though bindFragment still goes on to
        // refreshChoices.
        if(!loaded)
            return;
        view.titleView.setId(((Word)res.first).id);
        // An answered page keeps its current title text unless restart is requested.
        if(restart || checkedIds.indexOfKey(view.getPosition()) < 0)
            view.titleView.setText(((Word)res.first).text);
        for(int i = 0; i < view.imageViews.size(); i++)
        {
            Word choice = (Word)((List)res.second).get(i);
            ImageView imageView = (ImageView)view.imageViews.get(i);
            TextView textView = (TextView)view.textViews.get(i);
            View cardView = (View)view.cardViews.get(i);
            // Card, image and text views all carry the word id, so clicks and title checks map
            // back to words.
            imageView.setId(choice.id);
            textView.setId(choice.id);
            cardView.setId(choice.id);
            textView.setText(choice.prefixlessText);
            Set hiddens = (Set) hiddenIds.get(view.getPosition());
            // Choices wrongly picked earlier on this page are shown hidden again.
            if(hiddens != null && hiddens.contains(Integer.valueOf(textView.getId())))
                view.setItemState(textView, false);
            registerView(imageView, choice.id, (List)res.second);
        }
    }

    @Override
    protected Word getItem(int i)
    {
        return !source.finished ? null : source3.setSeed(i);
    }

    public List bindFragment(CardGridFragment view, boolean restart)
    {
        // The failure message below records whether this question came back null.
        Pair res = source3.buildQuestion(view.getPosition());
        try
        {
            bindChoices(view, res, restart);
        }
        catch(NullPointerException npe)
        {
            NullPointerException npe2 = new NullPointerException("failed to initialize fragment; pos=" +
                    view.getPosition() + "; " + (res == null ? "res is null" : ""));
            npe2.initCause(npe);
            Analytics.sendException(npe2, true);
            // The original exception is rethrown; the wrapper only carries page context to
            // analytics.
            throw npe;
        }

        try
        {
            refreshChoices(view, view.titleView.getId());
        }
        catch(NullPointerException npe)
        {
            NullPointerException npe2 = new NullPointerException("failed to refresh fragment; init=" + restart);
            npe2.initCause(npe);
            Analytics.sendException(npe2, true);
            throw npe;
        }
        return (List)res.second;
    }

    @Override
    public void onImageReady(int id, Bitmap image)
    {
        Set imageViews = (Set) pendingViews.get(id);
        if(imageViews != null)
        {
            // An empty set is deleted only on a later delivery. Non-empty sets are drained here
            // but stay mapped until then.
            if(imageViews.isEmpty())
                pendingViews.delete(id);
            else
            {
                for(Iterator iterator = imageViews.iterator(); iterator.hasNext();)
                {
                    WeakReference imageView = (WeakReference)iterator.next();
                    if(imageView != null)
                    {
                        // Each view is removed before it is set, so it gets the bitmap at most
                        // once. Collected views are only logged.
                        iterator.remove();
                        if(imageView.get() != null)
                            ((ImageView)imageView.get()).setImageBitmap(image);
                        else
                            Log.i("GameControllerFindImage", "onImageLoaded >> imageView is null");
                    }
                }

            }
        }
    }

    public boolean isChecked(CardGridFragment fragment)
    {
        return checkedIds.indexOfKey(fragment.getPosition()) >= 0;
    }

    public boolean onChoiceChecked(CardGridFragment fragment, TextView text, ImageView image)
    {
        int right = fragment.titleView.getId();
        // Picking the title word, or any card showing the same text, counts as correct.
        boolean is_correct = right == text.getId() || text.getText().equals(fragment.titleView.getText());
        if(is_correct)
        {
            source3.maybeCache(text.getId(), false);
            // Marks the page answered, which isChecked and bindChoices read.
            checkedIds.append(fragment.getPosition(), text.getId());
        }
        else
        {
            Set hiddens = (Set) hiddenIds.get(fragment.getPosition());
            if(hiddens == null)
            {
                // The capacity of 3 is only a sizing hint; the set grows with more wrong picks.
                hiddens = new HashSet(3);
                hiddenIds.append(fragment.getPosition(), hiddens);
            }
            hiddens.add(Integer.valueOf(text.getId()));
        }
        // The statistic is recorded under the title word's id, not the clicked card's.
        recordAnswer(right, is_correct);
        return is_correct;
    }

    @Override
    public void restart()
    {
        // Per-page state is cleared before super.restart so it cannot carry over to the new
        // round's questions.
        pendingViews.clear();
        hiddenIds.clear();
        checkedIds.clear();
        super.restart();
    }
}
