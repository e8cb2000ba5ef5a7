/*
 * Reacts to a Snackbar view animation. At start it calls a(70, 180) on the object from Snackbar.c.
 * At end it calls a(snackbar) on the object from Snackbar.d when that is not null, then passes
 * Snackbar.a(snackbar) to SnackbarQueueManager.onDismissed.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarAnimationListener
  extends ViewAnimationListenerAdapter
{
  final Snackbar snackbar;
  
  public SnackbarAnimationListener(Snackbar paramSnackbar)
  {
    super();
    snackbar = paramSnackbar;
  }
  
  @Override
  public void onAnimationEnd(View paramView)
  {
    if (Snackbar.d(snackbar) != null) {
      Snackbar.d(snackbar).a(snackbar);
    }
    SnackbarQueueManager.getInstance().onDismissed(Snackbar.a(snackbar));
  }
  
  @Override
  public void onAnimationStart(View paramView)
  {
    Snackbar.c(snackbar).a(70, 180);
  }
}
