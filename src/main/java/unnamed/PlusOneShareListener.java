/*
 * Handles a +1 click by launching the supplied intent from the dialog's activity with request code
 * 10. It then reports true through onButtonClick, which also dismisses the dialog.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

class PlusOneShareListener implements PlusOneButton.OnPlusOneClickListener
{
    final PlusOneDialogFragment fragment;

    PlusOneShareListener(PlusOneDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPlusOneClick(Intent paramIntent)
    {
        this.fragment.getActivity().startActivityForResult(paramIntent, 10);
        this.fragment.onButtonClick(this.fragment.plusOneButton);
    }
}
