package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the report dialog's comment field and lets the dialog enable its submit button.
 */
final class ReportWordTextWatcher implements TextWatcher
{
	private final ReportWordDialog dialog;

	public ReportWordTextWatcher(ReportWordDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		dialog.updateSubmitEnabled(s.toString());
	}
}
