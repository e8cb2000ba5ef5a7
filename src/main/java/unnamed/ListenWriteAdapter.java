/*
 * Runs the listen-and-write pager over a ListenWriteGame. buildRows takes a page's word segments
 * from the game and wraps each in a HiddenWordPuzzle. bindRow shows the first unsolved segment's
 * letter buttons, the title text and the image. Letter taps go through tryLetter and revealed
 * letters through popLetter, and misses are recorded as they happen. autoFill records success once
 * every segment is solved. Puzzle state lives in rowsByPosition, keyed by page position; image
 * requests wait in pendingViews until onImageReady. restart clears both.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final public class ListenWriteAdapter extends BaseDataLoader implements ImageListener {
  private final ListenWriteGame positions;
  /**
   * One view per word id; a later bind for the same id replaces the earlier one.
   */
  private final SparseArray<WeakReference<ImageView>> pendingViews = new SparseArray<WeakReference<ImageView>>();
  /**
   * Page position to one puzzle per segment of that page's word, kept in segment order.
   */
  private final SparseArray<List<HiddenWordPuzzle>> rowsByPosition = new SparseArray<List<HiddenWordPuzzle>>();
  private boolean reloading = false;

  public ListenWriteAdapter(BaseGamePager settings, Context context, int localeId, IspIndexLoader lang, int filterMask) {
    super(settings, new ListenWriteGame(
      new GameBuilder(context).
        setWispManager(lang).
        setLanguage(localeId, true).
        enableSounds().
        enableImages(CacheMode.CACHE_FEW, settings.getGameWidth(), settings.getGameHeight()).
        enableStats().
        setSeed(filterMask).
        build()));
    positions = (ListenWriteGame) source;
  }

  /**
   * Returns null for a null list and when every puzzle is complete; callers read null as the row
   * being done.
   */
  private static HiddenWordPuzzle firstUnsolved(List<HiddenWordPuzzle> rows) {
    if (rows != null) {
      for (int i = 0; i < rows.size(); i++) {
        if (!rows.get(i).isComplete()) {
          return rows.get(i);
        }
      }
    }
    return null;
  }

  private void bindImage(ImageView imageView, int wordId) {
    // The game's page order is passed along with the id.
    pendingViews.put(wordId, new WeakReference<ImageView>(imageView));
    source.requestWord(wordId, positions.positions, this);
  }

  @SuppressLint("SetTextI18n")
  private void bindRow(LetterGameFragment letterChoices, List<HiddenWordPuzzle> rows) {
    // Needs an unsolved puzzle. refreshRow only calls here when one exists, and buildRows calls
    // here with freshly built puzzles.
    HiddenWordPuzzle firstUnsolved = firstUnsolved(rows);
    bindImage(letterChoices.coverImage, firstUnsolved.getProgressData().id);
    List<Character> hints = firstUnsolved.getHints();
    // Buttons beyond the number of letter choices are blanked and untagged; getSegment asks for 10
    // choices, so with 12 buttons the last two stay blank.
    for (int ix = 0; ix < letterChoices.buttons.size(); ix++) {
      Button b = letterChoices.buttons.get(ix);
      if (ix < hints.size()) {
        b.setBackgroundResource(R.drawable.oval_button_background);
        b.setText(HiddenWordPuzzle.formatLetter(hints.get(ix)));
        letterChoices.setButtonTagged(b, true);
      } else {
        b.setBackgroundResource(R.drawable.neutral_button_background);
        b.setText("");
        letterChoices.setButtonTagged(b, false);
      }
    }

    // Joins each segment's display text, then converts the whole title from HTML once.
    String appendText = "";
    for (int i = 0; i < rows.size(); i++) {
      appendText += rows.get(i).getDisplayText();
    }
    // Every puzzle in a row was given the same word, so the first unsolved one's prefix stands for
    // the whole title.
    letterChoices.titleText.setText(Html.fromHtml(firstUnsolved.getProgressData().prefix + appendText));
  }

  private void buildRows(LetterGameFragment letterChoices) {
    if (loaded) {
      int adapterPosition = letterChoices.getPosition();
      // SparseArray.append with an existing key replaces the value, so rebuilding a page drops its
      // typed progress.
      rowsByPosition.append(adapterPosition, new ArrayList<HiddenWordPuzzle>());
      for (int segment = 0; segment < positions.getSegmentCount(adapterPosition); segment++) {
        Pair<Pair<Integer, String>, Pair<List<Integer>, List<Character>>> splitRow = positions.getSegment(adapterPosition, segment);
        int wordIndex = splitRow.first.first;
        Word word = positions.words.get(wordIndex);
        // Built from the segment text, the word's prefixless text and the segment's letter
        // indices, with '_' as the placeholder character.
        HiddenWordPuzzle puzzle = new HiddenWordPuzzle(splitRow.first.second, word.prefixlessText, splitRow.second.first, '_', 0);
        puzzle.setProgressData(word);
        puzzle.setHints(splitRow.second.second);
        rowsByPosition.get(adapterPosition).add(puzzle);
      }
      bindRow(letterChoices, rowsByPosition.get(adapterPosition));
    }
  }

  @Override
  protected Word getItem(int position) {
    // Returns null until loading is finished; after that, the page position maps through the
    // game's order.
    return !source.finished ? null : positions.getWordAt(position);
  }

  @Override
  public void onImageReady(int imageId, Bitmap image) {
    // The entry is deleted whether or not the view is still alive, so a second bitmap for the same
    // id is ignored.
    WeakReference<ImageView> wir = pendingViews.get(imageId);
    if (wir != null) {
      if (wir.get() != null) {
        wir.get().setImageBitmap(image);
      }
      pendingViews.delete(imageId);
    }
  }

  @Override
  public void setCurrentPage(ViewPager layout, int p) {
    boolean dirty = p != position;
    super.setCurrentPage(layout, p);
    LetterGameFragment buttonsCard = (LetterGameFragment) settings.getPage(p);
    if (dirty && buttonsCard != null) {
      if (buttonsCard.getPosition() >= 0) {
        setRowEnabled(buttonsCard, false);
      }
    }
  }

  @Override
  public void applyScore(GameStatistics score) {
    super.applyScore(score);
  }

  /**
   * With no rows yet, or with every segment solved, the row is rebuilt from the game; otherwise
   * the stored puzzles are rebound and keep their typed letters.
   */
  public void refreshRow(LetterGameFragment letterChoices) {
    if (loaded) {
      List<HiddenWordPuzzle> wordStates = rowsByPosition.get(letterChoices.getPosition());
      if (firstUnsolved(wordStates) == null) {
        buildRows(letterChoices);
      } else {
        bindRow(letterChoices, rowsByPosition.get(letterChoices.getPosition()));
      }
    }
  }

  public void setRowEnabled(LetterGameFragment source, boolean enabled) {
    List<HiddenWordPuzzle> wordStates = rowsByPosition.get(source.getPosition());
    HiddenWordPuzzle firstUnsolved = firstUnsolved(wordStates);
    // Does nothing when the row is missing or fully solved.
    if (firstUnsolved != null && firstUnsolved.getProgressData() != null) {
      positions.maybeCache(firstUnsolved.getProgressData().id, enabled);
    }
  }

  @Override
  public void onLoadFinished(boolean progress) {
    super.onLoadFinished(progress);
    if (reloading) {
      reloading = false;
    }

  }

  public boolean tryLetter(LetterGameFragment source, Button answer) {
    List<HiddenWordPuzzle> wordStates = rowsByPosition.get(source.getPosition());
    HiddenWordPuzzle firstUnsolved = firstUnsolved(wordStates);
    boolean correct = false;
    if (firstUnsolved != null) {
      // Only wrong letters are recorded here; success is recorded once per word by autoFill.
      correct = firstUnsolved.typeLetter(HiddenWordPuzzle.readLetter(answer));
      if (!correct) {
        recordAnswer(firstUnsolved.getProgressData().id, false);
      }
    }
    return correct;
  }

  @Override
  public void restart() {
    pendingViews.clear();/*reset state*/
    rowsByPosition.clear();
    super.restart();
  }

  public void refreshText(LetterGameFragment fragment) {
    List<HiddenWordPuzzle> wordStates = rowsByPosition.get(fragment.getPosition());
    if (wordStates != null) {
      String appendText = "";
      for (int i = 0; i < wordStates.size(); i++) {
        appendText += wordStates.get(i).getDisplayText();
      }
      // buildRows always stores at least one puzzle, since the game gives every word at least one
      // segment.
      fragment.titleText.setText(Html.fromHtml(wordStates.get(0).getProgressData().prefix + appendText));
    }
  }

  /**
   * Uses the same button layout as bindRow but first clears animations; it makes no image request
   * and leaves the title alone.
   */
  public void refreshButtons(LetterGameFragment letterChoices) {
    List<HiddenWordPuzzle> wordStates = rowsByPosition.get(letterChoices.getPosition());
    if (wordStates != null) {
      HiddenWordPuzzle firstUnsolved = firstUnsolved(wordStates);
      if (firstUnsolved != null) {
        List<Character> hints = firstUnsolved.getHints();
        for (int ix = 0; ix < letterChoices.buttons.size(); ix++) {
          Button b = letterChoices.buttons.get(ix);
          b.clearAnimation();
          b.invalidate();
          if (ix < hints.size()) {
            b.setBackgroundResource(R.drawable.oval_button_background);
            b.setText(HiddenWordPuzzle.formatLetter(hints.get(ix)));
            letterChoices.setButtonTagged(b, true);
          } else {
            b.setBackgroundResource(R.drawable.neutral_button_background);
            b.setText("");
            letterChoices.setButtonTagged(b, false);
          }
        }
      }
    }
  }

  public boolean isRowEmpty(LetterGameFragment letterChoices) {
    List<HiddenWordPuzzle> wordStates = rowsByPosition.get(letterChoices.getPosition());
    if (wordStates != null) {
      HiddenWordPuzzle firstUnsolved = firstUnsolved(wordStates);
      // False when the page has no rows or every segment is solved.
      return firstUnsolved != null && firstUnsolved.getTypedCount() == 0;
    }
    return false;
  }

  public boolean autoFill(LetterGameFragment source) {
    if (source.getPosition() < 0) {
      return false;
    }
    List<HiddenWordPuzzle> puzzles = rowsByPosition.get(source.getPosition());
    HiddenWordPuzzle firstUnsolved = firstUnsolved(puzzles);
    // Also true when the page has no stored rows, since firstUnsolved treats a missing list as
    // done; each true call records a correct answer for the page's word.
    boolean allCompletable = firstUnsolved == null;
    if (allCompletable) {
      // Maps the page position to its word index.
      int wordIndex = positions.setSeed(source.getPosition());
      recordAnswer(positions.words.get(wordIndex).id, true);
    }
    return allCompletable;
  }

  public Character popLetter(LetterGameFragment card) {
    List<HiddenWordPuzzle> wordStates = rowsByPosition.get(card.getPosition());
    HiddenWordPuzzle firstUnsolved = firstUnsolved(wordStates);
    if (firstUnsolved != null) {
      // When nextExpectedLetter gives null nothing is recorded; a revealed letter counts as a
      // miss.
      Character letter = firstUnsolved.nextExpectedLetter();
      if (letter != null) {
        recordAnswer(firstUnsolved.getProgressData().id, false);
        return letter;
      }
      return null;
    }
    return null;
  }
}
