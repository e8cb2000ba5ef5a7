/*
 * Asks whether to study a locked word and reports the answer to the host activity as a boolean.
 * showWordLockedDialog replaces any earlier instance and shows a new one. onCreateView tags the
 * confirm button true and the cancel button false, and taps go through WordLockedClickListener
 * into onButtonClicked. A cancel, or a show that fails with IllegalStateException, reports false.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class WordLockedDialog extends DialogFragment
{
	private Button confirmButton;
	private Button cancelButton;
	private WordLockedResultHandler resultHandler;
	private WordLockedClickListener clickListener;


	/** Сформировать и показать диалоговое окно для интерактивной блокировки слова*/
	public static void showWordLockedDialog(final FragmentActivity activity)
	{

		final FragmentTransaction trs = activity.getSupportFragmentManager().beginTransaction();

		// Any earlier dialog under this tag is detached and removed, so a repeated call replaces
		// it.
		final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("WLDFragment");
		if (prev != null)
		{
			trs.detach(prev);
			trs.remove(prev);
		}
		trs.addToBackStack(null);

		DialogFragment wdialogf = new WordLockedDialog();
		Bundle args = wdialogf.getArguments();

		if (args == null)
		{
			args = new Bundle();
		}
		// The dialog reads no arguments; an empty Bundle is still set.
		wdialogf.setArguments(args);

		try
		{
			// If the commit is refused, the activity gets false directly, which needs it to
			// implement WordLockedResultHandler.
			wdialogf.show(trs, "WLDFragment");
		}
		catch (final IllegalStateException ex)
		{
			((WordLockedResultHandler)activity).onWordLockedDialogResult(false);
		}
	}

	/** обработчик нажатий по клавишам*/
	void onButtonClicked(final Button v)
	{
		// Dismiss comes first and does not call onCancel, so a tap sends exactly one result.
		dismiss();
		// The Boolean tag is the answer: true from the confirm button, false from the cancel
		// button.
		final boolean result = (Boolean) v.getTag();
		resultHandler.onWordLockedDialogResult(result);
	}

	/** привязка к активити */
	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement WordLockedResultHandler; otherwise attaching fails
			// with a ClassCastException naming it.
			resultHandler = (WordLockedResultHandler) activity;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement IWLDResultHandler");
		}
	}

	/** обработка вызова onCancel*/
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		// A cancel counts as declining, so the handler gets false.
		resultHandler.onWordLockedDialogResult(false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.BaseDialog);

		clickListener = new WordLockedClickListener(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.dialog_word_locked, container, false);
		// The listener is recreated for each view, because onDestroyView detaches the previous one
		// so late clicks are ignored.
		clickListener = new WordLockedClickListener(this);
		confirmButton = (Button) rootView.findViewById(R.id.btnOk);
		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);

		confirmButton.setText(R.string.wrd_will_study);
		// The tags must be Boolean, because onButtonClicked casts them to Boolean.
		confirmButton.setTag(true);
		cancelButton.setTag(false);

		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		AppUtils.applyFont(confirmButton);
		AppUtils.applyFont(cancelButton);
		AppUtils.applyFont((TextView) rootView.findViewById(R.id.description));
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (clickListener != null)
		{
			clickListener.detach();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
}
