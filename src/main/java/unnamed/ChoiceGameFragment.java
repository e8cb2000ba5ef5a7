/*
 * A two-button quiz page backed by a ChoiceCache renderer. A tap goes through ChoiceClickListener
 * to submitAnswer, which asks the renderer whether the button is right, records it if so, and
 * animates its ripple. A right answer locks both buttons and hands animListener to the ripple.
 * When that listener reports the end, onAnimationFinished posts a DelayedChoiceRunnable 750 ms
 * later. evaluateAnswer then advances if the button is the one recorded. The answering flag blocks
 * a second scheduling until evaluateAnswer or onModelReady clears it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotix.base.ui.components.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class ChoiceGameFragment extends GameFragment {

    /**
     * The Animation listener.
     */
    private ChoiceAnimListener animListener;

    /**
     * Guards against evaluating the answer more than once.
     */
    private boolean answering;

    /**
     * The button whose tap was recorded as the correct answer.
     */
    private Button correctButton;

    /**
     * The Image view.
     */
    public ImageView imageView = null;

    /**
     * The Image title.
     */
    public TextView promptView = null;

    /**
     * The answer buttons.
     */
    public List choiceButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answering = false;
        this.animListener = new ChoiceAnimListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        // Without a model or renderer, the failure is reported and no view is built.
        if (model == null || renderer == null) {
            Analytics.sendException(new RuntimeException((model == null ? "leGame_" : "gameController_") + "is null"), false);
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_choice_game, container, false);
        rootView.setTag(getPosition());

        this.imageView = (ImageView) rootView.findViewById(R.id.main_image);
        this.promptView = (TextView) rootView.findViewById(R.id.fragment_choice_title);
        AppUtils.applyFont(promptView);

        this.choiceButtons = new ArrayList<Button>(2);
        choiceButtons.add((Button) rootView.findViewById(R.id.choice_first));
        choiceButtons.add((Button) rootView.findViewById(R.id.choice_second));

        // Each button gets its own ChoiceClickListener, which holds the fragment directly.
        for (int i = 0; i < choiceButtons.size(); i++) {
            ((Button) choiceButtons.get(i)).setOnClickListener(new ChoiceClickListener(this));
        }

        // clear states of the buttons
        setButtonsEnabled(true);

        // English hides the text prompt and shows the logo title instead.
        if (language.equals("en")) {
            promptView.setVisibility(View.GONE);
            rootView.findViewById(R.id.logo_title).setVisibility(View.VISIBLE);
        }

        // bind to cache
        ((ChoiceCache) renderer).bindView(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (this.animListener != null)
            animListener.clear();

        // Listeners and animations are detached only when the page was fully built.
        if (model != null && renderer != null && choiceButtons != null) {
            for (int i = 0; i < choiceButtons.size(); i++) {
                ((Button) choiceButtons.get(i)).setOnClickListener(null);
                ((Button) choiceButtons.get(i)).setAnimation(null);
            }
        }
    }

    void onAnimationFinished(View animView) {
        // The stored button has already been passed in, so the reference is dropped at once.
        animListener.setAnimView(null);

        // Only the first end callback schedules an evaluation; later ones are ignored until
        // answering is reset.
        if (!answering) {
            Log.i("GameFragmentCW", "onAnimationEnd >> checking if " + ((Button) animView).getText() + " is correct");
            answering = true;

            // forward UI delayed
            new Handler().postDelayed(new DelayedChoiceRunnable(this, animView), 750);
        }
    }

    void submitAnswer(Button sender) {
        // The renderer decides correctness. The button is recorded only when it is right, so
        // evaluateAnswer can compare against it.
        boolean correct = ((ChoiceCache) renderer).onButtonClicked(this, sender);
        if (correct) {
            correctButton = sender;
        }
        showAnswerResult(sender, correct);

        // Renderer state is updated only after the result is shown, and only for a right answer.
        if (correct) {
            ((ChoiceCache) renderer).applyState(this, false);
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        // Does nothing until onCreateView has built the list.
        if (choiceButtons == null) {
            return;
        }

        for (Button b : (List<Button>) choiceButtons) {
            AppUtils.setViewEnabled(b, enabled);
        }
    }

    /**
     * Uses the answer recorded on the tap after the delay; if correct, forwards the selection to the next
     * position and steps the model unless it is complete.
     */
    final void evaluateAnswer(Button sender) {
        if (sender == correctButton) {
            forwardSelection(getPosition() + 1, ((ChoiceCache) renderer).getCount());

            if (!model.isFinished())
                model.nextPage();
        }

        // reset guard
        answering = false;
    }

    private void showAnswerResult(Button sender, boolean correct) {
        // A disabled button, already answered or locked, gets no second result.
        if (sender.isEnabled()) {
            MaterialButton button = (MaterialButton) sender;

            int bgColor = correct ? R.color.choice_green : R.color.choice_red;
            int bgDrawable = correct ? R.drawable.card_choice_correct : R.drawable.card_choice_incorrect;

            // A right answer locks both buttons and stores the button for the listener; a wrong
            // one locks only itself.
            if (correct) {
                animListener.setAnimView(sender);
                setButtonsEnabled(false);
            } else
                AppUtils.setViewEnabled(sender, false);

            // Only a right answer's ripple carries animListener, so only a right answer leads to
            // evaluation.
            button.animateRipple(bgColor, bgDrawable, 700, correct ? animListener : null);
        }
    }

    @Override
    public void onModelReady() {
        super.onModelReady();
        answering = false;
    }

    @Override
    public void onAnimate(View view, float progress) {
        super.onAnimate(view, progress);
    }

    public void setButtonState(Button sender, boolean correct) {
        sender.setBackgroundResource(correct ? R.drawable.card_choice_correct : R.drawable.card_choice_incorrect);
        // A wrong button is left disabled and a right one enabled.
        AppUtils.setViewEnabled(sender, correct);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh, both buttons are enabled again.
        setButtonsEnabled(true);
    }
}
