/*
 * Pairs a Status with a DriveId as a DriveIdResult. DriveIdResultTask builds it with a null id, so
 * the status must be checked before using getDriveId.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveId;

public class DriveIdResultImpl implements DriveApi.DriveIdResult
{
  private final Status status;
  private final DriveId driveId;
  
  public DriveIdResultImpl(Status paramStatus, DriveId paramDriveId)
  {
    status = paramStatus;
    driveId = paramDriveId;
  }
  
  @Override
  public DriveId getDriveId()
  {
    return driveId;
  }
  
  @Override
  public Status getStatus()
  {
    return status;
  }
}
