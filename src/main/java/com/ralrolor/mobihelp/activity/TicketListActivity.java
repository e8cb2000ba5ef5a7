package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.IdResources;
import unnamed.LayoutResources;
import unnamed.MenuResources;
import unnamed.MobihelpUtils;
import unnamed.StringResources;
import unnamed.TicketEmptyClickListener;
import unnamed.TicketItemClickListener;
import unnamed.TicketListAdapter;
import unnamed.UnreadTicketsLoader;
import unnamed.ConfigStore;

 /**
  * Lists tickets from a loader restarted on every resume, showing an empty view when the cursor
  * has no rows.
  */
 public class TicketListActivity extends BaseActionBarActivity implements LoaderManager.LoaderCallbacks {
    private ListView listView;
    private View emptyView;
    private TicketListAdapter adapter;
    private ConfigStore prefs;

    AdapterView.OnItemClickListener itemClickListener = new TicketItemClickListener(this);
    View.OnClickListener emptyClickListener = new TicketEmptyClickListener(this);

    private void setListVisibility(final int visibility) {
        if (getListView() != null) {
            getListView().setVisibility(visibility);
        }
    }

    protected ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(IdResources.list);
        }
        return listView;
    }

    protected View getEmptyView() {
        if (emptyView == null) {
            emptyView = findViewById(IdResources.empty);
        }

        return emptyView;
    }

    private void setEmptyVisibility(final int visibility) {
        if (getEmptyView() != null) {
            getEmptyView().setVisibility(visibility);
        }
    }

    private void setContentShown(final boolean shown) {
        if (shown) {
            setListVisibility(View.VISIBLE);
            setEmptyVisibility(View.GONE);
        } else {
            setListVisibility(View.GONE);
            setEmptyVisibility(View.VISIBLE);
        }
    }

    /**
     * A null cursor leaves visibility unchanged but is still swapped in, which clears the adapter.
     */
    public void updateTicketList(Loader loader, Cursor data) {
        if (data != null) {
            if (data.getCount() == 0) {
                setContentShown(false);
            } else {
                setContentShown(true);
            }
        }

        // Unread counts are set before the cursor swap so rows drawn from the new cursor use them.
        if ((this.adapter != null) && (this.adapter instanceof TicketListAdapter)
                && (loader instanceof UnreadTicketsLoader)) {
            UnreadTicketsLoader unreadTicketsLoader = (UnreadTicketsLoader) loader;
            this.adapter.setUnreadCounts(unreadTicketsLoader.getUnreadCounts());
        }

        // Not null-guarded; this relies on onCreate having built the adapter before any load
        // finishes.
        this.adapter.swapCursor(data);
    }

    public void openConversation(long ticketId, String ticketDesc, String timeString) {
        Intent i = new Intent(this, ConversationActivity.class);
        i.putExtra("ticket_id", Long.toString(ticketId));
        i.putExtra("ticket_desc", ticketDesc);
        // The key is spelled "tickt_time"; the receiving screen must read the same spelling.
        i.putExtra("tickt_time", timeString);
        this.startActivity(i);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        prefs = new ConfigStore(this);
		
		// finish() does not stop onCreate, so the layout below is still set up for a deleted or
		// suspended app.
		if (prefs.isAppDeletedOrSuspended()) {
            MobihelpUtils.showAccountUnavailable(this);
	        finish();
        }
		
        // With no tickets the feedback screen is opened on top, and this list is still built
        // beneath it.
        if (!prefs.hasTickets()) {
            openFeedback();
        }
        setContentView(LayoutResources.mobihelp_activity_ticket_list);
        MobihelpUtils.setActivityTitle(this, StringResources.mobihelp_activity_title_tickets_list);
        MobihelpUtils.setupActionBar(this);
        adapter = new TicketListAdapter(this, null, 0, null);

        if (getListView() != null) {
            getListView().setAdapter(adapter);
            getListView().setOnItemClickListener(itemClickListener);
        }

        if (getEmptyView() != null) {
            // Hidden until the first load reports zero rows, so an empty state does not flash
            // before data arrives.
            getEmptyView().setVisibility(View.GONE);
            getEmptyView().setOnClickListener(emptyClickListener);
        }

        MobihelpUtils.setupViews(this);
        MobihelpUtils.initTracker(getApplicationContext());
    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle arg1) {
        return new UnreadTicketsLoader(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.getMenuInflater().inflate(MenuResources.mobihelp_ticket_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateTicketList(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (this.adapter != null) {
            this.adapter.swapCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        int id = menuitem.getItemId();
        if (id == IdResources.mobihelp_menu_item_contact_us) {
            openFeedback();
        } else {
            return super.onOptionsItemSelected(menuitem);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting rather than initialising forces a fresh query each time the screen returns to
        // the foreground.
        getSupportLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void openFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    /**
     * Static entry point so the empty-view listener can open feedback while openFeedback stays
     * private.
     */
    public static void launchFeedback(TicketListActivity ticketListActivity) {
        ticketListActivity.openFeedback();
    }
}
