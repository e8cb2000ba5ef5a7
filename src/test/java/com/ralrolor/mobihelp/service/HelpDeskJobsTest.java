/*
 * Runs the help-desk screens and MobihelpService jobs against the local help-desk server. The
 * tests read the server's static HelpDeskHandler maps (TICKETS, VOTES) to see what reached it.
 * Queued service intents are run by drain, which executes them through AppHost.runServices and
 * then idles the main looper. Loaders and the unread check work on background threads, so
 * on-screen results are polled with waitFor. Each test starts from a freshly reset ConfigStore
 * with its queued jobs already drained, and the app is reset afterwards. One test drives the whole
 * app through AppHost, from launch through the drawer to the help screens.
 */
package com.ralrolor.mobihelp.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvotix.base.AppHost;
import com.norvotix.base.MainActivity;
import com.norvotix.base.R;
import com.ralrolor.mobihelp.activity.ConversationActivity;
import com.ralrolor.mobihelp.activity.FeedbackActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;
import com.ralrolor.mobihelp.activity.TicketListActivity;
import com.ralrolor.mobihelp.receiver.ConnectivityReceiver;

import java.time.Duration;
import java.util.concurrent.Callable;

import localserver.HelpDeskHandler;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppGlobal;
import unnamed.Article;
import unnamed.ConfigStore;
import unnamed.Conversation;
import unnamed.HeaderItem;
import unnamed.IdResources;
import unnamed.ServiceBus;
import unnamed.TicketCreateMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help desk's jobs against the local help-desk server. The service's intents are run here one
 * by one, as Android would run them on its worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A fresh device; the sign-in that SupportHelper sent at the start registers it. */
    @Before
    public void signIn() throws Exception {
        LocalServer.start(); // here, not in @BeforeClass: its TLS must come from the test's own provider
        new ConfigStore(context).reset();
        // Draining here runs the sign-in before any test queues its own jobs, so a test's first
        // drain does not also run it.
        drain();
    }

    @After
    public void tearDown() {
        AppHost.resetApp();
    }

    /** Runs every service intent started so far (and those they start); returns how many. */
    static int drain() {
        // runServices returns how many service intents it ran. Idling afterwards lets the
        // main-thread callbacks those jobs posted run before the caller checks results.
        int count = AppHost.runServices();
        shadowOf(Looper.getMainLooper()).idle();
        return count;
    }

    /** Loaders and the unread check work on background threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 600 times, 50 ms apart (about 30 s), idling the main looper each time so
        // loader results are delivered. The final assertion fails the test if the condition never
        // held.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    static HelpDeskHandler.Ticket serverTicket(String description) {
        // A linear search by description, since a test only knows a ticket's text before the
        // server gives it an id. Returns null when no such ticket has arrived, which the offline
        // test relies on.
        for (HelpDeskHandler.Ticket t : HelpDeskHandler.TICKETS.values()) {
            if (t.description.equals(description)) {
                return t;
            }
        }
        return null;
    }

    private int createTicket(String description) {
        ServiceBus.send(context, new TicketCreateMessage("Ann", "ann@example.com", "Question", description, null));
        drain();
        // Dereferences the search result, so this throws if the ticket did not reach the server
        // during the drain.
        return serverTicket(description).displayId;
    }

    @Test
    public void faqListsSearchesOpensAndVotes() throws Exception {
        ActivityController<SolutionArticleListActivity> faqScreen = Robolectric.buildActivity(SolutionArticleListActivity.class).setup();
        SolutionArticleListActivity faq = faqScreen.get();
        drain();
        final ListView list = (ListView) faq.findViewById(IdResources.list);
        // The unfiltered list has six rows, and the first is a HeaderItem, so header rows are part
        // of the count.
        waitFor(() -> list.getCount() == 6);
        assertEquals("Getting started", ((HeaderItem) list.getItemAtPosition(0)).getTitle());

        // The options menu is built on a plain MenuBuilder so the search item's SearchView can be
        // expanded and given a query directly.
        MenuBuilder menu = new MenuBuilder(faq);
        faq.onCreateOptionsMenu(menu);
        MenuItem search = menu.findItem(IdResources.mobihelp_menu_item_search_solutions);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("language", false);
        // Once the search results load, the first row is an Article instead of a header, which
        // tells the test the query has finished.
        waitFor(() -> list.getItemAtPosition(0) instanceof Article);
        assertEquals(2, list.getCount());
        assertEquals("How do I change the language?", ((Article) list.getItemAtPosition(0)).getTitle());

        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        Intent open = shadowOf(faq).getNextStartedActivity();
        // The article's id travels as a string extra.
        assertEquals("102", open.getStringExtra("articleId"));
        // The list is paused and stopped, as when the article covers it, so the restart later goes
        // through the same steps as a real return.
        faqScreen.pause().stop();
        final SolutionArticleActivity article = Robolectric.buildActivity(SolutionArticleActivity.class, open).setup().get();
        waitFor(() -> "How do I change the language?".equals(
                ((TextView) article.findViewById(IdResources.mobihelp_solution_article_title)).getText().toString()));
        // VOTES maps an article id to an int array whose first element is the upvote count. A
        // missing key counts as 0, so the check works whether or not an earlier test voted.
        int before = HelpDeskHandler.VOTES.containsKey("102") ? HelpDeskHandler.VOTES.get("102")[0] : 0;
        article.findViewById(IdResources.mobihelp_upvote).performClick();
        drain();
        assertEquals(before + 1, HelpDeskHandler.VOTES.get("102")[0]);
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());

        // Back from the article: the list comes to the front again with its loader's same cursor.
        faqScreen.restart().resume();
        // The search filter survives the restart: the list still holds 2 results, not the 6
        // unfiltered rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());
        assertEquals("How do I change the language?", ((Article) list.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void contactFormSendsTicketThatTheListShows() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) form.findViewById(IdResources.mobihelp_feedback_name)).setText("Ann");
        ((EditText) form.findViewById(IdResources.mobihelp_feedback_email)).setText("ann@example.com");
        ((EditText) form.findViewById(IdResources.mobihelp_feedback_description)).setText("The words do not load");
        form.findViewById(IdResources.mobihelp_feedback_submit).performClick();
        // Submitting queues a ticket-create job. Once drain has run it, the form has started the
        // conversation screen for the new ticket.
        drain();
        HelpDeskHandler.Ticket ticket = serverTicket("The words do not load");
        Intent conversation = shadowOf(form).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation is opened with the server's display id, passed as a string extra.
        assertEquals(String.valueOf(ticket.displayId), conversation.getStringExtra("ticket_id"));

        TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        final ListView list = (ListView) tickets.findViewById(IdResources.list);
        waitFor(() -> list.getCount() == 1);
        // getView is called on the adapter directly, so the row's title can be read without laying
        // out the list.
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(IdResources.mobihelp_ticket_listitem_title);
        assertEquals("The words do not load", title.getText().toString());
    }

    @Test
    public void conversationShowsAgentNoteTakesReplyAndCloses() throws Exception {
        int id = createTicket("Sound is missing");
        HelpDeskHandler.addAgentNote(id, "Please check the volume");
        // This is queued before the list opens. The wait below holds until the row's unread count
        // reads 1.
        MobihelpService.submitRequest(context, new ConfigStore(context), null);

        TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class).setup().get();
        final ListView list = (ListView) tickets.findViewById(IdResources.list);
        waitFor(() -> list.getCount() == 1 && "1".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(IdResources.mobihelp_ticket_listitem_unread)).getText().toString()));
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        final ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(tickets).getNextStartedActivity()).setup().get();
        drain();
        final ListView notes = (ListView) conversation.findViewById(IdResources.list);
        // Two notes: the ticket itself and the agent's note at position 1. Opening the
        // conversation brings the stored unread count back to 0.
        waitFor(() -> notes.getCount() == 2);
        assertEquals("Please check the volume", ((Conversation) notes.getItemAtPosition(1)).getBody());
        assertEquals(0, new ConfigStore(context).getUnreadCount());

        ((EditText) conversation.findViewById(IdResources.mobihelp_conversation_reply)).setText("It is on full");
        conversation.findViewById(IdResources.mobihelp_conversation_send).performClick();
        drain();
        // Each server note is a String array; index 1 of the second note holds the reply text.
        assertEquals("It is on full", HelpDeskHandler.TICKETS.get(id).notes.get(1)[1]);
        waitFor(() -> notes.getCount() == 3);

        conversation.onOptionsItemSelected(new RoboMenuItem(IdResources.mobihelp_menu_item_close_ticket));
        // Closing asks for confirmation. The positive button confirms, and the drain that follows
        // sends the close to the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        drain();
        assertEquals(5, HelpDeskHandler.TICKETS.get(id).status);
        assertTrue(conversation.findViewById(IdResources.mobihelp_conversation_ended).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void agentNoteShowsAsUnreadCount() throws Exception {
        // A person sends the ticket from the app: drawer -> Help and support -> Contact us -> Send.
        AppHost host = new AppHost();
        host.launch();
        // Answers the first-run prompt with 1, so that launching can reach the main screen.
        host.answerFirstRun(1);
        // The person waits for the main screen with its drawer filled, then for the help screen.
        MainActivity main = (MainActivity) host.settleUntil(() -> host.top() instanceof MainActivity
                && host.top().findViewById(R.id.left_drawer).isEnabled() && ((ListView) host.top().findViewById(R.id.left_drawer)).getCount() > 0);
        openHelp(host, main).findViewById(IdResources.mobihelp_support_contact_us).performClick();
        host.settle();
        Activity form = host.top();
        ((EditText) form.findViewById(IdResources.mobihelp_feedback_name)).setText("Ann");
        ((EditText) form.findViewById(IdResources.mobihelp_feedback_email)).setText("ann@example.com");
        ((EditText) form.findViewById(IdResources.mobihelp_feedback_description)).setText("Where is my progress?");
        form.findViewById(IdResources.mobihelp_feedback_submit).performClick();
        host.settleUntil(() -> host.top() instanceof ConversationActivity);
        // Each back is followed by settle, so the finished activity has left the host's stack
        // before the next back.
        host.top().onBackPressed();
        host.settle();
        host.top().onBackPressed();
        host.settle();

        // The agent replies; the poll interval passes on the app's clock (the looper's, which
        // Time.setToNow reads), then the main screen comes back and its check finds the reply.
        HelpDeskHandler.addAgentNote(serverTicket("Where is my progress?").displayId, "It is saved in the cloud");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // The activity at the bottom of the host's stack is paused and resumed, as when it returns
        // to the front, so its resume-time check runs.
        host.stack.get(0).pause().resume();
        // settleUntil keeps the app running until the drawer row's icon has switched to
        // ic_stat_gpg, which happens once the reply is found.
        host.settleUntil(() -> statusIcon(main) == R.drawable.ic_stat_gpg);
        assertEquals(R.drawable.ic_stat_gpg, statusIcon(main));
        final TextView unread = (TextView) openHelp(host, main).findViewById(IdResources.mobihelp_support_unread_count_view);
        // A background check fills the unread view, so its visibility is polled.
        waitFor(() -> unread.isShown());
        assertEquals("1", unread.getText().toString());
    }

    /** The drawer's row of the item, once the drawer has slid open. */
    private static View drawerRow(MainActivity main, int itemId) {
        // The drawer is opened first, since the list's children are only the rows it has laid out.
        AppHost.openDrawer(main);
        ListView list = (ListView) main.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are only the visible rows, so child i is at adapter position firstVisible +
            // i. The row is matched by its item id.
            if (list.getItemIdAtPosition(list.getFirstVisiblePosition() + i) == itemId) {
                return list.getChildAt(i);
            }
        }
        // Returns null if the item is not among the visible rows. Both callers dereference the
        // result without checking.
        return null;
    }

    private static int statusIcon(MainActivity main) {
        // Gets the resource id the icon's drawable was created from, so the test can compare it
        // with R.drawable values.
        return shadowOf(((ImageView) drawerRow(main, 32).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    /** Taps Help and support in the drawer; returns the help screen once its Contact us shows (after the FAQ has loaded). */
    private static Activity openHelp(AppHost host, MainActivity main) throws Exception {
        View row = drawerRow(main, 32);
        ListView list = (ListView) main.findViewById(R.id.left_drawer);
        // performItemClick needs the row's adapter position as well as its id, and the position is
        // taken from the row view.
        list.performItemClick(row, list.getPositionForView(row), 32);
        return host.settleUntil(() -> host.top() instanceof SolutionArticleListActivity
                && host.top().findViewById(IdResources.mobihelp_support_contact_us) != null
                && host.top().findViewById(IdResources.mobihelp_support_contact_us).isShown());
    }

    @Test
    public void messagesWaitOfflineAndGoWhenNetworkReturns() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline. The original info is kept so
        // it can be restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceBus.send(context, new TicketCreateMessage("Ann", "ann@example.com", "Offline", "Sent while offline", null));
        drain();
        // While offline, the job does not reach the server, so no ticket with this description
        // exists yet.
        assertNull(serverTicket("Sent while offline"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast is delivered by calling the receiver directly. After it, the
        // next drain gets the waiting message to the server.
        new ConnectivityReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain();
        assertTrue(serverTicket("Sent while offline") != null);
    }
}
