/*
 * Queued lifecycle step that replays onInflate, with the stored activity, attribute bundle and
 * saved state, on the object returned by zza.zzb(fragment). getStage reports 0, lower than
 * CreateAction's 1. PendingLifecycleRunner runs queued steps in list order.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.zza;

public class InflateAction
  implements LifecycleAction
{
  final zza fragment;
  final Activity activity;
  final Bundle attrs;
  final Bundle savedState;
  
  public InflateAction(zza paramFragment, Activity paramActivity, Bundle paramAttrs, Bundle paramSavedState)
  {
    fragment = paramFragment;
    activity = paramActivity;
    attrs = paramAttrs;
    savedState = paramSavedState;
  }
  
  @Override
  public int getStage()
  {
    return 0;
  }
  
  @Override
  public void run(LifecycleDelegate paramLifecycleDelegate)
  {
    zza.zzb(fragment).onInflate(activity, attrs, savedState);
  }
}
