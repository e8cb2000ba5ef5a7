/*
 * Feeds a hangman-style spelling game to a question pager over a SpellingGameModel built with
 * images, stats and a seed. The first bindView for a position draws the next question from the
 * model, wraps it in a HiddenWordPuzzle and caches it by position, and later binds redraw from
 * that cache. Guessing, refreshing and completion checks look the puzzle up by the fragment's
 * position, so bindView must have run for that position first. Word images arrive through
 * onImageReady and are routed by word id to weakly held image views.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public final class HangmanAdapter extends BaseDataLoader
        implements ImageListener {

    private final SpellingGameModel deck;
    /**
     * Word id to a weak reference of the ImageView waiting for that word's image, so a view that
     * has gone away is not kept alive by a pending request.
     */
    private final SparseArray imageViews;
    private boolean pending;
    /**
     * Pager position to its HiddenWordPuzzle; restart clears it so puzzles are rebuilt on the next
     * bind.
     */
    private final SparseArray states;

    public HangmanAdapter(BaseGamePager basegamepager, Context context, int i, IspIndexLoader sql, int j) {
        super(basegamepager, (new SpellingGameModel((new GameBuilder(context)).setWispManager(sql).setLanguage(i, true).enableImages(CacheMode.CACHE_FEW, basegamepager.getGameWidth(), basegamepager.getGameHeight()).enableStats().setSeed(j).build())));
        imageViews = new SparseArray();
        pending = false;
        states = new SparseArray();
        deck = (SpellingGameModel) source;
    }

    private void loadImage(ImageView imageView, int index) {
        // Registered before the request so that a bitmap delivered during requestWord already
        // finds its view; a newer request for the same id replaces the older view.
        imageViews.put(index, new WeakReference(imageView));
        source.requestWord(index, deck.order_, this);
    }

    private void bindWord(GameQuestionFragment gamequestionfragment, HiddenWordPuzzle state) {
        loadImage(gamequestionfragment.image, state.getProgressData().id);
        gamequestionfragment.title.setText(Html.fromHtml((new StringBuilder()).append(state.getProgressData().prefix).append(state.getDisplayText()).toString()));
        gamequestionfragment.subtitle.setText(state.getLabel());

        List list = state.getHints();
        // Each hint letter fills one button in order and the rest are blanked and disabled; for
        // example 3 hints on 5 buttons leave buttons 3 and 4 neutral.
        for(int i = 0; i < gamequestionfragment.buttons.size(); i++) {
            Button button = (Button)gamequestionfragment.buttons.get(i);
            if(i < list.size()) {
                button.setBackgroundResource(R.drawable.oval_button_background);
                button.setText(HiddenWordPuzzle.formatLetter((Character)list.get(i)));
                gamequestionfragment.setButtonEnabled(button, true);
            } else {
                button.setBackgroundResource(R.drawable.neutral_button_background);
                button.setText("");
                gamequestionfragment.setButtonEnabled(button, false);
            }
        }

    }

    private void createState(GameQuestionFragment gamequestionfragment) {
        if(loaded) {
            int i = gamequestionfragment.getPosition();

            // pair.first is the index into deck.words; pair.second holds the letter list for the
            // puzzle as its first and the hint letters as its second.
            Pair pair = deck.nextQuestion(i);
            int j = ((Integer)pair.first).intValue();
            Word word = (Word)deck.words.get(j);
            HiddenWordPuzzle state = new HiddenWordPuzzle(word.text, word.prefixlessText, (List)((Pair)pair.second).first, '_', 0x24df8);
            state.setProgressData(word);
            state.setHints((List)((Pair)pair.second).second);

            states.append(i, state);
            bindWord(gamequestionfragment, state);
        }
    }

    @Override
    protected Word getItem(int i) {
        // No item until the source has finished loading.
        if(!source.finished)
            return null;
        else
            return deck.wordAt(i);
    }

    @Override
    public void onImageReady(int i, Bitmap bitmap) {
        WeakReference weakreference = (WeakReference)imageViews.get(i);
        if(weakreference != null) {
            if(weakreference.get() != null)
                ((ImageView)weakreference.get()).setImageBitmap(bitmap);
            // The entry is removed even when the view was collected, so each request delivers at
            // most once.
            imageViews.delete(i);
        }
    }

    @Override
    public void applyScore(GameStatistics gamestatistics) {
        super.applyScore(gamestatistics);
    }

    public void bindView(GameQuestionFragment gamequestionfragment) {
        if(loaded) {
            // Reuses the cached puzzle if present, keeping typed letters; only a missing one makes
            // createState draw a new question from the deck.
            HiddenWordPuzzle state = (HiddenWordPuzzle)states.get(gamequestionfragment.getPosition());
            if(state == null)
                createState(gamequestionfragment);
            else
                bindWord(gamequestionfragment, state);
        }
    }

    @Override
    public void onLoadFinished(boolean flag) {
        super.onLoadFinished(flag);
        if(pending)
            pending = false;
    }

    public boolean guessLetter(GameQuestionFragment gamequestionfragment, Button button) {
        HiddenWordPuzzle state = (HiddenWordPuzzle)states.get(gamequestionfragment.getPosition());
        // Only a wrong letter is recorded here, as a miss; the hit for a word is recorded later by
        // completeIfSolved.
        boolean flag = state.typeLetter(HiddenWordPuzzle.readLetter(button).charValue());
        if(!flag)
            recordAnswer(state.getProgressData().id, false);
        return flag;
    }

    @Override
    public void restart() {
        imageViews.clear();
        states.clear();
        deck.resetLetterCount();
        super.restart();
    }

    public void refreshWord(GameQuestionFragment gamequestionfragment) {
        HiddenWordPuzzle state = (HiddenWordPuzzle)states.get(gamequestionfragment.getPosition());
        gamequestionfragment.title.setText(Html.fromHtml((new StringBuilder()).append(state.getProgressData().prefix).append(state.getDisplayText()).toString()));
    }

    public boolean completeIfSolved(GameQuestionFragment gamequestionfragment) {
        HiddenWordPuzzle state = (HiddenWordPuzzle)states.get(gamequestionfragment.getPosition());
        boolean flag;
        if(state.isComplete()) {
            // The hit is recorded for the word at the index deck.nextWordIndex returns for this
            // position, not read from the puzzle itself.
            int i = deck.nextWordIndex(gamequestionfragment.getPosition());
            recordAnswer(((Word)deck.words.get(i)).id, true);
            flag = true;
        } else
            flag = false;
        return flag;
    }

    public Character takeHint(GameQuestionFragment gamequestionfragment) {
        HiddenWordPuzzle state = (HiddenWordPuzzle)states.get(gamequestionfragment.getPosition());
        Character character;
        if(state == null)
            character = null;
        else {
            // A revealed letter counts as a miss for the word; null comes back when there is no
            // puzzle for the position or when nextExpectedLetter gives none.
            character = state.nextExpectedLetter();
            if(character != null)
                recordAnswer(state.getProgressData().id, false);

        }

        return character;
    }
}
