/*
 * Asks the Drive service to cancel pending actions named by a list given at construction. zza
 * casts its client to zzu and calls execute. execute wraps the list in a
 * CancelPendingActionsRequest and passes it to zzte().zza with a zzbu over this operation.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.internal.CancelPendingActionsRequest;
import com.google.android.gms.drive.internal.zzbu;
import com.google.android.gms.drive.internal.zzt;
import com.google.android.gms.drive.internal.zzu;

import java.util.List;

public class CancelPendingActionsOperation
  extends zzt.zza
{
  final zzu driveService;
  /**
   * Raw List handed unchanged to CancelPendingActionsRequest; no element type is checked here.
   */
  final List actionIds;
  
  public CancelPendingActionsOperation(zzu paramDriveService, GoogleApiClient paramGoogleApiClient, List paramList)
  {
    super(paramGoogleApiClient);
    driveService = paramDriveService;
    actionIds = paramList;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    paramService.zzte().zza(new CancelPendingActionsRequest(actionIds), new zzbu(this));
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
