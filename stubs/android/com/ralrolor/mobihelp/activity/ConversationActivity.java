/* Stand-in for the help-desk SDK's missing part (written from its callers): one ticket's conversation: the
 * user's message, then the notes; the user replies, and may close the ticket. */
package com.ralrolor.mobihelp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddNoteMessage;
import unnamed.CloseTicketMessage;
import unnamed.Conversation;
import unnamed.ConversationListAdapter;
import unnamed.IdResources;
import unnamed.ImageCache;
import unnamed.LayoutResources;
import unnamed.MenuResources;
import unnamed.MobihelpUtils;
import unnamed.ReadTicketMessage;
import unnamed.ServiceBus;
import unnamed.StringResources;
import unnamed.TicketListUpdateMessage;
import unnamed.TicketRepository;
import unnamed.TicketStore;

public class ConversationActivity extends EventfulActionBarActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, DialogInterface.OnClickListener {
    private String ticketId;
    private Conversation first;
    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private ConversationListAdapter adapter;
    private EditText replyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.mobihelp_activity_conversation);
        MobihelpUtils.setupActionBar(this);
        ticketId = getIntent().getStringExtra("ticket_id");
        first = new Conversation();
        first.setTicketId(ticketId);
        first.setBody(getIntent().getStringExtra("ticket_desc"));
        first.setCreatedAt(getIntent().getStringExtra("tickt_time"));
        first.setIncoming(true);
        adapter = new ConversationListAdapter(this, conversations, new ImageCache(),
                new TicketRepository(this).getArticleIds());
        ((ListView) findViewById(IdResources.list)).setAdapter(adapter);
        replyView = (EditText) findViewById(IdResources.mobihelp_conversation_reply);
        findViewById(IdResources.mobihelp_conversation_send).setOnClickListener(this);
        getSupportLoaderManager().initLoader(0, null, this);
        TicketListUpdateMessage refresh = new TicketListUpdateMessage();
        refresh.setTicketId(ticketId);
        ServiceBus.send(this, refresh);
        showClosedState();
    }

    private void showClosedState() {
        boolean closed = new TicketStore(this).isClosed(ticketId);
        findViewById(IdResources.mobihelp_conversation_ended).setVisibility(closed ? View.VISIBLE : View.GONE);
        replyView.setVisibility(closed ? View.GONE : View.VISIBLE);
        findViewById(IdResources.mobihelp_conversation_send).setVisibility(closed ? View.GONE : View.VISIBLE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, TicketStore.NOTES_URI, null, "ticket_id = ?", new String[] { ticketId },
                "created_at, _id");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        conversations.clear();
        conversations.add(first);
        boolean unread = false;
        cursor.moveToPosition(-1); // a screen back at the front gets the same cursor again
        while (cursor.moveToNext()) {
            conversations.add(TicketStore.toConversation(cursor));
            unread |= cursor.getInt(cursor.getColumnIndex("read")) == 0;
        }
        adapter.notifyDataSetChanged();
        if (unread) {
            ServiceBus.send(this, new ReadTicketMessage(ticketId));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View v) {
        String text = replyView.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, StringResources.mobihelp_error_note_text_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ServiceBus.send(this, new AddNoteMessage(ticketId, text, text, null));
        replyView.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.mobihelp_conversation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdResources.mobihelp_menu_item_close_ticket) {
            new AlertDialog.Builder(this).setMessage(StringResources.mobihelp_close_confirmation_message)
                    .setPositiveButton(StringResources.mobihelp_label_yes, this)
                    .setNegativeButton(StringResources.mobihelp_label_no, null).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The close confirmation's "yes". */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ServiceBus.send(this, new CloseTicketMessage(ticketId));
    }

    @Override
    protected String[] getActionNames() {
        return new String[] { "com.ralrolor.mobihelp.actions.TicketListUpdatedAction" };
    }

    @Override
    protected void onServiceResult(Context context, Intent intent) {
        showClosedState();
    }
}
