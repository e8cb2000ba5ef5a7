/*
 * On each layout change, calls Snackbar.b(snackbar), then passes null to a on the object from
 * Snackbar.c; the bounds arguments are ignored.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarLayoutListener
  implements SnackbarLayoutChangeListener
{
  final Snackbar snackbar;
  
  public SnackbarLayoutListener(Snackbar paramSnackbar)
  {
    snackbar = paramSnackbar;
  }
  
  @Override
  public void onLayoutChange(View paramView, int paramLeft, int paramTop, int paramRight, int paramBottom)
  {
    Snackbar.b(snackbar);
    Snackbar.c(snackbar).a(null);
  }
}
