/* Stand-in for the help-desk SDK's missing part (written from its callers): the contact form: name, email and
 * the message go to the service as a new ticket; on success the ticket's conversation opens. */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import unnamed.ConfigStore;
import unnamed.IdResources;
import unnamed.LayoutResources;
import unnamed.MobihelpUtils;
import unnamed.ServiceBus;
import unnamed.ServiceResult;
import unnamed.StringResources;
import unnamed.TicketCreateMessage;
import unnamed.UserDetailsMessage;

public class FeedbackActivity extends EventfulActionBarActivity implements View.OnClickListener {
    private EditText nameView, emailView, descriptionView;
    private View submitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.mobihelp_activity_feedback);
        MobihelpUtils.setActivityTitle(this, StringResources.mobihelp_activity_title_feedback);
        MobihelpUtils.setupActionBar(this);
        ConfigStore config = new ConfigStore(this);
        nameView = (EditText) findViewById(IdResources.mobihelp_feedback_name);
        emailView = (EditText) findViewById(IdResources.mobihelp_feedback_email);
        descriptionView = (EditText) findViewById(IdResources.mobihelp_feedback_description);
        nameView.setText(config.getUserName());
        emailView.setText(config.getUserEmail());
        submitView = findViewById(IdResources.mobihelp_feedback_submit);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameView.getText().toString().trim();
        String email = emailView.getText().toString().trim();
        String description = descriptionView.getText().toString().trim();
        if (name.isEmpty()) {
            nameView.setError(getString(StringResources.mobihelp_error_name_not_present));
        } else if (email.isEmpty()) {
            emailView.setError(getString(StringResources.mobihelp_error_email_not_present));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setError(getString(StringResources.mobihelp_error_email_not_valid));
        } else if (description.isEmpty()) {
            descriptionView.setError(getString(StringResources.mobihelp_error_description_not_present));
        } else {
            ServiceBus.send(this, new UserDetailsMessage(name, email));
            String subject = description.split("\n")[0];
            ServiceBus.send(this, new TicketCreateMessage(name, email,
                    subject.length() > 60 ? subject.substring(0, 60) : subject, description, null));
            if (MobihelpUtils.isNetworkAvailable(this, false)) {
                submitView.setEnabled(false);
            } else {
                // The ticket waits in the retry queue until the network returns.
                Toast.makeText(this, StringResources.mobihelp_error_no_network_connection, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected String[] getActionNames() {
        return new String[] { "com.ralrolor.mobihelp.actions.TicketResponseAction" };
    }

    @Override
    protected void onServiceResult(Context context, Intent intent) {
        ServiceResult result = (ServiceResult) ServiceBus.deserialize(intent.getStringExtra("MobihelpServiceResult"));
        if (result.isSuccess()) {
            Toast.makeText(this, StringResources.mobihelp_message_ticket_submitted_thank_you, Toast.LENGTH_LONG).show();
            JSONObject ticket = result.getData();
            startActivity(new Intent(this, ConversationActivity.class).putExtra("ticket_id", ticket.optString("ticket_id"))
                    .putExtra("ticket_desc", ticket.optString("ticket_desc"))
                    .putExtra("tickt_time", ticket.optString("tickt_time")));
            finish();
        } else {
            submitView.setEnabled(true);
            Toast.makeText(this, StringResources.mobihelp_message_request_failed, Toast.LENGTH_LONG).show();
        }
    }
}
