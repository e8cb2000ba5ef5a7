/*
 * Pairs a Status with a DriveFolder as a DriveFolderResult. DriveFolderCallback.onError and
 * DriveFolderResultTask build it with a null folder, so the status must be checked first.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveFolder;

public class DriveFolderResultImpl
  implements DriveFolder.DriveFolderResult
{
  private final Status status;
  private final DriveFolder driveFolder;
  
  public DriveFolderResultImpl(Status paramStatus, DriveFolder paramDriveFolder)
  {
    status = paramStatus;
    driveFolder = paramDriveFolder;
  }
  
  @Override
  public DriveFolder getDriveFolder()
  {
    return driveFolder;
  }
  
  @Override
  public Status getStatus()
  {
    return status;
  }
}
