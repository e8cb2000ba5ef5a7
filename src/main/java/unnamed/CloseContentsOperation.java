/*
 * Closes a file's contents through the Drive service. zza casts its client to zzu and calls
 * execute. execute builds a CloseContentsRequest from the request id read via
 * zzv.zza(fileOperation) and a false flag, then sends it to zzte().zza with a zzbu over this
 * operation.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.internal.CloseContentsRequest;
import com.google.android.gms.drive.internal.zzbu;
import com.google.android.gms.drive.internal.zzt;
import com.google.android.gms.drive.internal.zzu;
import com.google.android.gms.drive.internal.zzv;

public class CloseContentsOperation
  extends zzt.zza
{
  final zzv fileOperation;
  
  public CloseContentsOperation(zzv paramFileOperation, GoogleApiClient paramGoogleApiClient)
  {
    super(paramGoogleApiClient);
    fileOperation = paramFileOperation;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    paramService.zzte().zza(new CloseContentsRequest(zzv.zza(fileOperation).getRequestId(), false), new zzbu(this));
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
