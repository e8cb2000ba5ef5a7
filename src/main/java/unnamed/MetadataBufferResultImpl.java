/*
 * Holds a metadata listing result: a Status, a MetadataBuffer and a boolean flag. release frees
 * the buffer only when one is present.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.MetadataBuffer;

public class MetadataBufferResultImpl implements DriveApi.MetadataBufferResult
{
  private final Status status;
  private final MetadataBuffer metadataBuffer;
  private final boolean hasMore;
  
  public MetadataBufferResultImpl(Status paramStatus, MetadataBuffer paramMetadataBuffer, boolean paramBoolean)
  {
    status = paramStatus;
    metadataBuffer = paramMetadataBuffer;
    hasMore = paramBoolean;
  }
  
  @Override
  public MetadataBuffer getMetadataBuffer()
  {
    return metadataBuffer;
  }
  
  @Override
  public Status getStatus()
  {
    return status;
  }
  
  @Override
  public void release()
  {
    // ListEntriesCallback.onError and MetadataBufferResultTask pass a null buffer, so without this
    // check release would throw a NullPointerException on those results.
    if (metadataBuffer != null) {
      metadataBuffer.release();
    }
  }
}
