/*
 * Tests lesson carousel pieces: a text view that scales its font to its width, an adapter that
 * maps any position onto a repeating word list, and a card picture that must draw after a
 * long-press sequence. Native graphics mode makes text measurement and bitmap drawing run for
 * real, so sizes and drawing are checked as on a device.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.norvotix.base.ui.components.AutoScaleTextView;
import com.norvotix.base.ui.components.RippleCardView;
import com.norvotix.base.ui.components.RippleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the lesson carousel cells: the title fits its width, and positions loop over the words.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiComponentsTest {

    @Test
    public void titleShrinksToFitAndRefreshGrowsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        // The size from the layout is where each fit starts.
        AutoScaleTextView title = new AutoScaleTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textSize, "40px").build());
        // The 200 px width is what the fit measures against.
        title.layout(0, 0, 200, 60);

        String longText = "an extraordinarily long lesson title";
        title.setText(longText);
        // The long title does not fit at 40 px, so the size drops until the measured text is under
        // 200 px wide.
        assertTrue(title.getTextSize() < 40f);
        assertTrue(title.getPaint().measureText(longText) < 200f);

        // A recycled cell gets a short word: refresh starts the fit from the full size again.
        title.setText("cat");
        title.refresh();
        // Above 39 rather than equal to 40, allowing for float rounding in the fit.
        assertTrue(title.getTextSize() > 39f);
    }

    @Test
    public void carouselPositionsLoopOverTheWords() {
        LessonCarouselAdapter adapter = new LessonCarouselAdapter(
                RuntimeEnvironment.getApplication(), null, SizeLevel.IS_L2);
        List<Word> words = new ArrayList<Word>();
        for (int i = 0; i < 7; i++) {
            words.add(new Word(10 + i, 0, "w" + i, "w" + i, 0, true, false));
        }
        adapter.setItems(words);

        int center = adapter.getCenterOffset();
        // The centre position is a multiple of 7, so it maps to the first word.
        assertEquals(0, center % 7);
        // The centre lies within one run of words below the middle of the adapter, leaving room to
        // scroll either way.
        assertTrue(center > adapter.getItemCount() / 2 - 7);
        assertSame(words.get(0), adapter.getItem(center));
        // One position before the centre wraps to the last word.
        assertSame(words.get(6), adapter.getItem(center - 1));
        // Negative positions wrap too: -4 mod 7 is 3.
        assertSame(words.get(3), adapter.getItem(-4));
        // Three full runs plus 2 gives the word at index 2.
        assertSame(words.get(2), adapter.getItem(center + 7 * 3 + 2));
    }

    @Test
    public void aCardPictureDrawsOnASecondLongPress() {
        Context context = RuntimeEnvironment.getApplication();
        RippleImageView picture = new RippleImageView(context);
        picture.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        picture.layout(0, 0, 100, 100);
        // The test passes if draw below does not throw; there is no assertion.
        RippleAnimator card = new RippleAnimator(null, new RippleCardView(context), picture, true);
        // Long press, let go, a tap's ripple reported, long press again: drawing the picture crashed.
        card.onLongPressStarted();
        card.onLongPressCancelled();
        card.onBoundsChanged(50, 50, 20, 255);
        card.onLongPressStarted();
        picture.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
