/*
 * Sends an add-event-listener request to the Drive service without a listener object. zza casts
 * the client it receives to zzu and calls execute.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.internal.AddEventListenerRequest;
import com.google.android.gms.drive.internal.zzbu;
import com.google.android.gms.drive.internal.zzt;
import com.google.android.gms.drive.internal.zzu;

public class AddEventListenerNoListenerOperation
  extends zzt.zza
{
  final zzu driveService;
  final AddEventListenerRequest request;
  
  public AddEventListenerNoListenerOperation(zzu paramDriveService, GoogleApiClient paramGoogleApiClient, AddEventListenerRequest paramAddEventListenerRequest)
  {
    super(paramGoogleApiClient);
    driveService = paramDriveService;
    request = paramAddEventListenerRequest;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    // The listener and the third argument are both null here; only the request and a zzbu wrapping
    // this operation go through zzte().zza, and the zzbu is how the call's outcome is reported
    // back.
    paramService.zzte().zza(request, null, null, new zzbu(this));
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
