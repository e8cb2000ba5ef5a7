/*
 * Clickable text span that opens the solution article screen for one article id, sent as the
 * "articleId" extra, using the owning conversation adapter's context to start the activity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.ralrolor.mobihelp.activity.SolutionArticleActivity;

class ArticleLinkSpan extends ClickableSpan {

    final ConversationListAdapter adapter;
    final String articleId;

    ArticleLinkSpan(ConversationListAdapter adapter, String articleId) {
        this.adapter = adapter;
        this.articleId = articleId;
    }

    public void onClick(View widget) {

        try {
            Intent intent = new Intent(adapter.context, SolutionArticleActivity.class);
            intent.putExtra("articleId", articleId);
            adapter.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity can handle the intent, a long toast is shown so the exception does
            // not escape the click.
            Toast.makeText(adapter.context, "Sorry. Couldn't process this link", Toast.LENGTH_LONG).show();
        }
    }

}
