/*
 * Drives a multiple-choice word game page by page. For a page position, pickChoices on
 * ChooseWordDataSource returns the same right word and candidate list on every call. bindView
 * writes the prompt, button labels, ids and correctness tags, and requests the prompt image, which
 * onImageReady places into the fragment if it is still alive. onButtonClicked records the answer
 * and remembers, per page, what each clicked button scored, so a rebind restores wrong answers.
 * restart clears this state before the model reshuffles.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public final class ChoiceCache extends BaseDataLoader implements ImageListener
{
    /**
     * Typed alias of source, giving access to the choice-specific methods.
     */
    private final ChooseWordDataSource source2;

    /**
     * Maps a word id to a weak reference to the fragment waiting for its image.
     */
    private final SparseArray pendingViews;
    /**
     * Maps a page position to a SparseBooleanArray of clicked word id to correctness.
     */
    private final SparseArray checkedState;

    public ChoiceCache(BaseGamePager baseGamePager, Context context, int i, IspIndexLoader indexLoader,
                       int numChoices)
    {
        super(baseGamePager, new ChooseWordDataSource(new GameBuilder(context)
                .setWispManager(indexLoader)
                .setLanguage(i, false)
                .enableSounds()
                .enableImages(CacheMode.CACHE_FEW, baseGamePager.getGameWidth(), baseGamePager.getGameHeight())
                .setSeed(numChoices)
                .enableStats()
                .build()));

        source2 = (ChooseWordDataSource)source;
        pendingViews = new SparseArray();
        checkedState = new SparseArray();
    }

    private Boolean getCheckState(int position, int id)
    {
        // Three-valued: null when the page or the id was never answered, otherwise the stored
        // result.
        return checkedState.get(position) == null ? null :
                ((SparseBooleanArray) checkedState.get(position)).indexOfKey(id) >= 0 ?
                      ((SparseBooleanArray) checkedState.get(position)).get(id) :
                        null;
    }

    private void setCheckState(int position, int id, boolean state)
    {
        if(checkedState.get(position) == null)
            checkedState.append(position, new SparseBooleanArray());
        ((SparseBooleanArray) checkedState.get(position)).put(id, state);
    }

    @Override
    protected Word getItem(int i)
    {
        // Returns null before the model finishes; afterwards, the word at the page's slot in the
        // shuffled order.
        return !source.finished ? null : source2.setSeed(i);
    }

    @Override
    public void onImageReady(int id, Bitmap image)
    {
        WeakReference fragment = (WeakReference) pendingViews.get(id);
        if(fragment != null)
        {
            if(fragment.get() != null)
                ((ChoiceGameFragment) fragment.get()).imageView.setImageBitmap(image);
            pendingViews.delete(id);
        }
    }

    public void bindView(ChoiceGameFragment view)
    {
        // pickChoices seeds its Random from the page's stored seed, so rebinding a page reproduces
        // the same choices in the same order.
        Pair res = source2.pickChoices(view.getPosition(), view.choiceButtons.size());
        Word right = (Word)source2.words.get(((Integer)res.first).intValue());
        view.promptView.setText(right.prefixlessText);
        // A later bind of another fragment with the same prompt id replaces this entry, so only
        // the latest fragment receives the image.
        pendingViews.put(right.id, new WeakReference(view));
        source2.requestWord(right.id, source2.order, this);
        for(int i = 0; i < view.choiceButtons.size(); i++)
        {
            Button b = (Button)view.choiceButtons.get(i);
            Word choice = (Word)source2.words.get(((Integer)((List)res.second).get(i)).intValue());
            b.setText(choice.text);
            b.setId(choice.id);
            // Buttons whose word has the same text as the prompt also count as right, so
            // identically spelled words are all accepted.
            if(right.id == choice.id || right.text.equals(choice.text))
                b.setTag(Boolean.valueOf(true));
            else
                b.setTag(Boolean.valueOf(false));
            Boolean checked = getCheckState(view.getPosition(), choice.id);
            // Only stored false results are reapplied; a correct click is not restored here.
            if(checked != null && !checked.booleanValue())
                view.setButtonState(b, checked.booleanValue());
        }
    }

    public void applyState(ChoiceGameFragment view, boolean visible)
    {
        // Recomputes the same seeded pair only to find the prompt word for maybeCache.
        Pair res = source2.pickChoices(view.getPosition(), view.choiceButtons.size());
        Word word = (Word)source2.words.get(((Integer)res.first).intValue());
        source2.maybeCache(word.id, visible);
    }

    public boolean onButtonClicked(ChoiceGameFragment view, Button button)
    {
        int questionId = button.getId();
        boolean is_correct = (Boolean)button.getTag();
        // On a wrong click, the id recorded becomes that of the button tagged correct, so the
        // statistic is charged to the word that should have been chosen. If no button is tagged
        // true, the clicked id is kept.
        if(!is_correct)
        {
            Iterator iterator = view.choiceButtons.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                View rightBtn = (View)iterator.next();
                Boolean check = (Boolean)rightBtn.getTag();
                if(check != null && check.booleanValue())
                {
                    questionId = rightBtn.getId();
                    break;
                }
            } while(true);
        }
        recordAnswer(questionId, is_correct);
        // Stored under the clicked button's id, which bindView later reads back by choice id.
        setCheckState(view.getPosition(), button.getId(), is_correct);
        return is_correct;
    }

    @Override
    public void restart()
    {
        // Per-page state is cleared first, because the reshuffle in super.restart gives positions
        // new words.
        pendingViews.clear();
        checkedState.clear();
        super.restart();
    }
}
