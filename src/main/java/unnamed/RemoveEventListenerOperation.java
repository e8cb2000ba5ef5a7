/*
 * Sends a stored remove-event-listener request to the Drive service together with the listener
 * object to detach. zza casts its client to zzu and calls execute. execute passes the request, the
 * listener, a null third argument and a zzbu built around this operation to zzte().zza, so the
 * status comes back to this operation.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.internal.RemoveEventListenerRequest;
import com.google.android.gms.drive.internal.zzae;
import com.google.android.gms.drive.internal.zzbu;
import com.google.android.gms.drive.internal.zzt;
import com.google.android.gms.drive.internal.zzu;

public class RemoveEventListenerOperation
  extends zzt.zza
{
  final zzu driveService;
  final RemoveEventListenerRequest request;
  final zzae listener;
  
  public RemoveEventListenerOperation(zzu paramDriveService, GoogleApiClient paramGoogleApiClient, RemoveEventListenerRequest paramRemoveEventListenerRequest, zzae paramListener)
  {
    super(paramGoogleApiClient);
    driveService = paramDriveService;
    request = paramRemoveEventListenerRequest;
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
