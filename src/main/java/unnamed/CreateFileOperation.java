/*
 * Creates a file inside a Drive folder and yields a DriveFileResult. zza casts its client to zzu
 * and calls execute. execute sets the service context on the change set's zzsL() object, then
 * builds the request and sends it with a DriveIdCallback wrapping this task. That callback turns
 * the returned drive id into a zzw, or reports a null file on error.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.internal.CreateFileRequest;
import com.google.android.gms.drive.internal.zzu;
import com.google.android.gms.drive.internal.zzy;
import com.google.android.gms.drive.zzh;

public class CreateFileOperation
  extends DriveFileResultTask
{
  final zzy driveFolder;
  final MetadataChangeSet changeSet;
  final int contentsId;
  final int flags;
  final zzh executionOptions;
  
  public CreateFileOperation(zzy paramDriveFolder, GoogleApiClient paramGoogleApiClient, MetadataChangeSet paramMetadataChangeSet, int paramContentsId, int paramFlags, zzh paramExecutionOptions)
  {
    super(paramGoogleApiClient);
    driveFolder = paramDriveFolder;
    changeSet = paramMetadataChangeSet;
    contentsId = paramContentsId;
    flags = paramFlags;
    executionOptions = paramExecutionOptions;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    changeSet.zzsL().setContext(paramService.getContext());
    // Argument order matters to CreateFileRequest: the parent folder's drive id, the
    // context-bearing metadata object, contents id, flags, then execution options.
    CreateFileRequest localCreateFileRequest = new CreateFileRequest(driveFolder.getDriveId(), changeSet.zzsL(), contentsId, flags, executionOptions);
    paramService.zzte().zza(localCreateFileRequest, new DriveIdCallback(this));
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
