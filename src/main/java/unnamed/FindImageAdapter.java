/*
 * Drives a picture-choice pager backed by a ListenChooseGame, where each page shows a question
 * word and a row of cards, each made of an image, a text switcher and a view. getChoices fetches
 * the question for a page and binds it through bindCard. bindCard tags the skip button with the
 * answer id, gives every card its word's id and asks the game for the card images. onImageReady
 * later pushes each bitmap into the views waiting on that id. applyChoice checks an answer against
 * the skip button tag and remembers wrong cards per page, so rebinding keeps them disabled;
 * restart clears both maps.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final public class FindImageAdapter extends BaseDataLoader implements ImageListener {
  final private ListenChooseGame choices;
  /**
   * Word id to the image views still waiting for that word's bitmap; weak references keep a
   * destroyed page's views from being held here.
   */
  private final SparseArray<Set<WeakReference<ImageView>>> pendingViews = new SparseArray<Set<WeakReference<ImageView>>>();
  /**
   * Page position to the ids of cards answered wrongly on that page, filled by applyChoice and
   * read back by bindCard.
   */
  private final SparseArray<Set<Integer>> answeredViews = new SparseArray<Set<Integer>>();

  private boolean reloading = false;

  public FindImageAdapter(BaseGamePager settings, Context context, int localeId, IspIndexLoader lang, int filterMask) {
    super(settings, new ListenChooseGame(
      new GameBuilder(context).
        setWispManager(lang).
        setLanguage(localeId, false).
        enableStats().
        enableImages(CacheMode.CACHE_FEW, settings.getGameWidth(), settings.getGameHeight()).
        setReuseCache(AppGlobal.getInstance().getCacheStore() != MemoryClass.HIGH).
        setCacheEnabled(AppGlobal.getInstance().getCacheStore() == MemoryClass.HIGH || AppGlobal.getInstance().getCacheStore() == MemoryClass.MEDIUM).
        enableSounds().
        setSeed(filterMask).
        build()));
    // The base class keeps the built game as source; this typed alias reaches ListenChooseGame's
    // own methods.
    choices = (ListenChooseGame) source;
  }

  /**
   * Registers iv under wordId, then requests the ids of the whole candidate list, so binding a
   * four-card page requests the same four ids once per card; bitmaps arrive later through
   * onImageReady.
   */
  private void loadImages(ImageView iv, int wordId, List<Word> cardCandidates) {
    Set<WeakReference<ImageView>> ks = pendingViews.get(wordId);
    if (ks == null) {
      ks = new HashSet<WeakReference<ImageView>>(cardCandidates.size());
      pendingViews.put(wordId, ks);
    }
    ks.add(new WeakReference<ImageView>(iv));
    List<Integer> idc = new ArrayList<Integer>(cardCandidates.size());
    for (int i = 0; i < cardCandidates.size(); i++) {
      idc.add(cardCandidates.get(i).id);
    }
    source.requestWords(idc, this);
  }

  @SuppressLint("SetTextI18n")
  private void bindCard(GameCardFragment wordCard, Pair<Word, List<Word>> q) {
    // Nothing is bound until the base loader reports loaded; the card row is left as it was.
    if (loaded) {
      Word w = q.first;
      // The answer word id rides on this tag; applyChoice, setChoiceEnabled and refreshText all
      // read it back, so they depend on this bind having run.
      wordCard.skipButton.setTag(w.id);
      wordCard.hintText.setText('[' + w.normalizedText + ']');
      // Card ix shows choice ix, so q.second must hold at least as many words as the fragment has
      // card images.
      for (int ix = 0; ix < wordCard.cardImages.size(); ix++) {
        Word wc = q.second.get(ix);
        ImageView iv = wordCard.cardImages.get(ix);
        TextSwitcher ilx = wordCard.cardSwitchers.get(ix);
        View cv = wordCard.cardViews.get(ix);
        // Image, switcher and view all take the choice word's id as their view id, which is how
        // applyChoice and refreshText find a card by word.
        iv.setId(wc.id);
        ilx.setId(wc.id);
        cv.setId(wc.id);
        ilx.setText(wc.prefixlessText);
        // A card answered wrongly earlier on this page is put back into its disabled state when
        // the page is rebound.
        Set<Integer> ar = answeredViews.get(wordCard.getPosition());
        if (ar != null) {
          if (ar.contains(ilx.getId())) {
            wordCard.setCardState(ilx, false);
          }
        }
        loadImages(iv, wc.id, q.second);
      }
    }
  }

  @Override
  protected Word getItem(int position) {
    // Returns null until the game has finished loading; after that, the page position maps through
    // the game's weighted order.
    return !source.finished ? null : choices.getWord(position);
  }

  public List<Word> getChoices(GameCardFragment letterView) {
    Pair<Word, List<Word>> q = choices.getQuestion(letterView.getPosition());
    bindCard(letterView, q);
    return q.second;
  }

  @Override
  public void onImageReady(int imageId, Bitmap image) {
    Set<WeakReference<ImageView>> ks = pendingViews.get(imageId);//get return null if missing
    if (ks != null) {
      // An empty set is removed only when a later callback for the same id arrives; a filled set
      // is drained, so each registered view receives the bitmap at most once.
      if (ks.isEmpty()) {
        pendingViews.delete(imageId);
      } else {
        for (Iterator<WeakReference<ImageView>> it = ks.iterator(); it.hasNext(); ) {
          WeakReference<ImageView> wir = it.next();
          if (wir != null) {
            it.remove();
            // The view may have been collected since it registered; its entry is still removed and
            // the bitmap is dropped for it.
            if (wir.get() != null) {
              wir.get().setImageBitmap(image);
            }
          }
        }
      }
    }
  }

  @Override
  public void setCurrentPage(ViewPager layout, int p) {
    // Taken before the base call runs, against the position held at that moment.
    boolean dirty = p != position;
    super.setCurrentPage(layout, p);
    GameCardFragment sv = (GameCardFragment) settings.getPage(p);
    if (dirty && sv != null) {
      if (sv.getPosition() >= 0) {
        // Entering a new page plays its word when sounds are on; the skip button's tag holds its
        // word id.
        setChoiceEnabled(sv, false);
      }
    }
  }

  @Override
  public void applyScore(GameStatistics score) {
    super.applyScore(score);
  }

  /**
   * Forwards the page's answer word id, read from the skip button tag, to the game's maybeCache;
   * the tag must already hold an Integer or the unboxing fails.
   */
  public void setChoiceEnabled(GameCardFragment source, boolean enabled) {
    choices.maybeCache((Integer) source.skipButton.getTag(), enabled);
  }

  @Override
  public void onLoadFinished(boolean progress) {
    super.onLoadFinished(progress);
    if (reloading) {
      reloading = false;
    }

  }

  public boolean applyChoice(GameCardFragment source, int answerId) {
    int expectId = (Integer) source.skipButton.getTag();
    // Example: with card ids 7, 9, 12, 15 and tag 9, answering 12 is a miss. The scan stops at ix
    // 2 and id 12 is stored for this page. An id found on no card falls back to card 0.
    boolean hit = expectId == answerId;
    if (!hit) {
      int ix = 0;
      for (; ix < source.cardImages.size() && source.cardImages.get(ix).getId() != answerId; ix++) {
      }
      if (ix >= source.cardImages.size()) {
        ix = 0;
      }
      Set<Integer> ar = answeredViews.get(source.getPosition());
      if (ar == null) {
        // The per-page set is created on that page's first miss.
        ar = new HashSet<Integer>(3);
        answeredViews.append(source.getPosition(), ar);
      }
      ar.add(source.cardSwitchers.get(ix).getId());
    }
    // Recorded against the expected word id whether the answer hit or missed.
    recordAnswer(expectId, hit);

    return hit;
  }

  @Override
  public void restart() {
    // Both maps belong to the current round's pages, so they are cleared before the base restart.
    pendingViews.clear();/*reset state*/
    answeredViews.clear();
    super.restart();
  }

  /**
   * ListenChooseGame.setSeed rejects values outside 1 to 8; the new count only reaches questions
   * at the next prepareRound, where the choice lists are built.
   */
  public void setRandWordListCount(int n) {
    choices.setSeed(n);
  }

  public void refreshText(GameCardFragment fragment) {
    // Finds the card showing the answer word and switches its label from the prefixless form to
    // the full text; if no card matches, card 0 is relabelled. The tag id must be present in
    // choices.words.
    int wasId = (Integer) fragment.skipButton.getTag();
    int ix = 0;
    for (; ix < fragment.cardImages.size(); ix++) {
      if (fragment.cardImages.get(ix).getId() == wasId) {
        break;
      }
    }
    if (ix >= fragment.cardImages.size()) {
      ix = 0;
    }
    Word w = WordQueries.findWordById(choices.words, wasId);
    TextSwitcher ilx = fragment.cardSwitchers.get(ix);
    ilx.setText(w.text);
  }

}
