/*
 * Opens a Drive file's contents in a caller-chosen mode, with an optional progress listener. zza
 * casts its client to zzu and calls execute. execute sends an OpenContentsRequest built from the
 * file's drive id, the mode and 0. A ContentsCallback holding this operation and the listener goes
 * with it.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.internal.OpenContentsRequest;
import com.google.android.gms.drive.internal.zzu;
import com.google.android.gms.drive.internal.zzw;

public class DownloadContentsOperation
  extends DriveApiOperation
{
  final zzw driveFile;
  final int accessMode;
  final DriveFile.DownloadProgressListener progressListener;
  
  public DownloadContentsOperation(zzw paramDriveFile, GoogleApiClient paramGoogleApiClient, int paramInt, DriveFile.DownloadProgressListener paramDownloadProgressListener)
  {
    super(paramGoogleApiClient);
    driveFile = paramDriveFile;
    accessMode = paramInt;
    progressListener = paramDownloadProgressListener;
  }
  
  protected void execute(zzu paramService)
    throws RemoteException
  {
    // The value returned by zzte().zza has zztj() called on it, and that result is passed to this
    // operation's zza.
    zza(paramService.zzte().zza(new OpenContentsRequest(driveFile.getDriveId(), accessMode, 0), new ContentsCallback(this, progressListener)).zztj());
  }
  
  @Override
  protected void zza(Api.zzb paramClient)
    throws RemoteException
  {
    execute((zzu)paramClient);
  }
}
