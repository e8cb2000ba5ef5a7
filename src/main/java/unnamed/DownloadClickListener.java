/*
 * Forwards button clicks to DownloadDialogFragment.onButtonClick, casting the view to Button.
 * detach clears the fragment reference once the dialog is destroyed.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

final class DownloadClickListener implements View.OnClickListener
{
    private DownloadDialogFragment fragment;

    public DownloadClickListener(DownloadDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    void detach()
    {
        this.fragment = null;
    }

    @Override
    public void onClick(View paramView)
    {
        this.fragment.onButtonClick((Button)paramView);
    }
}
