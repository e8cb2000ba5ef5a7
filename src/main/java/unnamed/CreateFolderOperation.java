/*
 * Creates a subfolder under a Drive folder and yields a DriveFolderResult. zza casts its client to
 * zzu and calls execute. execute sets the service context on the change set's zzsL() object,
 * builds a CreateFolderRequest from the parent's drive id and that object, and sends it with a
 * DriveFolderCallback. The callback wraps the returned id in a zzy, or gives a null folder on
 * error.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.internal.CreateFolderRequest;
import com.google.android.gms.drive.internal.zzu;
import com.google.android.gms.drive.internal.zzy;

public class CreateFolderOperation
  extends DriveFolderResultTask
{
  final zzy driveFolder;
  final MetadataChangeSet changeSet;
  
  public CreateFolderOperation(zzy paramDriveFolder, GoogleApiClient paramGoogleApiClient, MetadataChangeSet paramMetadataChangeSet)
  {
    super(paramGoogleApiClient);
    driveFolder = paramDriveFolder;
    changeSet = paramMetadataChangeSet;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    changeSet.zzsL().setContext(paramService.getContext());
    paramService.zzte().zza(new CreateFolderRequest(driveFolder.getDriveId(), changeSet.zzsL()), new DriveFolderCallback(this));
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
