/*
 * Runs the word-matching board: the top row shows full text in visible order, the bottom row
 * prefixless text in the deck's unmatched order. Button ids encode the row: top ids equal the
 * visible index and bottom ids add the deck's word count, so isLeftIndex tells rows apart and a
 * bottom list slot is its id minus that count. leftButtons and rightButtons keep one entry per
 * index, null once hidden or where no word exists. Once a button from each row is checked, the
 * outcome is posted to a Handler as HidePairTask or ResetPairTask, which act only while the board
 * is still active.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class MatchGridAdapter extends BaseDataLoader
{
    private final ShuffledWordDeck deck;
    /**
     * Top-row buttons indexed by visible word index; null marks a hidden or empty slot so indices
     * stay aligned with button ids.
     */
    private final List leftButtons;
    /**
     * Bottom-row buttons indexed by button id minus the deck's word count, with the same null
     * convention.
     */
    private final List rightButtons;
    private int columnCount;
    private int rowCount;
    /**
     * Board height from setGridHeight; 0 or less means button sizes come from layout weights
     * instead.
     */
    private int gridHeight;
    /**
     * The one currently checked button awaiting its partner from the other row, or null.
     */
    private ToggleButton selectedButton;

    private int computeColumns(Context context) {
        if(columnCount == 0) {
            // Computed once and cached: 9 columns when the screen layout size value exceeds 3,
            // otherwise 6.
            if(AppUtils.getScreenLayoutSize(context) > 3) {
                columnCount = 9;
            } else {
                columnCount = 6;
            }
        }
        return columnCount;
    }

    private LinearLayout.LayoutParams configureButton(GameBoardFragment gameboardfragment, ToggleButton togglebutton, String s, int id, Integer tag) {
        togglebutton.setText(s);
        togglebutton.setTextOn(s);
        togglebutton.setTextOff(s);
        togglebutton.setId(id);
        togglebutton.setTag(tag);
        togglebutton.setOnCheckedChangeListener(new PairCheckListener(this, gameboardfragment));
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)togglebutton.getLayoutParams();
        applySize(layoutparams);
        return layoutparams;
    }

    private ToggleButton createButton(GameBoardFragment gameboardfragment, Word word, int i, boolean flag, LinearLayout linearlayout, int j) {
        ToggleButton togglebutton = (ToggleButton)gameboardfragment.getActivity().getLayoutInflater().inflate(R.layout.item_pair_button, linearlayout, false);
        if(flag) {
            AppUtils.applyBoldFont(togglebutton);
        } else {
            AppUtils.applyFont(togglebutton);
        }
        String s = "";
        int k = -1;
        if(word != null) {
            if(flag) {
                s = word.text;
            } else {
                s = word.prefixlessText;
            }
            k = word.id;
        }
        // Bottom buttons get ids offset by the word count, e.g. with 12 words the bottom button
        // for index 2 gets id 14.
        linearlayout.addView(togglebutton, j, configureButton(gameboardfragment, togglebutton, s, i + (flag ? 0 : deck.averageProgress()), Integer.valueOf(k)));
        return togglebutton;
    }

    private void applySize(LinearLayout.LayoutParams layoutparams) {
        // Without a known height each button takes an equal weight share; with one, height is
        // gridHeight / columnCount minus vertical margins, e.g. 600 / 6 - 4 - 4 = 92.
        if(gridHeight <= 0) {
            layoutparams.height = 0;
            layoutparams.weight = 1.0F / (float)columnCount;
        } else {
            layoutparams.height = gridHeight / columnCount - layoutparams.topMargin - layoutparams.bottomMargin;
            layoutparams.weight = 0.0F;
        }
    }

    void hidePair(GameBoardFragment gameboardfragment, int i, int j) {
        System.gc();
        // set returns the old entry and nulls the slot, so a second task for the same pair finds
        // nulls and does nothing.
        ToggleButton togglebutton = (ToggleButton)leftButtons.set(i, null);
        ToggleButton togglebutton1 = (ToggleButton)rightButtons.set(j - deck.averageProgress(), null);
        if(togglebutton != null && togglebutton1 != null) {
            togglebutton.setOnCheckedChangeListener(null);
            togglebutton1.setOnCheckedChangeListener(null);
            // hideVisible takes the top id as a visible index, while hideUnmatched strips the
            // offset from the bottom id itself.
            deck.hideVisible(togglebutton.getId());
            deck.hideUnmatched(togglebutton1.getId());
            gameboardfragment.onPairSelected(togglebutton, togglebutton1);
            selectedButton = null;
            // The hit is recorded against the top button's tag, which is the word id.
            recordAnswer(((Integer)togglebutton.getTag()).intValue(), true);
        }
    }

    final void flipPair(GameBoardFragment gameboardfragment, int i, int j, boolean flag) {
        ToggleButton togglebutton = (ToggleButton)leftButtons.get(i);
        ToggleButton togglebutton1 = (ToggleButton)rightButtons.get(j - deck.averageProgress());
        if(togglebutton != null && togglebutton1 != null) {
            // Unchecking fires the listener, which clears selectedButton if it is one of these; it
            // is nulled again below regardless.
            togglebutton.setChecked(false);
            togglebutton1.setChecked(false);
            int k;
            // flag is true when the first-chosen button was the top one, so the miss goes to the
            // word the player picked first.
            if(flag) {
                k = ((Integer)togglebutton.getTag()).intValue();
            } else {
                k = ((Integer)togglebutton1.getTag()).intValue();
            }
            gameboardfragment.markPairWrong(togglebutton, togglebutton1);
            recordAnswer(k, false);
            selectedButton = null;
        }
    }

    void onButtonChecked(GameBoardFragment gameboardfragment, ToggleButton togglebutton, boolean flag) {
        // Ignores check events until both rows have been populated.
        while(leftButtons.size() <= 0 || rightButtons.size() <= 0) {
            return;
        }
        if(!flag) {
            // Unchecking only matters when it is the selected button.
            if(togglebutton == selectedButton) {
                selectedButton = null;
            }
            return;
        }
        if(selectedButton != null && selectedButton != togglebutton) {
            // Two buttons from the same row: the old one is unchecked first, whose listener call
            // nulls selectedButton, and then the new one takes its place.
            if(isLeftIndex(selectedButton.getId()) == isLeftIndex(togglebutton.getId())) {
                selectedButton.setChecked(false);
                selectedButton = togglebutton;
                return;
            }
            int i;
            // i becomes the smaller, top id and j the larger, bottom id, since top ids stay below
            // the word count and bottom ids are at or above it.
            if(selectedButton.getId() < togglebutton.getId()) {
                i = selectedButton.getId();
            } else {
                i = togglebutton.getId();
            }
            int j;
            if(selectedButton.getId() < togglebutton.getId()) {
                j = togglebutton.getId();
            } else {
                j = selectedButton.getId();
            }
            boolean flag1;
            if(selectedButton.getId() < togglebutton.getId()) {
                flag1 = true;
            } else {
                flag1 = false;
            }
            Handler handler = new Handler();
            Word word = WordQueries.findWordById(deck.words, ((Integer)selectedButton.getTag()).intValue());
            Word word1 = WordQueries.findWordById(deck.words, ((Integer)togglebutton.getTag()).intValue());
            if(word != null && word1 != null) {
                // Same id, same full text or same prefixless text all count as a match, so
                // distinct words spelled alike can be paired.
                if(word.id == word1.id || word.text.equals(word1.text) || word.prefixlessText.equals(word1.prefixlessText))
                    handler.post(new HidePairTask(this, gameboardfragment, i, j));
                else
                    handler.post(new ResetPairTask(this, gameboardfragment, i, j, flag1));
                return;
            }
            return;
        } else {
            selectedButton = togglebutton;
            return;
        }
    }

    private int computeRows(Context context) {
        if(rowCount == 0) {
            if(AppUtils.getScreenLayoutSize(context) > 3) {
                rowCount = 3;
            } else {
                rowCount = 2;
            }
        }
        return rowCount;
    }

    private boolean isLeftIndex(int i) {
        return i < deck.averageProgress();
    }

    private void populateGrid(GameBoardFragment gameboardfragment) {
        int i = 0;
        for(int j = 0; j < deck.averageProgress() && i < columnCount;) {
            // Top row: walk visible indices until columnCount real words are placed; a missing
            // word still gets a GONE button and a null slot to keep indices aligned.
            Word word = deck.setSeed(j);
            // Each button is inserted at layout position 0, so on screen the row runs opposite to
            // list order.
            ToggleButton togglebutton = createButton(gameboardfragment, word, j, true, gameboardfragment.getTopLayout(), 0);
            if(word != null) {
                i++;
                leftButtons.add(togglebutton);
            } else {
                togglebutton.setVisibility(8);
                leftButtons.add(null);
            }
            j++;
        }

        int k = 0;
        int l = 0;
        while(l < deck.averageProgress() && k < columnCount)  {
            Word word1 = deck.getUnmatchedAt(l);
            ToggleButton togglebutton1 = createButton(gameboardfragment, word1, l, false, gameboardfragment.getBottomLayout(), 0);
            if(word1 != null) {
                k++;
                rightButtons.add(togglebutton1);
            } else {
                togglebutton1.setVisibility(8);
                rightButtons.add(null);
            }
            l++;
        }
        // Both rows must end up with the same number of real buttons, otherwise the state is
        // rejected.
        if(k != i)
            throw new IllegalStateException();
        else
            return;
    }

    public MatchGridAdapter(BaseGamePager pager, Context context, int i, IspIndexLoader sql, int j) {
        super(pager, new ShuffledWordDeck((new GameBuilder(context)).setLanguage(i, false).enableStats().setSeed(j).build()));
        columnCount = 0;
        rowCount = 0;
        gridHeight = 0;
        leftButtons = new ArrayList();
        rightButtons = new ArrayList();
        selectedButton = null;
        deck = (ShuffledWordDeck)source;
        // Passes columns and rows to the deck, which uses them in its chunked shuffle.
        deck.setSize(computeColumns(context), computeRows(context));
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    protected Word getItem(int i) {
        if(!source.finished)
            return null;
        else
            return deck.setSeed(i);
    }

    public void reset(GameBoardFragment gameboardfragment) {
        // Only acts once data has loaded; any checked selection is cleared before the rows are
        // rebuilt.
        if(gameboardfragment != null && loaded) {
            leftButtons.clear();
            rightButtons.clear();
            if(selectedButton != null && selectedButton.isChecked()) {
                selectedButton.setChecked(false);
                selectedButton = null;
            }
            populateGrid(gameboardfragment);
        }
    }

    public Pair pickRandomPair(GameBoardFragment fragment) {
        List leftButtonMatches = new ArrayList();
        List rightButtonMatches = new ArrayList();
        // A hint drops any current selection first.
        if(selectedButton != null) {
            selectedButton.setChecked(false);
            selectedButton = null;
        }

        ToggleButton toggleButton;
        ToggleButton toggleButton1;

        for(int left = 0; left < leftButtons.size(); ++left) {
            toggleButton = (ToggleButton)leftButtons.get(left);
            if(toggleButton != null) {
                for(int right = 0; right < rightButtons.size(); ++right) {
                    toggleButton1 = (ToggleButton)rightButtons.get(right);
                    // Pairs are found by equal tags, that is equal word ids, not by the text rule
                    // onButtonChecked uses.
                    if(toggleButton1 != null && toggleButton.getTag().equals(toggleButton1.getTag())) {
                        leftButtonMatches.add(toggleButton);
                        rightButtonMatches.add(toggleButton1);
                    }
                }
            }
        }

        Pair matchedPair = null;
        if(leftButtonMatches.size() > 0) {
            int pick = (new Random()).nextInt(leftButtonMatches.size());

            // Using a hint records a miss for that word, then both buttons are fed through
            // onButtonChecked as if pressed, which can post a HidePairTask; their checked state is
            // not changed. Null is returned when no pair is left.
            recordAnswer((Integer)((ToggleButton)leftButtonMatches.get(pick)).getTag(), false);
            onButtonChecked(fragment, (ToggleButton) leftButtonMatches.get(pick), true);
            onButtonChecked(fragment, (ToggleButton)rightButtonMatches.get(pick), true);
            matchedPair = new Pair(leftButtonMatches.get(pick),rightButtonMatches.get(pick));
        }

        return matchedPair;
    }

    @Override
    public void restart() {
        selectedButton = null;
        leftButtons.clear();
        rightButtons.clear();
        super.restart();
    }

    public void setGridHeight(int i) {
        // Stores the height and reapplies sizing to every existing button.
        gridHeight = i;

        Iterator leftIterator = leftButtons.iterator();
        View leftview;
        while(leftIterator.hasNext()) {
            leftview = (View)leftIterator.next();
            if(leftview != null) {
                applySize((android.widget.LinearLayout.LayoutParams)leftview.getLayoutParams());
                leftview.requestLayout();
            }
        }

        Iterator iterator1 = rightButtons.iterator();
        while(iterator1.hasNext()) {
            leftview = (View)iterator1.next();
            if(leftview != null) {
                applySize((android.widget.LinearLayout.LayoutParams)leftview.getLayoutParams());
                leftview.requestLayout();
            }
        }
    }

    public void fillMissingButtons(GameBoardFragment gameboardfragment) {
        if(!leftButtons.isEmpty()) {
            // Only refills when some words have never been placed; e.g. 6 columns with 2 of the 6
            // placed buttons hidden adds words for indices 6 and 7.
            if(leftButtons.size() < deck.averageProgress()) {
                int i = leftButtons.size();
                // number of buttons still shown in the top row
                int j = 0;
                for (int m = 0; m < leftButtons.size(); m++) {
                    if (leftButtons.get(m) != null) {
                        j++;
                    }
                }
                for (int l = 0; l < (columnCount - j); l++) {
                    // New pairs take indices after the current list end, and a null word adds
                    // nothing.
                    Word word = deck.setSeed(l + i);
                    if (word != null) {
                        ToggleButton togglebutton = createButton(gameboardfragment, word, l + i, true, gameboardfragment.getTopLayout(), 0);
                        leftButtons.add(togglebutton);
                        ToggleButton togglebutton1 = createButton(gameboardfragment, deck.getUnmatchedAt(l + i), l + i, false, gameboardfragment.getBottomLayout(), 0);
                        rightButtons.add(togglebutton1);
                    }
                }
                return;
            }
        }
    }

    public boolean isFinished(GameBoardFragment fragment) {
        // Finished once every visible word has been hidden.
        return deck.allRequestsDone();
    }

    public int getPairCount() {
        return deck.averageProgress();
    }

    public int getRemainingCount() {
        // Count of words still visible.
        return deck.checkDone();
    }

}
