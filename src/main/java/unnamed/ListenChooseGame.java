/*
 * Prepares listen-and-choose rounds. prepareRound orders the words by study weight, then
 * buildChoices builds one shuffled choice list per word from the same round random, so the
 * questions stay fixed until the next round. getQuestion maps a page position through that order
 * to the answer word and its list. setSeed sets the list length that the next prepareRound will
 * use.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class ListenChooseGame extends GameModel {
  static final GameType GAME_TYPE = GameType.GAMETYPE_LISTEN_CHOOSE;
  private int randWordListCount = 4;
  private List<Integer> order;

  private List<List<Word>> choiceLists;
  private List<Integer> scores;
  private Random random;

  public ListenChooseGame(GameOptions settings) {
    super(settings);
    order = null;
    choiceLists = null;
    scores = null;
    random = null;
  }

  /**
   * For each word, reshuffles all indices, puts the answer first and scans the shuffled indices
   * for other words whose prefixless text differs, stopping at choiceCount; the whole list is
   * shuffled at the end.
   */
  private void buildChoices(int choiceCount) {
    choiceLists = new ArrayList<List<Word>>(words.size());
    List<Integer> wordPosLocal = new ArrayList<Integer>(words.size());
    for (int ix = 0; ix < words.size(); ix++) {
      wordPosLocal.add(ix);
    }
    for (int i = 0; i < words.size(); i++) {
      List<Word> choices = new ArrayList<Word>(choiceCount);
      AppUtils.shuffle(wordPosLocal, random);
      Word answerWord = words.get(i);
      choices.add(answerWord);
      for (int ix = 0; choices.size() < choiceCount && ix < words.size(); ix++) {
        if (wordPosLocal.get(ix) != i) {
          Word distractor = words.get(wordPosLocal.get(ix));
          if (!distractor.prefixlessText.equals(answerWord.prefixlessText)) {
            choices.add(words.get(wordPosLocal.get(ix)));
          }
        }
      }
      // With no usable distractor the answer is doubled, which gives the padding below an index 1
      // to copy from.
      if (choices.size() == 1) {
        choices.add(choices.get(0));
      }
      // Padding copies random entries after index 0. Example: the answer plus two distractors with
      // count 4 gets one of those distractors repeated.
      for (int ix = choices.size(); ix < randWordListCount; ix++) {
        choices.add(choices.get(random.nextInt(choices.size() - 1) + 1));
      }
      AppUtils.shuffle(choices, random);
      choiceLists.add(choices);
    }
  }

  @Override
  protected void setCandidates(List cand) {
    scores = cand;
  }

  public void setSeed(int n) {
    // Accepts 1 to 8 only.
    if (n <= 0 || n > 8) {
      throw new IllegalArgumentException("Invalid randWordListCount");
    }
    randWordListCount = n;
  }

  public Word getWord(int position) {
    if (position >= 0 && position < words.size()) {
      return words.get(order.get(position));
    } else {
      return null;
    }
  }

  public Pair<Word, List<Word>> getQuestion(int position) {
    // Position must lie in 0..words.size()-1 and is not checked; choiceLists is indexed by word,
    // not by page, so the order lookup comes first.
    position = (Integer) order.get(position);
    return new Pair<Word, List<Word>>(words.get(position), choiceLists.get(position));
  }

  @Override
  protected void prepareRound() {
    random = createRandom(false);
    int count = words.size();
    order = new ArrayList<Integer>(count);
    for (int i = 0; i < count; i++) {
      order.add(i);
    }
    if (scores == null || scores.size() != count) {
      scores = new ArrayList<Integer>(count);
      for (int i = 0; i < count; i++) {
        StudyLevel wst = getStat(words.get(i).id);
        scores.add(BaseDataLoader.weightFor(wst, random));
      }
    }
    AppUtils.weightedShuffle(order, scores, random);
    // Choice lists are rebuilt only here, so a setSeed change shows up from the next round.
    buildChoices(randWordListCount);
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
