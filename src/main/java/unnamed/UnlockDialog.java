/*
 * Shows a dialog with ways to unlock content and reports the user's choice to the host activity.
 * showUnlockDialog packs the progress counts, icon, a result code and the dialog type into
 * arguments. onCreate reads them back, and onCreateView fills a progress bar, count labels and
 * type-dependent messages. Button taps pass through UnlockClickListener, and the +1 action through
 * PlusOneClickListener, into onButtonClicked, which dismisses the dialog and calls
 * UnlockResultHandler. A cancel reports UD_CANCEL.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;

import java.util.Locale;

public class UnlockDialog extends DialogFragment
{
	private UnlockResultHandler resultHandler;
	/**
	 * Package-visible because PlusOneClickListener passes it back to onButtonClicked.
	 */
	PlusOneButton plusOneButton;
	private Button unlockButton;
	private Button storeButton;
	private TextView currentCountLabel;
	private TextView neededCountLabel;
	private ImageView iconView;
	private ProgressBar progressBar;
	private UnlockClickListener clickListener;
	private ImageButton likeButton;
	private UnlockDialogType dialogType;

	private int currentCount;
	private int neededCount;
	private int drawableRes;
	/**
	 * Passed back to the handler with every result except like, which passes 2 instead.
	 */
	private int resultCode;


	/**
	 * Вызов диалога разблокировки
	 * @param activity текущая активити
	 * @param currentCount количество шагов, которые уже выполнены
	 * @param neededCount необходимое количество шагов
	 * @param drawableId иконка диалога
	 * @param resultCode код результата, передаваемый обработчику
	 * @param dialogType тип диалога
	 */

	public static void showUnlockDialog(final FragmentActivity activity, final int currentCount,
			final int neededCount, final int drawableId, final int resultCode,
			final UnlockDialogType dialogType)
	{
		final FragmentTransaction trs = activity.getSupportFragmentManager().beginTransaction();

		// Any earlier unlock dialog under this tag is removed, so a repeated call replaces it.
		final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(
				"DialogFragmentUnlock");
		if (prev != null)
		{
			trs.remove(prev);
		}
		trs.addToBackStack(null);

		DialogFragment unlockDialog = new UnlockDialog();
		Bundle args = unlockDialog.getArguments();
		if (args == null)
		{
			args = new Bundle();
		}
		args.putInt("retResult", resultCode);
		args.putInt("stCurrent", currentCount);
		args.putInt("stNeeded", neededCount);
		args.putInt("drawableId", drawableId);
		// The type travels as its ordinal and is rebuilt with values() in onCreate, so reordering
		// UnlockDialogType changes what stored arguments mean.
		args.putInt("dialog type", dialogType.ordinal());
			/*Передали всю информацию для диалогового окна в вргумент*/
		unlockDialog.setArguments(args);

		unlockDialog.show(trs, "DialogFragmentUnlock");
	}


	/**
	 * Обработчик нажатий по кнопкам
	 * @param v текущая кнопка
	 */
	final void onButtonClicked(final View v)
	{
		// Tags from onCreateView are 1 unlock, 2 like, 4 plus-one and 5 store; tag 3 maps to
		// UD_WATCH. Each branch dismisses before notifying, and dismiss does not trigger onCancel,
		// so the handler receives one result.
		final int id = (Integer) v.getTag();
		switch (id)
		{
			case 1:
				dismiss();
				resultHandler.onUnlockDialogResult(UnlockDialogResult.UD_OK, resultCode);
				break;
			case 2:
				// Like opens a fixed external page and records the like in user prefs. It then
				// reports with code 2 rather than resultCode and logs the action.
				AppUtils.openUrl("https://www.facebook.com/SampleWordsApp", getActivity());
				AppGlobal.getInstance().getSoundManager().markFbLiked();
				dismiss();
				resultHandler.onUnlockDialogResult(UnlockDialogResult.UD_LIKE, 2);
				Analytics.sendUserAction(UserAction.EUA_LIKE, "yes");
				break;
			case 3:
				dismiss();
				resultHandler.onUnlockDialogResult(UnlockDialogResult.UD_WATCH, resultCode);
				break;
			case 4:
				dismiss();
				resultHandler.onUnlockDialogResult(UnlockDialogResult.UD_PLUSONE, resultCode);
				break;
			case 5:
				dismiss();
				resultHandler.onUnlockDialogResult(UnlockDialogResult.UD_STORE, resultCode);
			default:;
		}
	}

	/**
	 * При добавлении к активити
	 * @public
	 * @param activity текущая активити
	 */

	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement UnlockResultHandler; otherwise attaching fails with
			// a ClassCastException naming it.
			resultHandler = (UnlockResultHandler) activity;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement IUDResultHandler");
		}
	}

	/**
	 * При отмене диалога
	 * @public
	 * @param dialog текущий диалог
	 */

	@Override
	public void onCancel(final DialogInterface dialog)
	{
		// A cancel reports UD_CANCEL together with the stored result code.
		resultHandler.onUnlockDialogResult(UnlockDialogResult.UD_CANCEL, resultCode);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.BaseDialog);

		// This requires the arguments from showUnlockDialog; otherwise the bundle is null.
		final Bundle bundle = getArguments();

			/*Получаем информацию для диалогового окна из аргумента*/
		resultCode = bundle.getInt("retResult");

		currentCount = bundle.getInt("stCurrent");
		neededCount = bundle.getInt("stNeeded");
		drawableRes = bundle.getInt("drawableId");
		// The ordinal indexes values(), so a number outside the enum's range throws here.
		dialogType = UnlockDialogType.values()[bundle.getInt("dialog type")];
		clickListener = new UnlockClickListener(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.dialog_unlock, container, false);
		// The listener is recreated for each view, because onDestroyView detaches the old one.
		clickListener = new UnlockClickListener(this);
		unlockButton = (Button) rootView.findViewById(R.id.btnOk);
		storeButton = (Button) rootView.findViewById(R.id.btnCancel);
		currentCountLabel = (TextView) rootView.findViewById(R.id.curtCountLabel);
		neededCountLabel = (TextView) rootView.findViewById(R.id.neededCountLabel);
		iconView = (ImageView) rootView.findViewById(R.id.icon);
		progressBar = (ProgressBar) rootView.findViewById(R.id.unlock_progress);

		// neededCount is the bar's maximum, e.g. 3 done of 5 needed fills three fifths of the bar.
		progressBar.setMax(neededCount);
		progressBar.setProgress(currentCount);

		unlockButton.setTag(1);
		// The button found by the cancel id acts as the store button, with tag 5.
		storeButton.setTag(5);

		unlockButton.setOnClickListener(clickListener);
		storeButton.setOnClickListener(clickListener);
		storeButton.setText(R.string.store_button_label);

		final Locale locale = AppUtils.getAppLocale();
		// Counts are formatted with the app's locale, so the digits follow that locale.
		currentCountLabel.setText(String.format(locale, "%d", currentCount));
		neededCountLabel.setText(String.format(locale, "%d", neededCount));
		iconView.setImageResource(drawableRes);

		likeButton = (ImageButton) rootView.findViewById(R.id.like);
		likeButton.setTag(2);
		likeButton.setOnClickListener(clickListener);

		plusOneButton = (PlusOneButton) rootView.findViewById(R.id.plusButton);
		plusOneButton.setTag(4);
		// The +1 button also carries tag 4 and the click listener. Its +1 action itself goes
		// through the PlusOneClickListener set in onResume.
		plusOneButton.setOnClickListener(clickListener);

		final View iFBLabel = rootView.findViewById(R.id.or);
		final View iTitleLabel = rootView.findViewById(R.id.simple_message);
		final View iStarsLabel = rootView.findViewById(R.id.star_message);

		// UDT_ADV shows only the plain message, and UDT_ADV_PLUS shows the plain and star
		// messages. UDT_INTER or any other type shows the "or" like label and hides the plain
		// message, leaving the star message as the layout sets it.
		switch (dialogType)
		{
			case UDT_ADV:
				iFBLabel.setVisibility(View.GONE);
				iTitleLabel.setVisibility(View.VISIBLE);
				iStarsLabel.setVisibility(View.GONE);
				break;
			case UDT_ADV_PLUS:
				iFBLabel.setVisibility(View.GONE);
				iTitleLabel.setVisibility(View.VISIBLE);
				iStarsLabel.setVisibility(View.VISIBLE);
				break;
			case UDT_INTER:
			default:
				iFBLabel.setVisibility(View.VISIBLE);
				iTitleLabel.setVisibility(View.GONE);
				break;
		}

		AppUtils.applyFont(unlockButton);
		AppUtils.applyFont(storeButton);

		AppUtils.applyFont(currentCountLabel);
		AppUtils.applyFont(neededCountLabel);

		AppUtils.applyFont((TextView) rootView.findViewById(R.id.or_like_label));
		AppUtils.applyFont((TextView) rootView.findViewById(R.id.simple_msg_label));
		AppUtils.applyFont((TextView) rootView.findViewById(R.id.star_msg_label));
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (clickListener != null)
		{
			// After detaching, late clicks on the destroyed view do nothing.
			clickListener.detach();
		}
	}

	/**
	 * Инициализация кнопки +1
	 * @public
	 */

	@Override
	public void onResume()
	{
		super.onResume();
		// This runs on every resume with a new listener and needs plusOneButton from onCreateView.
		// The listener starts the +1 intent with request code 10, then reports UD_PLUSONE.
		plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.example.wordsapp",
				new PlusOneClickListener(this));
	}

	/**
	 * При активации диалогового окна
	 * @public
	 */

	@Override
	public void onStart()
	{
		super.onStart();
	}
}
