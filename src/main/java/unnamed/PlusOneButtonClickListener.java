/*
 * Forwards clicks to PlusOneDialogFragment.onButtonClick; detach clears the fragment reference
 * once the dialog's view is destroyed.
 */
package unnamed;

import android.view.View;

final class PlusOneButtonClickListener implements View.OnClickListener
{
    private PlusOneDialogFragment fragment;

    public PlusOneButtonClickListener(PlusOneDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    void detach()
    {
        this.fragment = null;
    }

    @Override
    public void onClick(View view)
    {
        this.fragment.onButtonClick(view);
    }
}
