package unnamed;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Base for tutorial overlays; the step saved under Tutorial_cs is the only state written to a
 * Bundle.
 */
public abstract class Tutorial
{

	private WeakReference<TutorialHost> hostRef;
	private boolean themed;
	private int step;

	/**
	 * Always returns null; no type is matched.
	 */
	public static Tutorial create(TutorialType type, TutorialHost host, Bundle savedInstanceState)
	{
		Tutorial result = null;

		return result;
	}

	private TutorialHost getHost()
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
		// Needs a live host: a null reference or collected host throws.
		themed = AppUtils.isLandscape(getHost().getContext());
	}
}
