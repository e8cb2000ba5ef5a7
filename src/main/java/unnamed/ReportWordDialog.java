/*
 * Shows a dialog for reporting a problem with one word and sends the report in the background. The
 * static show method packs the word id, text, translation and phonetic text into arguments, and
 * onCreate reads them back and builds the spinner labels. onCreateView wires the buttons, the
 * spinner and a comment watcher. Picking a reason rewrites the form through updateFormForReason,
 * and submit dismisses the dialog and hands a ReportRequest to ReportWordTask. The outcome goes to
 * the host activity, which must implement ReportWordResultHandler; it receives false on cancel or
 * when the show fails.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

/** диалог, который предоставляет возможность отправить сообщение о некорректности слова на сервер*/
public class ReportWordDialog extends DialogFragment
{
	/** типы сообщений об ошибке, по порядку позиций спинера*/
	private static final int[] spinnerLabelIds
		= new int[] {R.string.sor_word, R.string.sor_translation, R.string.sor_image, R.string.sor_phonetic, R.string.sor_sound};
	/** кнака "отправить"*/
	private Button submitButton;
	/** кнака "отмена"*/
	private Button cancelButton;
	/** лейбел над полем для ввода сообщения*/
	private TextView hintLabel;
	/** спинер для выбора категории ошибки*/
	private Spinner reasonSpinner;
	/** поле ввода предполагаемого правильного значения*/
	private EditText suggestionInput;
	/** поле ввода сообщения об ошибке*/
	private EditText commentInput;
	/** поле, содержащее элементы ввода*/
	private View commentLayout;
	/** идентификатор слова*/
	private int wordId;
	/** оригинальное слово, которое следует проверить*/
	private String wordText;
	/** фонетическая транскрипция для данного слова*/
	private String phonetic;
	/** перевод для данного слова*/
	private String translation;
	/** элементы выпадающего списка спинера*/
	private String[] spinnerItems;
	/** обработчик событий для кнопок*/
	private ReportWordClickListener buttonListener;
	/** обработчикк событий для спинера*/
	private ReportWordSpinnerListener spinnerListener;
	/** обработчик события завершения отправки сообщения об ошибке*/
	private ReportWordResultHandler resultHandler;


	/** показать диалог об ошибке в слове*/
	public static void showReportWordDialog(final FragmentActivity activity, int wordId, final String title,
			final String header, final String footer)
	{
		final FragmentTransaction trs = activity.getSupportFragmentManager().beginTransaction();

		// Any earlier dialog under the same tag is detached and removed in this transaction, so a
		// repeated call replaces it instead of stacking a second one.
		final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("MDFragment");
		if (prev != null)
		{
			trs.detach(prev);
			trs.remove(prev);
		}
		// Adding the transaction to the back stack lets the Back key pop it.
		trs.addToBackStack(null);

		final DialogFragment reportDialog = new ReportWordDialog();
		// A freshly constructed fragment has no arguments yet, so a new Bundle is normally created
		// here.
		Bundle args = reportDialog.getArguments();
		if (args == null)
		{
			args = new Bundle();
		}
		final UserPrefs sm = AppGlobal.getInstance().getSoundManager();
		// In right-to-left mode header and footer swap roles: with rtl true the footer is stored
		// as the translation and the header as the phonetic text.
		final boolean rtl = sm.isRtl();

		// These keys must match the ones read in onCreate: ba0 is the id, ba1 the word text, ba3
		// the translation and ba2 the phonetic text.
		args.putInt("dfrw_ba0", wordId);
		args.putString("dfrw_ba1", title);
		args.putString("dfrw_ba3", rtl ? footer : header); //translation
		args.putString("dfrw_ba2", rtl ? header : footer); //phonetics
		reportDialog.setArguments(args);
		// show can throw IllegalStateException when the fragment manager refuses the commit. The
		// activity is then told false directly, which needs it to implement
		// ReportWordResultHandler or the cast throws.
		try
		{
			reportDialog.show(trs, "MDFragment");
		}
		catch (final IllegalStateException ex)
		{
			((ReportWordResultHandler)activity).onReportWordDialogResult(false);
		}
	}

