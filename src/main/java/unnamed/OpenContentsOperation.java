/*
 * Opens a file's contents for an existing file operation. zza casts its client to zzu and calls
 * execute. execute sends an OpenContentsRequest built from fileOperation's drive id, the constant
 * 536870912 and the request id read via zzv.zza(fileOperation). A ContentsCallback holding this
 * operation and no progress listener goes with it.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.internal.OpenContentsRequest;
import com.google.android.gms.drive.internal.zzu;
import com.google.android.gms.drive.internal.zzv;

public class OpenContentsOperation
  extends DriveApiOperation
{
  final zzv fileOperation;
  
  public OpenContentsOperation(zzv paramFileOperation, GoogleApiClient paramGoogleApiClient)
  {
    super(paramGoogleApiClient);
    fileOperation = paramFileOperation;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    paramService.zzte().zza(new OpenContentsRequest(fileOperation.getDriveId(), 536870912, zzv.zza(fileOperation).getRequestId()), new ContentsCallback(this, null));
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
