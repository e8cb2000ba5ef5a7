/*
 * Sends a stored add-event-listener request to the Drive service together with a listener object.
 * zza casts the client it receives to zzu and delegates to execute. execute calls zzte().zza with
 * the request, the listener, a null third argument and a zzbu built around this operation, so the
 * call's status comes back to this operation.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.internal.AddEventListenerRequest;
import com.google.android.gms.drive.internal.zzae;
import com.google.android.gms.drive.internal.zzbu;
import com.google.android.gms.drive.internal.zzt;
import com.google.android.gms.drive.internal.zzu;

public class AddEventListenerOperation
  extends zzt.zza
{
  final zzu driveService;
  final AddEventListenerRequest request;
  final zzae listener;
  
  public AddEventListenerOperation(zzu paramDriveService, GoogleApiClient paramGoogleApiClient, AddEventListenerRequest paramAddEventListenerRequest, zzae paramListener)
  {
    super(paramGoogleApiClient);
    driveService = paramDriveService;
    request = paramAddEventListenerRequest;
    listener = paramListener;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    paramService.zzte().zza(request, listener, null, new zzbu(this));
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
