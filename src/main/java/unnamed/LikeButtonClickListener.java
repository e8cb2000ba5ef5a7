/*
 * Forwards clicks to LikeDialogFragment.onButtonClick, casting the view to ImageButton. detach
 * clears the fragment reference when the dialog's view is destroyed.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

final class LikeButtonClickListener implements View.OnClickListener
{
    private LikeDialogFragment fragment;

    public LikeButtonClickListener(LikeDialogFragment fragment)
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
        this.fragment.onButtonClick((ImageButton) view);
    }
}
