/*
 * Creates a support ticket on the server from a TicketCreateMessage, registering the user first
 * when no API key is stored. A registration failure ends the task with a TicketResponseAction
 * event, adding extended_status for codes 50, 30 and 20. Otherwise the request carries subject,
 * description, device id, an optional attachment, device-info fields and a debug log dump, and is
 * POSTed. handleTicketResponse then reports the outcome, saves the returned ticket in TicketStore
 * and may post a local auto-reply note from a background thread.
 */
package unnamed;

import android.text.format.Time;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCreateTask extends BaseTask {

    @Override
    public void setUp() {
    }

    @Override
    public void handle(ServiceMessage taskRequest) throws TaskException {
        requireAuth();

        TicketCreateMessage ticketRequest = (TicketCreateMessage) taskRequest;
        DeviceRegistrar registrar = new DeviceRegistrar(getContext(),getConfig());
        // hasCachedSolutions only checks for a stored API key, so registration runs exactly when
        // none is stored.
        boolean reRegisterSilently = !registrar.hasCachedSolutions();
        int statusCode = -1;
        boolean registrationFailed = false;

        if (reRegisterSilently) {
            statusCode = registrar.register(ticketRequest.getName(), ticketRequest.getEmail());
            if(statusCode != 0){
                registrationFailed = true;
            }
        }
        if (registrationFailed){
            // These three codes come back from DeviceRegistrar unchanged and are passed on as
            // extended_status; every other failure sends the event without data.
            if(statusCode == 50 ||
                    statusCode == 30 ||
                    statusCode == 20){
                JSONObject handleTicketErrorObj = new JSONObject();
                try {
                    handleTicketErrorObj.put("extended_status",statusCode);
                } catch (JSONException e) { }
                sendEventWith("com.ralrolor.mobihelp.actions.TicketResponseAction", "Failed to process request", handleTicketErrorObj);
            }else{
                sendEvent("com.ralrolor.mobihelp.actions.TicketResponseAction", "Failed to process request");
            }

        }
        else{

            ApiRequest request = new ApiRequest("support/mobihelp/tickets?format=json&pt=android&sv=1.5.4");

            request.addAuthHeaders();
            request.addParam("helpdesk_ticket[source]", "8");
            request.addParam("helpdesk_ticket[subject]", ticketRequest.getSubject());
            // The device id is the same value DeviceRegistrar sends as device_uuid and
            // external_id.
            request.addParam("helpdesk_ticket[external_id]", getConfig().getDeviceId());
            request.addParam("helpdesk_ticket[ticket_body_attributes[description]]",
                ticketRequest.getDescription() );
            // An attachment is added only for a non-empty path; saveTicket later stores the same
            // path on the local ticket.
            if (ticketRequest.getAttachmentPath()!=null && !ticketRequest.getAttachmentPath().isEmpty()) {
                File file = new File(ticketRequest.getAttachmentPath());
                request.addFile("helpdesk_ticket[attachments][][resource]",file);
            }

            JSONObject deviceInfo = MobihelpUtils.getDeviceInfo(getContext());
            // addTicketFields and the debug dump read the same device-info object; a missing key
            // stops adding the remaining fields and is only logged.
            addTicketFields(request, deviceInfo);
            StringBuilder debugLogs = DebugLogger.get(getContext()).dump(deviceInfo);
            request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][debug_data][resource]", debugLogs);

            ApiResponse response = ApiClient.INSTANCE.send(request, HttpMethod.POST);
            handleTicketResponse(ticketRequest,response);
        }
    }

    private void addTicketFields(ApiRequest request, JSONObject deviceInfo) {
        try {
            request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][app_name]",
                    deviceInfo.getString("app_name"));
            request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][app_version]",
                    deviceInfo.getString("app_version"));
            request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][os]",
                    deviceInfo.getString("os"));
            request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][os_version]",
                    deviceInfo.getString("os_version"));
            request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][device_make]",
                    deviceInfo.getString("device_make"));
            request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][device_model]",
                    deviceInfo.getString("device_model"));
            request.addParam("helpdesk_ticket[mobihelp_ticket_info_attributes][sdk_version]",
                    deviceInfo.getString("mobihelp_sdk_version"));
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
    }


    private void handleTicketResponse(TicketCreateMessage ticketRequest,ApiResponse response) {
        // The debug logger is flushed before the response is checked, so this runs for every
        // outcome of the request.
        DebugLogger.get(getContext()).flush();
        // checkResponse returns true on failure and has already sent the event, so nothing more is
        // sent here; it parses the body only on a valid reply.
        if(!checkResponse(response)){

            try {
                // Only an object reply with success true is saved; a false flag or a JSON error
                // sends a single failure event.
                if(response.isObject() && response.getObject() != null && response.getObject().getBoolean("success")){
                    JSONObject responseObj= saveTicket(ticketRequest,response);
                    sendTrackWith("com.ralrolor.mobihelp.actions.TicketResponseAction","Sent Sucessfully",responseObj);
                }else{
                    sendEvent("com.ralrolor.mobihelp.actions.TicketResponseAction", "Ticket creation failed");
                }

            } catch (JSONException e) {
                Log.e("MOBIHELP", "Exception occured", e);
                sendEvent("com.ralrolor.mobihelp.actions.TicketResponseAction", "Ticket creation failed");
            }
        }
    }

    private boolean checkResponse(ApiResponse response) {
        boolean hasCheckFailed=true;
        if(!response.isSuccess()){
            sendEvent("com.ralrolor.mobihelp.actions.TicketResponseAction", "No Response Received from Server");
        }else{
            if(response.isInvalidConfiguration()){
                sendEvent("com.ralrolor.mobihelp.actions.TicketResponseAction", "Invalid configuration");
            }else{
                hasCheckFailed=false;
                response.parse();
            }
        }
        return hasCheckFailed;
    }




    /**
     * Copies the ticket.helpdesk_ticket object into TicketStore and returns ticket_id, ticket_desc
     * and tickt_time for the track message; a JSON error is logged and leaves that object partly
     * filled, yet the has-tickets flag is still set.
     */
    private JSONObject saveTicket(TicketCreateMessage ticketRequest, ApiResponse response) {
        JSONObject ticketResponse = new JSONObject();
        try {
            JSONObject ticket = response.getObject().getJSONObject("ticket").getJSONObject("helpdesk_ticket");

            if (ticketRequest.getAttachmentPath() != null && !ticketRequest.getAttachmentPath().isEmpty()) {
                // The local attachment path is put into the ticket JSON under EXTRA_FILE_PATH
                // before insertion.
                ticket.put("EXTRA_FILE_PATH", ticketRequest.getAttachmentPath());
            }

            TicketStore ticketStore = new TicketStore(getContext());
            ticketStore.insertTicket(ticket);

            sendAutoReply(ticketStore, ticket.getString("display_id"));
            ticketResponse.put("ticket_id",ticket.get("display_id"));
            ticketResponse.put("ticket_desc",ticket.get("description"));
            ticketResponse.put("tickt_time",ticket.get("created_at"));
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }

        if (!getConfig().hasTickets()) {
            getConfig().setHasTickets(true);
        }
        return ticketResponse;
    }

    /**
     * With auto-reply enabled, a new thread waits 2000 ms and then saves the note; an interrupted
     * wait is logged and the note is still saved, while this method returns at once.
     */
    private void sendAutoReply(final TicketStore ticketStore, final String displayId) {
        if (getConfig().isAutoReplyEnabled()) {
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        Log.e("MOBIHELP", "Exception occured", e);
                    }
                    Conversation autoReply = createAutoReply(displayId);
                    ticketStore.saveNote(autoReply);
                }
            });
            th.start();
        }
    }

    private Conversation createAutoReply(String displayId) {
        Conversation autoReply = new Conversation();
        String message = getContext().getString(StringResources.mobihelp_autoreply_message);

        autoReply.setBody(message);
        autoReply.setTicketId(displayId);
        // The creation time uses UTC in RFC 3339 form, and the note is marked outgoing, unread and
        // an auto-reply.
        Time now = new Time(Time.TIMEZONE_UTC);
        now.setToNow();
        autoReply.setCreatedAt(now.format3339(false));
        autoReply.setIncoming(false);
        autoReply.setRead(false);
        autoReply.setAutoReply(true);
        autoReply.setStatus("0");
        return autoReply;
    }
}
