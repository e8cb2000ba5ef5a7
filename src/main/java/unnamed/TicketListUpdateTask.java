/*
 * Pulls the ticket list, or one ticket, from the server and merges it into TicketStore, at most
 * once per poll interval. handle checks for an API key, staleness and network, then builds the
 * tickets URL with the device id. An array reply goes to processTickets and an object reply to
 * processTicket, which updates known tickets, inserts new ones with their notes and refreshes the
 * unread count. The list-updated broadcast is sent in finally on every path, while the track
 * message follows only when an API key exists.
 */
package unnamed;

import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListUpdateTask extends BaseTask{

    /**
     * Created in setUp, which must run before handle.
     */
    private TicketStore ticketStore;

    @Override
    public void setUp() {
        ticketStore = new TicketStore(getContext());
    }

    @Override
    public void handle(ServiceMessage taskRequest) {
        TicketListUpdateMessage tlReq = (TicketListUpdateMessage) taskRequest;

        String ticketId = tlReq.getTicketId();
        try {
            if (getConfig().getApiKey().isEmpty()) {
                // Returning here still sends the broadcast from finally but skips the track
                // message.
                return;
            }
            if (isTicketListStale(tlReq) && MobihelpUtils.isNetworkAvailable(getContext(), false)) {

                StringBuilder sb = new StringBuilder();
                // A ticket id adds one path segment: id 42 gives support/mobihelp/tickets/42,
                // followed by the query and device_uuid.
                sb.append("support/mobihelp/tickets")
                  .append(ticketId != null ? "/" + ticketId : "")
                  .append("?format=json&pt=android&sv=1.5.4")
                  .append("&device_uuid=").append(getConfig().getDeviceId());

                String url = sb.toString();

                ApiRequest request = new ApiRequest(url);

                request.addAuthHeaders();
                ApiResponse response = ApiClient.INSTANCE.send(request);
                response.parse();

                if (response.isSuccess() && !response.isInvalidConfiguration()) {
                    getConfig().setAccountSuspended(false);
                    if (response.isArray()) {
                        processTickets(response.getArray());
                    } else {
                        processTicket(response.getObject(), ticketStore.getTicketIds());
                    }
                }

                // The poll time is stamped after every request, even one that failed, so the next
                // attempt waits a full interval.
                clearTicketListTime();
            }
        }finally{
           getBroadcaster().sendBroadcast(new Intent("com.ralrolor.mobihelp.actions.TicketListUpdatedAction"));
        }

        sendTrack("com.ralrolor.mobihelp.actions.TicketListUpdatedAction","Updated Sucessfully");
    }



    private void processTickets(JSONArray jsonArray) {
        // Known ids are read once and shared by every ticket in the reply.
        Set<String> ticketIds = ticketStore.getTicketIds();

        int ticketsSize = jsonArray.length();

        for (int i = 0; i < ticketsSize; i++) {
            try {
                JSONObject jsonTicket = jsonArray.getJSONObject(i);
                processTicket(jsonTicket, ticketIds);
            } catch (JSONException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
    }

    private boolean isTicketListStale(TicketListUpdateMessage tlReq) {
        String ticketListUpdatedTimeKey = "TICKET_LAST_UPDATED_TIME";
        Time ticketListUpdateTime = getConfig().getTime(ticketListUpdatedTimeKey);
        // A poll interval below 1 becomes 0, so any elapsed time makes the list stale. With 60000
        // and a last poll 30000 ms ago, 30000 > 60000 is false and no request is made.
        long pollInterval = tlReq.getPollInterval() < 1 ? 0 : tlReq.getPollInterval();
        boolean pollIntervalExpired = true;

        if (ticketListUpdateTime != null) {
            Time thisTime = new Time();
            thisTime.setToNow();
            pollIntervalExpired = thisTime.toMillis(true) -
                    ticketListUpdateTime.toMillis(true) > pollInterval;
        }
        return pollIntervalExpired;
    }

    private void clearTicketListTime() {
        getConfig().putNowTime("TICKET_LAST_UPDATED_TIME");
    }

    private void processTicket(JSONObject jsonTicket, Set<String> ticketIds ) {
        try {
            JSONObject tkt = (JSONObject)jsonTicket.get("helpdesk_ticket");
            String ticketId = tkt.getString("display_id");

            // Known tickets are updated, and observers are told only when something changed;
            // unknown ones are always inserted and announced.
            if (ticketIds.contains(ticketId)) {
                boolean isUpdated = ticketStore.updateTicket(tkt);
                if (isUpdated) {
                    getContext().getContentResolver().notifyChange(TicketStore.TICKETS_URI, null);
                    getContext().getContentResolver().notifyChange(TicketStore.NOTES_URI, null);
                }
            } else {
                ticketStore.insertTicket(tkt);
                getContext().getContentResolver().notifyChange(TicketStore.TICKETS_URI, null);
            }
            // Notes are inserted in both cases, and the unread count is recomputed after every
            // ticket; a missing notes array skips both.
            int result = ticketStore.insertNotes(tkt.getJSONArray("notes"),ticketId);

            MobihelpUtils.countUnreadTickets(ticketStore, getConfig());
            if (result > 0) {
                getContext().getContentResolver().notifyChange(TicketStore.NOTES_URI, null);
            }
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
    }
}