	/** обработчик нажатий по клавишам*/
	void onButtonClicked(final Button view)
	{
		// Dismissing first makes both buttons close the dialog. DialogFragment.dismiss does not
		// call onCancel, so only the submit path leads to a result. Tags from onCreateView pick
		// the action: 1 is submit and 2 is cancel.
		dismiss();
		final int id = (Integer) view.getTag();
		switch (id)
		{
			case 1:
				submitReport();
				break;
			case 2: /* do nothing - the dialog is already dismissed */
			default:
				break;
		}
	}

	/** отправить запрос об ошибке в слове */
	private void submitReport()
	{
		final ReportRequest req;
		// Only the word reason uses the app's language code; the other four reasons send "en".
		final String lang = AppGlobal.getInstance().getSoundManager().getLangCode();
		final String suggestion = suggestionInput.getText().toString();
		final String comment = commentInput.getText().toString();

		// Spinner positions follow the spinnerLabelIds order: 0 word, 1 translation, 2 image, 3
		// phonetic, 4 sound.
		switch (reasonSpinner.getSelectedItemPosition())
		{
			case 0: /* word */
				req = new ReportRequest(wordId, lang, "wrong_word", wordText, comment, suggestion);
				break;
			case 1: /* translation */
				req = new ReportRequest(wordId, "en", "wrong_translation", translation, comment, suggestion);
				break;
			case 2: /* image */
				// Image and sound reports send an empty comment, because their comment area is
				// hidden in updateFormForReason.
				req = new ReportRequest(wordId, "en", "wrong_image", translation, "", suggestion);
				break;
			case 3: /* phonetic */
				// The phonetic report joins the translation and the bracketed phonetic text, e.g.
				// "cat" and "[kat]" give "cat[kat]".
				req = new ReportRequest(wordId, "en", "wrong_phoneme", "" + translation + phonetic,
						comment, suggestion);
				break;
			case 4: /* sound */
				req = new ReportRequest(wordId, "en", "wrong_sound", translation, "", suggestion);
				break;
			// Any other position only logs an error, and no request is sent.
			default: /* invalid!!! */
				req = null;
				Log.e("MDFragment", "reportWord >> invalid spinner position");
				break;
		}
		if (req != null)
		{
			sendReportRequest(req);
		}
		// Submit is disabled after the attempt, whether or not a request was built.
		submitButton.setEnabled(false);
	}

	/** обновить видимость отдельных элементов (и кнопки возможность отправки)
	 *  при изменении состояния выпадающего списка типов */
	void updateFormForReason(final int position)
	{
		boolean enableSubmit = false;
		// Switching reason clears the comment, so text typed for one reason is not sent under
		// another.
		commentInput.setText("");
		switch (position)
		{
			case 0: /* word */
				// For the word and translation reasons the hint shows the current value in
				// parentheses, e.g. "(cat)". Submit stays off until text is entered.
				hintLabel.setText(getString(R.string.how_correct));
				commentInput.setHint("(" + wordText + ")");
				commentLayout.setVisibility(View.VISIBLE);
				enableSubmit = false;
				break;
			case 1: /* translation */
				hintLabel.setText(getString(R.string.how_correct));
				commentInput.setHint("(" + translation + ")");
				commentLayout.setVisibility(View.VISIBLE);
				enableSubmit = false;
				break;
			case 2: /* image */
				// Image and sound need no text, so the input area is hidden and submit is enabled
				// at once.
				commentLayout.setVisibility(View.GONE);
				enableSubmit = true;
				break;
			case 3: /* phonetic */
				hintLabel.setText(getString(R.string.your_variant));
				// The phonetic hint is the bracketed form built in onCreate.
				commentInput.setHint(phonetic);
				commentLayout.setVisibility(View.VISIBLE);
				enableSubmit = false;
				break;
			case 4: /* sound */
				commentLayout.setVisibility(View.GONE);
				enableSubmit = true;
				break;
			// An unknown position logs the error and still enables submit.
			default:
				Log.e("MDFragment", "reportWord >> invalid spinner position");
				enableSubmit = true;
				break;
		}
		this.submitButton.setEnabled(enableSubmit);
	}

	/** отправка запроса*/
	private void sendReportRequest(final ReportRequest req)
	{
		// Each send gets a new task that holds resultHandler, the activity captured in onAttach.
		final ReportWordTask task = new ReportWordTask(resultHandler);
		// The array is created as ReportRequest[] because ReportWordTask.doInBackground casts its
		// Object[] to that type.
		task.execute(new ReportRequest[]{req});
	}

