/*
 * Operation built around a Status known up front. The constructor hands that Status to zza(Status)
 * right after super. execute, reached through zza(Api.zzb) after the usual cast to zzu, sends
 * nothing to the service.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.internal.zzt;
import com.google.android.gms.drive.internal.zzu;

@SuppressLint({"MissingRemoteException"})
public class StatusFailureOperation
  extends zzt.zza
{
  public StatusFailureOperation(GoogleApiClient paramGoogleApiClient, Status paramStatus)
  {
    super(paramGoogleApiClient);
    zza(paramStatus);
  }
  
  protected void execute(zzu paramService) {}
  
  @Override
  protected void zza(Api.zzb paramClient)
  {
    execute((zzu)paramClient);
  }
}
