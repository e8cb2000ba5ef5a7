/*
 * When a LifecycleDelegate arrives, passes it to zza.zza(fragment, ...), then runs every queued
 * LifecycleAction against zza.zzb(fragment) in list order.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.zza;
import com.google.android.gms.dynamic.zzf;

import java.util.Iterator;

public class PendingLifecycleRunner
  implements zzf
{
  final zza fragment;
  
  public PendingLifecycleRunner(zza paramFragment)
  {
    fragment = paramFragment;
  }
  
  @Override
  public void zza(LifecycleDelegate paramLifecycleDelegate)
  {
    zza.zza(fragment, paramLifecycleDelegate);
    Iterator localIterator = zza.zza(fragment).iterator();
    while (localIterator.hasNext()) {
      ((LifecycleAction)localIterator.next()).run(zza.zzb(fragment));
    }
    // Clearing only after all actions have run keeps them from being replayed on a later delegate;
    // the saved Bundle is then reset to null.
    zza.zza(fragment).clear();
    zza.zza(fragment, (Bundle)null);
  }
}
