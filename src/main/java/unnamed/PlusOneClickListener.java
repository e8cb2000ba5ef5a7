/*
 * Relays a +1 button click from UnlockDialog: it starts the given intent for a result with request
 * code 10, then reports the click as the dialog's plus-one button.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton.OnPlusOneClickListener;

class PlusOneClickListener implements OnPlusOneClickListener {

	final UnlockDialog dialog;

	PlusOneClickListener(final UnlockDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onPlusOneClick(final Intent intent) {
		dialog.getActivity().startActivityForResult(intent, 10);
		dialog.onButtonClicked(dialog.plusOneButton);
	}

}
