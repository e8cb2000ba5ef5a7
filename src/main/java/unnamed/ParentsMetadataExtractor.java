/*
 * Pairs the key "parentsExtraHolder", returned by zztD, with zzb, which hands the given DataHolder
 * to zzm.zze.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.metadata.internal.zze;
import com.google.android.gms.drive.metadata.internal.zzm;

public final class ParentsMetadataExtractor
  implements zze.zza
{
  @Override
  public void zzb(DataHolder paramDataHolder)
  {
    zzm.zze(paramDataHolder);
  }
  
  @Override
  public String zztD()
  {
    return "parentsExtraHolder";
  }
}
