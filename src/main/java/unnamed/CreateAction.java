/*
 * Queued lifecycle step that replays onCreate, with the stored saved-state Bundle, on the object
 * returned by zza.zzb(fragment). getStage reports 1, against 0 for InflateAction.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.zza;

public class CreateAction
  implements LifecycleAction
{
  final zza fragment;
  final Bundle savedState;
  
  public CreateAction(zza paramFragment, Bundle paramBundle)
  {
    fragment = paramFragment;
    savedState = paramBundle;
  }
  
  @Override
  public int getStage()
  {
    return 1;
  }
  
  @Override
  public void run(LifecycleDelegate paramLifecycleDelegate)
  {
    zza.zzb(fragment).onCreate(savedState);
  }
}
