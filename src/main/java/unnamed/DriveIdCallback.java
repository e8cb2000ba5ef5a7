/*
 * Turns a drive-id response into a DriveFileResult rather than a DriveIdResult. On success zza
 * wraps the id in a zzw with Status.zzagC. onError pairs the status with a null file. Both results
 * go to callback.zzs.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.zza;
import com.google.android.gms.drive.internal.OnDriveIdResponse;
import com.google.android.gms.drive.internal.zzd;
import com.google.android.gms.drive.internal.zzw;

public class DriveIdCallback
  extends zzd
{
  private final zza.zzb callback;
  
  public DriveIdCallback(zza.zzb paramCallback)
  {
    callback = paramCallback;
  }
  
  @Override
  public void onError(Status paramStatus)
  {
    callback.zzs(new DriveFileResultImpl(paramStatus, null));
  }
  
  @Override
  public void zza(OnDriveIdResponse paramOnDriveIdResponse)
  {
    callback.zzs(new DriveFileResultImpl(Status.zzagC, new zzw(paramOnDriveIdResponse.getDriveId())));
  }
}
