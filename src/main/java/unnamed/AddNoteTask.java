package unnamed;

import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task invoked by AddNote messages. It constructs the network request and hands
 * over the <br/>
 * response handling to <code>onNoteResponse</code>. <br/>
 * <br/>
 * <b>Postconditions</b> <br/>
 * <li>Response: On success the note attributes are saved into internal db</li>
 */
public class AddNoteTask extends BaseTask
{
	TicketStore noteDao;

	/**
	 * Interprets the response provided by the network request and takes actions
	 * appropriately. On a successful response it clears the suspended flag, and
	 * on a valid, non-empty response it stores the note into internal db.
	 * 
	 * @param response
	 *            - The response object provided by the API client
	 */
	private void onNoteResponse(AddNoteMessage m, ApiResponse response)
	{
		response.parse();

		if (response.isSuccess() == false || response.isInvalidConfiguration())
			return;

		try
		{
			getConfig().setAccountSuspended(false);
			
			if (!response.hasJsonBody())
				return;
			
			JSONObject json = response.getObject();
			if (json.getBoolean("success"))
			{
				// Notes with blank text are not saved locally, though the server accepted them.
				if(!m.getNoteText().trim().isEmpty())
				{
					JSONObject notesJson = json.getJSONObject("item").getJSONObject("note");					
					noteDao = new TicketStore(getContext());
					Conversation n = new Conversation();
					n.setNoteText(m.getNoteText());
					n.setRemoteId(notesJson.getString("id"));
					n.setBody(m.getBody());
					n.setTicketId(m.getTicketId());
					// The saved note takes its id, creation time and source from the response and
					// its text and body from the message.
					n.setCreatedAt(MobihelpUtils.parseDate(notesJson.getString("created_at")));
					n.setIncoming(true);
					n.setPrivate(false);
					n.setRead(false);
					n.setSource(notesJson.getString("source"));
					n.setPending(false);
					noteDao.saveNote(n);
				}
			}
		}
		catch (JSONException e)
		{
			Log.e("MOBIHELP", "Exception occured", e);
		}
	}

	@Override
	public void setUp()
	{
	}

	// Builds up the request params
	@Override
	public void handle(ServiceMessage msg) throws TaskException
	{
		AddNoteMessage m = (AddNoteMessage) msg;
		// Throws TaskException before any request is built when not signed in.
		requireAuth();

		String path = "support/mobihelp/tickets/" + m.getTicketId() + "/notes?format=json&pt=android&sv=1.5.4";
		ApiRequest request = new ApiRequest(path);
		request.setJsonFormat();
		request.addParam("helpdesk_note[private]", "false");
		request.addParam("helpdesk_note[note_body_attributes][body]", m.getBody());
		request.addParam("helpdesk_note[incoming]", "true");
		request.addParam("helpdesk_note[source]", "10");

		// The file is attached only for a non-empty path.
		if (m.getAttachmentPath() != null && !m.getAttachmentPath().isEmpty())
			request.addFile("helpdesk_note[attachments][resource]", new File(m.getAttachmentPath()));

		ApiResponse response = ApiClient.INSTANCE.send(request, HttpMethod.POST);
		onNoteResponse(m, response);
	}
}
