/*
 * Converts a list-entries response into a MetadataBufferResult for the waiting callback. On
 * success zza wraps zztt() in a new MetadataBuffer and sends it with Status.zzagC and the zztu()
 * boolean. onError sends the status with a null buffer and false.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zza;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.internal.OnListEntriesResponse;
import com.google.android.gms.drive.internal.zzd;

public class ListEntriesCallback
  extends zzd
{
  private final zza.zzb callback;
  
  public ListEntriesCallback(zza.zzb paramCallback)
  {
    callback = paramCallback;
  }
  
  @Override
  public void onError(Status paramStatus)
  {
    callback.zzs(new MetadataBufferResultImpl(paramStatus, null, false));
  }
  
  @Override
  public void zza(OnListEntriesResponse paramOnListEntriesResponse)
  {
    MetadataBuffer localMetadataBuffer = new MetadataBuffer(paramOnListEntriesResponse.zztt());
    callback.zzs(new MetadataBufferResultImpl(Status.zzagC, localMetadataBuffer, paramOnListEntriesResponse.zztu()));
  }
}
