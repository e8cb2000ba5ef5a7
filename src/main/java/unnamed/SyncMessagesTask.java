/*
 * Replays queued messages: each pending row is deserialized and sent again through the service
 * bus.
 */
package unnamed;

import android.database.Cursor;

public class SyncMessagesTask extends BaseTask
{
   @Override
   public void setUp()
   {
   }

   @Override
   public void handle(ServiceMessage msg)
   {
      try
      {
         requireAuth();
      }
      catch (TaskException te)
      {
         // When not signed in, the task returns and the queue is left untouched.
         return;
      }

      RetryStore queue = new RetryStore(getContext());
      Cursor cursor = queue.queryPending();

      try
      {
      while (cursor.moveToNext())
      {
         int id = cursor.getInt(cursor.getColumnIndex("_id"));
         try
         {
            String str = cursor.getString(cursor.getColumnIndex("message"));
            ServiceMessage m = (ServiceMessage) ServiceBus.deserialize(str);
            ServiceBus.send(getContext(), m);
         }
         finally
         {
            // Removed in finally, so a row that fails to deserialize or send is not tried again.
            queue.remove(id);
         }
      }
      }
      finally
      {
         cursor.close();
      }
   }

}
