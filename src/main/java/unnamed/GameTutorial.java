package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The game screen's tutorial: an overlay that shows its hints one step at a time; the last
 * step's button finishes it.
 */
final class GameTutorial extends Tutorial implements View.OnClickListener
{
	private String[] steps;
	private TextView stepText;

	GameTutorial(TutorialHost host, Bundle savedInstanceState)
	{
		super(host, savedInstanceState);
	}

	@Override
	public int getId()
	{
		return R.layout.tutorial_overlay;
	}

	@Override
	public void show()
	{
		steps = getHost().getContext().getResources().getStringArray(R.array.tutorial_game_steps);
		stepText = (TextView) getHost().findView(R.id.tutorialText);
		getHost().findView(R.id.tutorialNext).setOnClickListener(this);
		applyTheme();
		refresh();
	}

	/**
	 * The overlay goes with its activity, so nothing is left to take down.
	 */
	@Override
	public void hide()
	{
	}

	@Override
	public void refresh()
	{
		if (stepText != null)
			stepText.setText(steps[Math.min(getStep(), steps.length - 1)]);
	}

	@Override
	public void onClick(View v)
	{
		if (getStep() + 1 < steps.length)
		{
			setStep(getStep() + 1);
			refresh();
			getHost().onTutorialNext();
		}
		else
			getHost().onTutorialFinished();
	}
}
