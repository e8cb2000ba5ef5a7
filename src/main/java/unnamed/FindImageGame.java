/*
 * Builds find-image questions over the loaded words. prepareRound draws one random seed per word
 * and a study-weighted page order. buildQuestion turns a page position into the answer word plus a
 * shuffled list of randWordListCount cards. setCandidates and getCandidates pass the weight list
 * to and from GameModel, and prepareRound keeps a supplied list only when its size matches the
 * word count.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final public class FindImageGame extends GameModel {
  public static final GameType GAME_TYPE = GameType.GAMETYPE_FIND_IMAGE;
  private int randWordListCount = 4;
  private List<Integer> seeds = null;
  private List<Integer> order = null;

  private List<Integer> scores = null;
  Random random = null;

  public FindImageGame(GameOptions settings) {
    super(settings);
  }

  @Override
  protected void setCandidates(List cand) {
    scores = cand;
  }

  /**
   * Maps a page position through the shuffled order to its word; a position out of range gives
   * null.
   */
  public Word setSeed(int position) {
    if (position >= 0 && position < words.size()) {
      return words.get(order.get(position));
    } else {
      return null;
    }
  }

  public Pair<Word, List<Word>> buildQuestion(int position) {
    /*seeded per word, so the same question comes back for the same position*/
    Random rnd = new Random(seeds.get(order.get(position)));
    List<Integer> wordPosLocal = new ArrayList<Integer>(words.size());
    for (int ix = 0; ix < words.size(); ix++) {
      wordPosLocal.add(ix);
    }
    AppUtils.shuffle(wordPosLocal, rnd);

    List<Word> cardWordList = new ArrayList<Word>(randWordListCount);
    Word cardWord = words.get(order.get(position));
    cardWordList.add(cardWord);
    // Distractors are read from the shuffled list, starting just after the answer and wrapping
    // around. Example: shuffled [3,0,5,1,4,2] with answer 5 at index 2 tries words 1, 4, 2, so
    // with count 4 and differing texts the list becomes [5,1,4,2].
    int wordPosLocalBase = wordPosLocal.indexOf(order.get(position));
    for (int ix = 1, cx = (wordPosLocalBase + 1) % wordPosLocal.size(); ix < randWordListCount && cx != wordPosLocalBase; cx = (cx + 1) % wordPosLocal.size()) {
      Word distractor = words.get(wordPosLocal.get(cx));
      if (!distractor.prefixlessText.equals(cardWord.prefixlessText)) {
        cardWordList.add(distractor);
        ix++;
      }
    }
    // Only the answer survived, meaning every other word shares its prefixless text; words are
    // then taken in list order, skipping ids already present, whatever their text.
    if (cardWordList.size() <= 1) {
      for (int ix = 0; cardWordList.size() < randWordListCount && ix < words.size(); ix++) {
        if (WordQueries.findWordById(cardWordList, words.get(ix).id) == null) {
          cardWordList.add(words.get(ix));
        }
      }
    }
    // Pads by repeating entries after index 0, drawn with the round's random rather than rnd.
    for (int ix = cardWordList.size(); ix < randWordListCount; ix++) {
      cardWordList.add(cardWordList.get(random.nextInt(cardWordList.size() - 1) + 1));
    }
    AppUtils.shuffle(cardWordList, rnd);
    return new Pair<Word, List<Word>>(cardWord, cardWordList);
  }

  @Override
  protected void prepareRound() {
    random = createRandom(false);
    int count = words.size();
    order = new ArrayList<Integer>(count);
    seeds = new ArrayList<Integer>(count);
    for (int i = 0; i < count; i++) {
      order.add(i);
      // Seeds are fixed per word here, so buildQuestion for a page repeats its shuffles until the
      // next round.
      seeds.add(random.nextInt());
    }
    if (scores == null || scores.size() != count) {
      scores = new ArrayList<Integer>(count);
      for (int i = 0; i < count; i++) {
        StudyLevel wst = getStat(words.get(i).id);
        scores.add(BaseDataLoader.weightFor(wst, random));
      }
    }
    AppUtils.weightedShuffle(order, scores, random);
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
