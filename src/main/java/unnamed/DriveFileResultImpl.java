/*
 * Pairs a Status with a DriveFile as a DriveFileResult. The error paths shown build it with a null
 * file, so getDriveFile is null on those results.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;

public class DriveFileResultImpl
  implements DriveFolder.DriveFileResult
{
  private final Status status;
  private final DriveFile driveFile;
  
  public DriveFileResultImpl(Status paramStatus, DriveFile paramDriveFile)
  {
    status = paramStatus;
    driveFile = paramDriveFile;
  }
  
  @Override
  public DriveFile getDriveFile()
  {
    return driveFile;
  }
  
  @Override
  public Status getStatus()
  {
    return status;
  }
}
