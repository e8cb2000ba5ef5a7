/*
 * Closes a file's contents and applies a metadata change set in one Drive call. zza casts its
 * client to zzu and calls execute. execute builds a CloseContentsAndUpdateMetadataRequest from the
 * drive id, request id and zzsv() value read through zzv.zza(fileOperation), the change set's
 * zzsL() object and the callback, then sends it with a zzbu over this operation.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.internal.CloseContentsAndUpdateMetadataRequest;
import com.google.android.gms.drive.internal.zzbu;
import com.google.android.gms.drive.internal.zzt;
import com.google.android.gms.drive.internal.zzu;
import com.google.android.gms.drive.internal.zzv;
import com.google.android.gms.drive.zzi;

public class CloseContentsAndUpdateMetadataOperation
  extends zzt.zza
{
  final zzv fileOperation;
  final MetadataChangeSet changeSet;
  final zzi callback;
  
  public CloseContentsAndUpdateMetadataOperation(zzv paramFileOperation, GoogleApiClient paramGoogleApiClient, MetadataChangeSet paramMetadataChangeSet, zzi paramCallback)
  {
    super(paramGoogleApiClient);
    fileOperation = paramFileOperation;
    changeSet = paramMetadataChangeSet;
    callback = paramCallback;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    // The service context is set on the zzsL() object before that same object is read again for
    // the request, so the request carries it with the context already in place.
    changeSet.zzsL().setContext(paramService.getContext());
    paramService.zzte().zza(new CloseContentsAndUpdateMetadataRequest(zzv.zza(fileOperation).getDriveId(), changeSet.zzsL(), zzv.zza(fileOperation).getRequestId(), zzv.zza(fileOperation).zzsv(), callback), new zzbu(this));
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
