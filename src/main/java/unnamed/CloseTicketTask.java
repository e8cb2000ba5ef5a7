/*
 * Closes a ticket on the server with a POST. When the reply carries a success flag, it marks the
 * ticket closed locally and notifies observers of the ticket and note URIs. handle uses the store
 * that setUp creates, so setUp must run first.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseTicketTask extends BaseTask
{
	private TicketStore ticketDao;

	@Override
	public void setUp()
	{
		ticketDao = new TicketStore(getContext());
	}

	@Override
	public void handle(ServiceMessage msg)
	{
		String ticketId = ((CloseTicketMessage) msg).getTicketId();

		try
		{
			if (ticketId != null && MobihelpUtils.isSignedIn(getContext(), false))
			{
				StringBuilder pb = new StringBuilder();
				// For ticket id "42" the path is support/mobihelp/tickets/42/close followed by the
				// query string.
				pb.append("support/mobihelp/tickets").append("/" + ticketId).append("/close?format=json&pt=android&sv=1.5.4");
				String path = pb.toString();
				ApiRequest request = new ApiRequest(path);
				request.setJsonFormat();
				ApiResponse response = ApiClient.INSTANCE.send(request, HttpMethod.POST);

				// A failed response or an invalid configuration skips every local change without
				// logging.
				if (response.isSuccess() && !response.isInvalidConfiguration())
				{
					JSONObject result = response.getObject();
					if (result.getBoolean("success"))
					{
						ticketDao.closeTicket(ticketId);
						getContext().getContentResolver().notifyChange(TicketStore.TICKETS_URI, null);
						getContext().getContentResolver().notifyChange(TicketStore.NOTES_URI, null);
						Log.i("MOBIHELP", "Hurray ! Closed Ticket!!!!");
					}
					else
					{
						Log.i("MOBIHELP", "Failed to close Ticket :(");
					}
				}
			}
		}
		catch (JSONException e)
		{
			Log.e("MOBIHELP", "Exception occured", e);
		}
		finally
		{
			// Sent in finally, so list listeners refresh after a success, a failure, a null id, a
			// missing sign-in or a JSON error.
			getBroadcaster().sendBroadcast(new Intent("com.ralrolor.mobihelp.actions.TicketListUpdatedAction"));
		}
	}

}
