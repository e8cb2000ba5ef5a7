/*
 * Turns a drive-id response into a DriveFolderResult. On success zza wraps the returned drive id
 * in a zzy with Status.zzagC. onError pairs the given status with a null folder. Both results go
 * to callback.zzs.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zza;
import com.google.android.gms.drive.internal.OnDriveIdResponse;
import com.google.android.gms.drive.internal.zzd;
import com.google.android.gms.drive.internal.zzy;

public class DriveFolderCallback
  extends zzd
{
  private final zza.zzb callback;
  
  public DriveFolderCallback(zza.zzb paramCallback)
  {
    callback = paramCallback;
  }
  
  @Override
  public void onError(Status paramStatus)
  {
    callback.zzs(new DriveFolderResultImpl(paramStatus, null));
  }
  
  @Override
  public void zza(OnDriveIdResponse paramOnDriveIdResponse)
  {
    callback.zzs(new DriveFolderResultImpl(Status.zzagC, new zzy(paramOnDriveIdResponse.getDriveId())));
  }
}
