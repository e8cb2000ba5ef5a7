/*
 * Base for screen tutorials that keeps a weakly held host and the current step, saving and
 * restoring the step through a Bundle under the key Tutorial_cs. The create factory picks the
 * subclass from the tutorial type.
 */
package unnamed;

import android.os.Bundle;

import java.lang.ref.WeakReference;

public abstract class Tutorial
{

	private WeakReference<TutorialHost> hostRef;
	private boolean themed;
	private int step;

	/**
	 * Restores the step saved by saveState.
	 */
	protected Tutorial(TutorialHost host, Bundle savedInstanceState)
	{
		hostRef = new WeakReference<TutorialHost>(host);
		if (savedInstanceState != null)
			step = savedInstanceState.getInt("Tutorial_cs");
	}

	/**
	 * Only the game screen has a tutorial; other types return null.
	 */
	public static Tutorial create(TutorialType type, TutorialHost host, Bundle savedInstanceState)
	{
		Tutorial result = null;

		if (type == TutorialType.ET_GAME)
			result = new GameTutorial(host, savedInstanceState);

		return result;
	}

	protected int getStep()
	{
		return step;
	}

	protected void setStep(int step)
	{
		this.step = step;
	}

	protected TutorialHost getHost()
	{
		return hostRef != null ? hostRef.get() : null;
	}

	public abstract void show();

	public abstract void hide();

	public abstract int getId();

	public abstract void refresh();

	public void saveState(Bundle toSave)
	{
		toSave.putInt("Tutorial_cs", step);
	}

	public void applyTheme()
	{
		// Requires the host to still be referenced, since getHost returns null once it has been
		// collected.
		themed = AppUtils.isLandscape(getHost().getContext());
	}
}
