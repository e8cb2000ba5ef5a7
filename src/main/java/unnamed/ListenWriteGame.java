/*
 * Prepares listen-and-write data. prepareRound builds the lowercased alphabet of all word texts
 * once, then a study-weighted page order with the focus word moved first, then each word's segment
 * end offsets. getSegment cuts one segment of a page's word and pairs its letter indices with a
 * set of up to 10 letters drawn from the alphabet. The adapter calls it for each of
 * getSegmentCount's segments after loading has finished.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

final class ListenWriteGame extends GameModel {
  public static final GameType GAME_TYPE = GameType.GAMETYPE_LISTEN_WRITE;

  private Random random = null;
  /**
   * Page position to word index; package-visible because the adapter hands it on with image
   * requests.
   */
  final List<Integer> positions = new ArrayList<Integer>();
  private Set<Character> alphabet = null;
  private List<Integer> scores = null;
  private final List<List<Integer>> wordSplits = new ArrayList<List<Integer>>();/*end offsets of each word's segments*/
  private int totalLength = 0;

  public ListenWriteGame(GameOptions settings) {
    super(settings);
  }

  /**
   * Collects the indices where WordUtils.isWordChar holds, then passes the list and the text to
   * WordUtils.countRemovedSeparators before returning it.
   */
  private static List<Integer> findSeparatorIndices(String text) {
    List<Integer> sp = new ArrayList<Integer>();
    for (int ix = 0; ix < text.length(); ix++) {
      if (WordUtils.isWordChar(text.charAt(ix))) {
        sp.add(ix);
      }
    }
    WordUtils.countRemovedSeparators(sp, text);
    return sp;
  }

  private List<Character> pickDistractors(String row, List<Integer> ignoredPositions, int fullSetSize) {
    row = AppUtils.toLowerCaseEn(row);
    Set<Character> ds = new HashSet<Character>(fullSetSize);
    for (int ix = 0; ix < ignoredPositions.size(); ix++) {
      ds.add(row.charAt(ignoredPositions.get(ix)));
    }
    // Example: if the row is "cat" and the positions are 0, 1, 2, then ds is {c, a, t} and up to 7
    // more letters are drawn to reach 10.
    int remaining = fullSetSize - ds.size();
    /*options*/
    List<Character> sc = new ArrayList<Character>(alphabet);
    sc.remove(ds);
    for (int ix = 0; ix < remaining && sc.size() > 0; ) {
      // Each draw removes the letter from the pool, so the loop ends after the remaining additions
      // or when the pool runs dry; non-word characters and letters already held are drawn but not
      // counted.
      char distractor = sc.remove(random.nextInt(sc.size()));
      if (WordUtils.isWordChar(distractor) && ds.add(distractor)) {
        ix++;
      }
    }
    // Copied from a HashSet, so the letter order follows hashing, not the row.
    return new ArrayList<Character>(ds);
  }

  private void splitWords(int maxLength) {
    wordSplits.clear();
    for (int i = 0; i < words.size(); i++) {
      List<Integer> splits = new ArrayList<Integer>();
      wordSplits.add(splits);
      String word = words.get(i).text;
      int ix = 0;
      do {
        // Grows a segment until it holds maxLength distinct characters or the word ends. Example:
        // 14 distinct letters with maxLength 10 give ends [10,14]. An empty text gives [0], one
        // empty segment. Letters are compared case-sensitively, since the text is not lowercased
        // here.
        Set<Character> letters = new HashSet<Character>(word.length() - ix);
        int ll = 0;
        while (letters.size() < maxLength && ix + ll < word.length()) {
          letters.add(word.charAt(ix + ll));
          ll++;
        }
        ix += ll;
        splits.add(ix);
      } while (ix < word.length());
    }
  }

  private void allRequestsDone() {
    // Each word is lowercased before its letters are taken.
    alphabet = new HashSet<Character>();
    for (Word w : words) {
      for (int ix = 0; ix < w.text.length(); ix++) {
        alphabet.add(AppUtils.toLowerCaseEn(w.text).charAt(ix));
      }
    }
  }

  private void checkDone() {
    positions.clear();
    int count = words.size();
    for (int i = 0; i < count; i++) {
      positions.add(i);
    }

    if (scores == null || scores.size() != count) {
      scores = new ArrayList<Integer>();
      for (int i = 0; i < count; i++) {
        StudyLevel wst = getStat(words.get(i).id);
        scores.add(BaseDataLoader.weightFor(wst, random));
      }
    }
    AppUtils.weightedShuffle(positions, scores, random);
    // The focus word is swapped into first place. Example: order [2,0,1] with focus at word index
    // 1 becomes [1,0,2].
    if (focusId != -1) {
      int p = words.indexOf(WordQueries.findWordById(words, focusId));
      if (p >= 0) {
        int ix = positions.indexOf(p);
        if (ix >= 0 && positions.size() > 0) {
          int v = positions.get(0);
          positions.set(0, p);
          positions.set(ix, v);
        }
      }
    }
  }

  Pair<Pair<Integer, String>, Pair<List<Integer>, List<Character>>> getSegment(int p, int s) {
    // Segments may only be read after loading has finished.
    if (!finished) {
      throw new IllegalStateException("data is not loaded yet");
    }
    p = setSeed(p);
    // Segment s runs from the previous end offset, or 0, to its own end; with ends [10,14], s=1
    // gives substring(10,14).
    String row = words.get(p).text.substring(s == 0 ? 0 : wordSplits.get(p).get(s - 1), wordSplits.get(p).get(s));
    List<Integer> hints = findSeparatorIndices(row);
    List<Character> choices = pickDistractors(row, hints, 10);
    return new Pair<Pair<Integer, String>, Pair<List<Integer>, List<Character>>>(new Pair<Integer, String>(p, row), new Pair<List<Integer>, List<Character>>(hints, choices));
  }

  @Override
  protected void setCandidates(List cand) {
    scores = cand;
  }

  /**
   * Maps a page position to a word index, with no range check.
   */
  int setSeed(int p) {
    return positions.get(p);
  }

  int getSegmentCount(int p) {
    p = setSeed(p);
    return wordSplits.get(p).size();
  }

  public Word getWordAt(int position) {
    if (position >= 0 && position < words.size()) {
      return words.get(positions.get(position));
    } else {
      return null;
    }
  }

  @Override
  protected void prepareRound() {
    random = createRandom(false);
    if (alphabet == null) {
      allRequestsDone();
    }
    checkDone();
    splitWords(10);/*segments of at most 10 distinct letters*/
    totalLength = 0;
    for (int ix = 0; ix < words.size(); ix++) {
      totalLength += words.get(ix).text.length();
    }
  }

  @Override
  public GameType getGameType() {
    return GAME_TYPE;
  }

  @Override
  protected List getCandidates() {
    return scores;
  }
}