	/** обновить видимость кнопки отправки при изменении текста сообщения*/
	void updateSubmitEnabled(final String text)
	{
		// Only reasons with a visible comment field tie submit to non-empty text. For image and
		// sound the state set by updateFormForReason is left as it is.
		switch (reasonSpinner.getSelectedItemPosition())
		{
			case 0: /* word */
			case 1: /* translation */
			case 3: /* phonetic */
				submitButton.setEnabled(text.length() != 0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement ReportWordResultHandler; otherwise attaching fails
			// with a ClassCastException naming the activity.
			resultHandler = (ReportWordResultHandler) activity;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement IRWResultHandler");
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog)
	{
		// A cancel through the Back key reports false. Outside touches cannot cancel, since
		// onCreateView turns that off.
		resultHandler.onReportWordDialogResult(false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This requires the arguments set by showReportWordDialog; for a fragment created any
		// other way the bundle is null here.
		Bundle bundle = getArguments();
		wordId = bundle.getInt("dfrw_ba0");
		wordText = bundle.getString("dfrw_ba1");
		// The phonetic text is wrapped in brackets once, e.g. "kat" becomes "[kat]". That form is
		// used for both the hint and the report.
		phonetic = "[" + bundle.getString("dfrw_ba2") + "]";
		translation = bundle.getString("dfrw_ba3");

		setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
		// These listeners are replaced again in onCreateView, and the views use the later ones.
		buttonListener = new ReportWordClickListener(this);
		spinnerListener = new ReportWordSpinnerListener(this);
		spinnerItems = new String[spinnerLabelIds.length];

		// Labels are resolved in spinnerLabelIds order. The first two then get the word and the
		// translation appended, e.g. the word label plus " (cat)".
		for (int i = 0; i < spinnerLabelIds.length; ++i)
		{
			spinnerItems[i] = getResources().getString(spinnerLabelIds[i]);
		}
		spinnerItems[0] += " (" + wordText + ")";
		spinnerItems[1] += " (" + translation + ")";
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		/* così non si può mai cliccare il di fuori del dialog per chiudere*/
		getDialog().setCanceledOnTouchOutside(false);

		final View rootView = inflater.inflate(R.layout.dialog_report_word, container, false);
		// Fresh listeners are made for each new view, because onDestroyView detaches the previous
		// ones.
		buttonListener = new ReportWordClickListener(this);
		spinnerListener = new ReportWordSpinnerListener(this);

		submitButton = (Button) rootView.findViewById(R.id.btnOk);
		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
		hintLabel = (TextView) rootView.findViewById(R.id.label_hint);
		commentLayout = rootView.findViewById(R.id.layComment);
		reasonSpinner = (Spinner) rootView.findViewById(R.id.spReason);

		submitButton.setText(R.string.report_dlg_submit);
		// Tags 1 and 2 are the values onButtonClicked switches on.
		submitButton.setTag(1);
		cancelButton.setTag(2);
		submitButton.setOnClickListener(buttonListener);
		cancelButton.setOnClickListener(buttonListener);

		suggestionInput = (EditText) rootView.findViewById(R.id.etNewWord);
		commentInput = (EditText) rootView.findViewById(R.id.etComment);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.dialog_report_spinner_view, spinnerItems);
		adapter.setDropDownViewResource(R.layout.dialog_report_spinner_view_dl);

		// The selection listener is set before the adapter and the initial selection, so the
		// spinner's report of position 0 reaches updateFormForReason.
		reasonSpinner.setOnItemSelectedListener(spinnerListener);
		reasonSpinner.setAdapter(adapter);
		reasonSpinner.setSelection(0);

		// Submit starts disabled until a reason that needs no text is chosen or a comment is
		// typed.
		submitButton.setEnabled(false);
		// Text changes in the comment field are observed by a ReportWordTextWatcher that is given
		// this dialog.
		commentInput.addTextChangedListener(new ReportWordTextWatcher(this));
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Detaching makes late clicks or selections on the destroyed view do nothing, instead of
		// reaching a dialog whose views are gone.
		if (buttonListener != null)
		{
			buttonListener.detach();
		}
		if (spinnerListener != null)
		{
			spinnerListener.detach();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
}
