/*
 * Drives a single-page vocabulary pager whose levels are words in the order VocabularyDeck
 * produces. Binding a level shows the word, its normalized form in brackets and its favourite
 * state, and records the word as answered correctly. Phoneme panels request word images
 * asynchronously, delivered by onImageReady through weak references keyed by word id, and
 * setCurrentPage rebinds the current level on each page event.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

public final class ImageCardAdapter extends BaseDataLoader
        implements ImageListener
{
    private final VocabularyDeck deck;
    private final SparseArray pendingHolders;
    private int lastPage;

    @Override
    public Word getItem(int index) {
        // Maps a pager level through the deck's shuffled order to a word.
        return deck.setSeed(index);
    }

    public ImageCardAdapter(BaseGamePager pager, Context context, int size, IspIndexLoader sql, int seed) {
        super(pager, new VocabularyDeck((new GameBuilder(context)).setWispManager(sql).setLanguage(size, false).enableFavorites().enableImages(CacheMode.CACHE_FEW, pager.getGameWidth(), pager.getGameHeight()).enableStats().enableSounds().setKeepParentheses(true).setSeed(seed).enablePhonemes().build()));
        pendingHolders = new SparseArray();
        lastPage = -1;
        deck = (VocabularyDeck)source;
    }

    @Override
    public int getCount() {
        // One pager page holds the whole deck; words are reached as its levels.
        return 1;
    }

    @Override
    public void setCurrentPage(ViewPager viewpager, int index) {
        super.setCurrentPage(viewpager, index);
        boolean flag;
        // True only when the page index actually changed, which later triggers setItemChecked with
        // false.
        if(index != lastPage)
            flag = true;
        else
            flag = false;
        lastPage = index;
        GamePagerFragment gamepagerfragment = (GamePagerFragment)settings.getPage(0);
        // Skips rebinding while page 0 is absent or has no valid current position.
        if(gamepagerfragment != null && gamepagerfragment.getCurrentPosition() >= 0)
            updatePage(gamepagerfragment, flag);
    }

    public void bindHolder(PhonemesFragment phonemesfragment) {
        Word word = deck.setSeed(phonemesfragment.getWrapPosition());
        phonemesfragment.setTitle(word.prefixlessText);
        // Registered before requestWord so an immediate callback can already reach the panel.
        pendingHolders.put(word.id, new WeakReference(phonemesfragment));
        deck.requestWord(word.id, deck.order, this);
    }

    public void bindPage(GamePagerFragment gamepagerfragment, int index) {
        Word word = deck.setSeed(index);
        if(gamepagerfragment != null) {
            gamepagerfragment.setTitle(word.text);
            // The subtitle wraps the normalized text in brackets, e.g. "kat" becomes "[kat]", and
            // carries the word id.
            gamepagerfragment.setSubtitle((new StringBuilder()).append("[").append(word.normalizedText).append("]").toString(), Integer.valueOf(word.id));
            PhonemesFragment phonemesfragment = gamepagerfragment.getPageAt(index);
            if(phonemesfragment != null)
                gamepagerfragment.setSubtitleArrow(phonemesfragment.isExpanded());
            gamepagerfragment.setToggleState(word.isSelected());
            // Every bind records a hit, including repeated binds of the same level.
            recordAnswer(word.id, true);
        }
    }

    public void updatePage(GamePagerFragment gamepagerfragment, boolean flag) {
        bindPage(gamepagerfragment, gamepagerfragment.getCurrentLevel());
        if(flag)
            setItemChecked(gamepagerfragment, false);
    }

    public boolean toggleItem(GamePagerFragment gamepagerfragment) {
        Word word = getItem(gamepagerfragment.getCurrentLevel());
        boolean flag;
        // Flips the favourite flag and passes the updated word to deck.onWordUpdate.
        if(!word.isSelected())
            flag = true;
        else
            flag = false;
        word.setSelected(flag);
        deck.onWordUpdate(word);
        return flag;
    }

    @Override
    public void restart() {
        pendingHolders.clear();
        // -1 makes the next setCurrentPage count as a page change.
        lastPage = -1;
        super.restart();
    }

    public void dismissItem(int index) {
        deck.cacheSound(index);
    }

    public void setItemChecked(GamePagerFragment gamepagerfragment, boolean flag) {
        deck.maybeCache(deck.setSeed(gamepagerfragment.getCurrentLevel()).id, flag);
    }

    @Override
    public Word getCurrentItem() {
        // Requires page 0 to be present.
        return getItem(((GamePagerFragment)settings.getPage(0)).getCurrentLevel());
    }

    public PhonemeDictionary getDeck() {
        return deck.phonemes;
    }

    public int getWordCount() {
        return deck.size;
    }

    @Override
    public void onImageReady(int index, Bitmap bitmap) {
        // The entry is removed after delivery, even if the panel was collected, so an image
        // reaches a panel at most once per request.
        WeakReference weakreference = (WeakReference)pendingHolders.get(index);
        if(weakreference != null) {
            if(weakreference.get() != null)
                ((PhonemesFragment)weakreference.get()).setImage(bitmap);
            pendingHolders.delete(index);
        }
    }
}
