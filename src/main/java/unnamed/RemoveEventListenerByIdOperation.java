/*
 * Removes event listening for one drive id and event type without naming a listener object. zza
 * casts its client to zzu and calls execute. execute builds a RemoveEventListenerRequest from the
 * id and type and sends it through zzte().zza with a null listener, a null third argument and a
 * zzbu over this operation.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.RemoveEventListenerRequest;
import com.google.android.gms.drive.internal.zzbu;
import com.google.android.gms.drive.internal.zzt;
import com.google.android.gms.drive.internal.zzu;

public class RemoveEventListenerByIdOperation
  extends zzt.zza
{
  final zzu driveService;
  final DriveId driveId;
  final int eventType;
  
  public RemoveEventListenerByIdOperation(zzu paramDriveService, GoogleApiClient paramGoogleApiClient, DriveId paramDriveId, int paramInt)
  {
    super(paramGoogleApiClient);
    driveService = paramDriveService;
    driveId = paramDriveId;
    eventType = paramInt;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    paramService.zzte().zza(new RemoveEventListenerRequest(driveId, eventType), null, null, new zzbu(this));
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
