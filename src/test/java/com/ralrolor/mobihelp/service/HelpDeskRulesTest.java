/*
 * Tests the pieces under the help-desk jobs without any screens. These are TicketStore's note
 * inserts and unread counting through MobihelpUtils, and the RetryStore queue that a
 * SyncMessagesMessage works through. They also cover how MobihelpService and ApiClient react to
 * HTTP refusals from the local server. Each test gets a reset ConfigStore. runService builds the
 * service with Robolectric and runs a job synchronously on the test thread.
 * HelpDeskHandler.appStatus is a static value the server answers with, so it is set back to 200
 * after each test, along with the app reset.
 */
package com.ralrolor.mobihelp.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvotix.base.AppHost;

import localserver.HelpDeskHandler;
import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiClient;
import unnamed.ApiRequest;
import unnamed.ConfigStore;
import unnamed.ErrorCode;
import unnamed.InvalidAppException;
import unnamed.MobihelpUtils;
import unnamed.ReadTicketMessage;
import unnamed.ResetMessage;
import unnamed.RetryStore;
import unnamed.ServiceBus;
import unnamed.ServiceMessage;
import unnamed.SyncMessagesMessage;
import unnamed.TicketStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules the help-desk jobs rest on: unread counting, the retry queue, the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ConfigStore config;

    @Before
    public void freshConfig() {
        config = new ConfigStore(context);
        config.reset();
    }

    @After
    public void serveAgain() {
        // appStatus is static; left at 403 or 410, it would make a later test's app requests be
        // refused.
        HelpDeskHandler.appStatus = 200;
        AppHost.resetApp();
    }

    /**
     * Arguments come in pairs, a note id and then its incoming flag, so an odd count throws on the
     * last id. For example, notes(10, false, 11, true) builds two notes.
     */
    private static JSONArray notes(Object... idAndIncoming) throws Exception {
        JSONArray notes = new JSONArray();
        for (int i = 0; i < idAndIncoming.length; i += 2) {
            notes.put(new JSONObject().put("note", new JSONObject().put("id", idAndIncoming[i])
                    .put("body", "b").put("incoming", idAndIncoming[i + 1]).put("created_at", "2020-01-01T10:00:00Z")));
        }
        return notes;
    }

    /** Counts tickets (not notes) with unread agent notes; the user's own notes and known notes count not. */
    @Test
    public void unreadCountingCountsTicketsWithUnreadAgentNotes() throws Exception {
        TicketStore store = new TicketStore(context);
        store.insertTicket(new JSONObject().put("display_id", 1));
        store.insertTicket(new JSONObject().put("display_id", 2));
        // insertNotes returns how many notes were new: 2 each for tickets 1 and 2, then 0 when
        // note 20 is inserted again.
        assertEquals(2, store.insertNotes(notes(10, false, 11, true), "1"));
        assertEquals(2, store.insertNotes(notes(20, false, 21, false), "2"));
        assertEquals(0, store.insertNotes(notes(20, false), "2"));
        // Both tickets count as unread. Ticket 2 has an unread count of 2, from notes 20 and 21
        // with incoming false. In ticket 1 only note 10 is an agent note, since note 11 is
        // incoming.
        assertEquals(2, MobihelpUtils.countUnreadTickets(store, config));
        assertEquals(Integer.valueOf(2), store.getUnreadCounts().get("2"));

        // With ticket 2 read, only ticket 1 is left. The count is also stored in the config, which
        // getUnreadCount then returns.
        store.markNotesRead("2");
        assertEquals(1, MobihelpUtils.countUnreadTickets(store, config));
        assertEquals(1, config.getUnreadCount());
    }

    /** Offline the queue waits whole; online each row is sent once and removed, an unreadable one dropped. */
    @Test
    public void retryQueueWaitsOfflineThenResendsAndEmpties() {
        config.putString("CONFIG_APP_ID", "app");
        RetryStore queue = new RetryStore(context);
        // The queue gets one valid row, a serialized ReadTicketMessage saved with its class name,
        // and one row whose body cannot be deserialized.
        queue.save(ServiceBus.serialize(new ReadTicketMessage("7")), ReadTicketMessage.class.getName());
        queue.save("not a message", "x");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();

        // While offline, the sync leaves both rows in place, the unreadable one included.
        shadowOf(cm).setActiveNetworkInfo(null);
        runService(new SyncMessagesMessage());
        assertEquals(2, count(queue));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Started services are cleared, so the next one taken off afterwards is the resent message
        // and not something started earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        runService(new SyncMessagesMessage());
        // Once online, both rows are gone: the valid one has been resent and the bad one dropped.
        assertEquals(0, count(queue));
        Intent resent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The resent intent carries the serialized message in its MobihelpServiceRequest extra,
        // and deserializing it gives back ticket 7.
        assertEquals("7", ((ReadTicketMessage) ServiceBus.deserialize(resent.getStringExtra("MobihelpServiceRequest"))).getTicketId());
    }

    /** HTTP 403 marks the account suspended, 410 the app deleted; 401 is refused as bad credentials. */
    @Test
    public void serverRefusalsMarkTheApp() throws Exception {
        LocalServer.start();
        // Draining first runs the jobs already queued, so the status set next only affects the
        // reset jobs below.
        HelpDeskJobsTest.drain();
        HelpDeskHandler.appStatus = 403;
        runService(new ResetMessage());
        assertTrue(config.isAccountSuspended());
        assertFalse(config.isAppDeleted());

        HelpDeskHandler.appStatus = 410;
        runService(new ResetMessage());
        assertTrue(config.isAppDeleted());

        HelpDeskHandler.appStatus = 200;
        // A wrong secret makes the server answer 401, which send turns into InvalidAppException
        // with INVALID_APP_CREDENTIALS.
        ApiClient.INSTANCE.setAppSecret("wrong");
        ApiRequest request = new ApiRequest("mobihelp/devices/app_config?format=json&pt=android&sv=1.5.4");
        request.addDeviceHeaders();
        try {
            ApiClient.INSTANCE.send(request);
            fail();
        } catch (InvalidAppException e) {
            assertEquals(ErrorCode.INVALID_APP_CREDENTIALS, e.getState());
        }
    }

    private void runService(ServiceMessage msg) {
        Intent intent = ServiceBus.intentFor(context, msg);
        // onHandleIntent is called directly on the test thread, so the job has finished by the
        // time this returns.
        Robolectric.buildService(MobihelpService.class, intent).create().get().onHandleIntent(intent);
    }

    private static int count(RetryStore queue) {
        Cursor c = queue.queryPending();
        int n = c.getCount();
        // The cursor is closed once counted, so repeated counts leave no cursors open.
        c.close();
        return n;
    }
}
