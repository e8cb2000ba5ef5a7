/*
 * Shows one solution article. onCreate takes the "articleId" extra, or shows a toast and finishes
 * if it is missing. It then starts loader 0 with that id and adds a web view and a centred
 * progress view to the root RelativeLayout. When the loader delivers a cursor, swapCursor closes
 * the previous one and populateArticle wraps the row's description in an HTML page, loads it into
 * the web view and sets the title. The web view gets this activity as its VotingViewListener, so
 * it drives sliding the voting bar in and out and hiding or showing the title, divider and action
 * bar. The voted flag comes from saved state, ArticleVoteStore and vote service results, and once
 * it is true the voting bar is no longer animated. Static accessors let the helper listener
 * classes reach private members.
 */
package com.ralrolor.mobihelp.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AnimResources;
import unnamed.AttrResources;
import unnamed.ArticleVoteStore;
import unnamed.ArticleWebViewClient;
import unnamed.ColorResources;
import unnamed.ContentFadeListener;
import unnamed.IdResources;
import unnamed.LayoutResources;
import unnamed.MobihelpUtils;
import unnamed.ScrollToTopRunnable;
import unnamed.ServiceBus;
import unnamed.ServiceResult;
import unnamed.StringResources;
import unnamed.TicketCursorLoader;
import unnamed.VoteClickListener;
import unnamed.VotingViewListener;
import unnamed.ApiLevelHelper;

public class SolutionArticleActivity extends EventfulActionBarActivity
        implements VotingViewListener, LoaderManager.LoaderCallbacks {
    
    private RelativeLayout rootLayout;
    
    private TextView titleView;

    /**
     * Read from the "articleId" intent extra; it is both the loader argument and the
     * ArticleVoteStore key.
     */
    private String articleId;

    private CustomViewWebView webView;

    /**
     * Set from saved state, then from ArticleVoteStore in onCreate and onResume, and to true after
     * a successful vote result; while true, slideInVotingView and slideOutVotingView do nothing.
     */
    private boolean voted;
    
    private static String voteStateKey = "isArticleVoted";
    
    /**
     * Crossfade duration, read in onCreate from the platform's short animation time.
     */
    private int animationDuration;

    /**
     * Set to the web view at the end of onCreate; crossfadeContent fades this view in.
     */
    private View contentView;

    private LinearLayout votingView;
    
    private View dividerView;
    
    private View progressView;
    
	private Button upvoteButton;

	private Button downvoteButton;

	private String articleTitle;
    

	/**
	 * The loader's current cursor; swapCursor and onLoaderReset close it, so the activity owns it
	 * once delivered.
	 */
	private Cursor cursor;

	/**
	 * Cached by applyActionBarMode so hideContent and showContent only toggle the action bar when
	 * the theme enables it for solutions.
	 */
	private boolean actionBarForSolutions;

    WebViewClient webViewClient = new ArticleWebViewClient(this);
	View.OnClickListener voteClickListener = new VoteClickListener(this);
	
    

    /**
     * onCreate overwrites this with the stored vote for the article, so the saved-instance value
     * only remains when onCreate returns early for a missing id.
     */
    private void restoreVoteState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            voted = savedInstanceState.getBoolean(voteStateKey);
        } else {
            voted = false;
        }
	}

    /**
     * Static accessors give the listener classes constructed with this activity access to its
     * private fields and methods.
     */
    public static void crossfadeContentFor(SolutionArticleActivity activity) {
        activity.crossfadeContent();
    }

    public static CustomViewWebView getWebView(SolutionArticleActivity activity) {
        return activity.webView;
    }

    public static String getArticleId(SolutionArticleActivity activity) {
        return activity.articleId;
    }

    public static void slideOutVotingViewFor(SolutionArticleActivity activity) {
        activity.slideOutVotingView();
    }

    public static View getProgressView(SolutionArticleActivity activity) {
        return activity.progressView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) 
    private void crossfadeContent() {
        // setAlpha and animate() need API 12, so older devices just swap visibility without a
        // fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Make the content view visible but fully transparent before fading it in.
            contentView.setAlpha(0f);
            contentView.setVisibility(View.VISIBLE);
            // Animate the content view to 100% opacity, and clear any animation
            // listener set on the view.
            contentView.animate()
                    .alpha(1f)
                    .setDuration(animationDuration)
                    .setListener(null);

            // Animate the loading view to 0% opacity. After the animation ends,
            // set its visibility to GONE as an optimization step (it won't
            // participate in layout passes, etc.)
            progressView.animate()
                    .alpha(0f)
                    .setDuration(animationDuration)
                    .setListener(new ContentFadeListener(this));
        } else {
            contentView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    private void slideInVotingView() {
		if(!voted) {
			// The bar is raised above the web view, which was added to the root layout after it,
			// and painted with the theme's window background before it animates in.
			Animation slideUp = AnimationUtils.loadAnimation(this, AnimResources.slide_up);
			votingView.bringToFront();
			applyWebViewBackground();
			votingView.startAnimation(slideUp);
			votingView.setVisibility(View.VISIBLE);
		}
	}
    
    private void slideOutVotingView() {
    	if(!voted) {
			// Skipped once voted, so a bar that was never shown for a voted article is not
			// animated out.
			Animation slideDown = AnimationUtils.loadAnimation(this, AnimResources.slide_down);
			votingView.startAnimation(slideDown);
			votingView.setVisibility(View.GONE);
		}
    }

    private void applyActionBarMode() {
        // Reads the theme flag once; when it is off the action bar is hidden for the whole article
        // screen.
        actionBarForSolutions = isActionBarForSolutions();
        if(actionBarForSolutions) {
        	MobihelpUtils.setActivityTitle(this, StringResources.mobihelp_activity_title_solution_article);
        } else {
        	hideActionBar();
        }
    }

    private void hideActionBar() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    private void showActionBar() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }
    
    private boolean isActionBarForSolutions() {
		try {
		    // A missing attribute, an empty array or any exception gives false, and the array is
		    // recycled on each path that obtained one.
		    TypedArray typedArray = getTheme().obtainStyledAttributes(new int[] {
		            AttrResources.mh_display_actionbar_for_solutions
		    });
		    if(typedArray == null || typedArray.getIndexCount() == 0) {
		        if(typedArray != null) {
		            typedArray.recycle();
		        }
		        return false;
		    }
		    boolean forSolutions = typedArray.getBoolean(0, false);
		    //Don't forget to recycle it
		    typedArray.recycle();
		    return forSolutions;
		} catch(Exception e) {
		    Log.e("MOBIHELP", "Exception", e);
		}
		return false;
	}
	
    @Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before the id check so voted is defined even if the activity finishes early.
		restoreVoteState(savedInstanceState);
		
		Intent intent = getIntent();
		// Without the extra there is nothing to load, so the activity closes before any loader or
		// view is created.
		if(!intent.hasExtra("articleId")) {
			Toast.makeText(this, StringResources.mobihelp_message_failed_to_load_solution_article,
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Bundle loaderArgs = new Bundle();
		articleId = intent.getStringExtra("articleId");
		loaderArgs.putString("articleId", articleId);
		// Loader id 0 carries the article id; onCreateLoader builds TicketCursorLoader from these
		// args, and its result arrives in onLoadFinished.
		getSupportLoaderManager().initLoader(0, loaderArgs, this);
		
		LayoutInflater inflater = LayoutInflater.from(SolutionArticleActivity.this);
		
		RelativeLayout.LayoutParams progressLayoutParams =  new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, so the progress view is centred in the root layout.
		progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The web view is placed below the title divider, keeping the title above the article
		// body.
		webViewLayoutParams.addRule(RelativeLayout.BELOW, 
										IdResources.mobihelp_solution_article_title_divider);

		setContentView(LayoutResources.mobihelp_activity_solution_article);
		
		//Restore saved voting preferences
		voted = (new ArticleVoteStore(this)).isVoted(articleId);

		progressView = inflater.inflate(LayoutResources.mobihelp_progressbar, null); 
		webView = new CustomViewWebView(this);
		webView.setWebViewClient(webViewClient);
		webView.setListener(this, 85);
		titleView = (TextView) findViewById(IdResources.mobihelp_solution_article_title);
		rootLayout = (RelativeLayout) findViewById(IdResources.mobihelp_solution_article_root_layout);
		votingView = (LinearLayout) findViewById(IdResources.mobihelp_votingview);
		dividerView = findViewById(IdResources.mobihelp_solution_article_title_divider);
		// The web view's wrapper, not the web view itself, goes into the layout; the progress view
		// is added after it and so draws on top.
		rootLayout.addView(webView.getWrapper(), webViewLayoutParams);
		rootLayout.addView(progressView, progressLayoutParams);
		
		// Must follow setContentView, because it sets the title or hides the action bar.
		applyActionBarMode();
        MobihelpUtils.setupActionBar(this);
		

		upvoteButton = (Button) findViewById(IdResources.mobihelp_upvote);
		downvoteButton = (Button) findViewById(IdResources.mobihelp_downvote);
		
		upvoteButton.setOnClickListener(voteClickListener);
		downvoteButton.setOnClickListener(voteClickListener);

		
        if(savedInstanceState != null) {
            // Restores the web view's saved state after recreation.
            webView.restoreState(savedInstanceState);
        } 
        contentView = webView;
        
        animationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
    }
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The id is ignored; only loader 0 is ever started here.
		return new TicketCursorLoader(this, args.getString("articleId"));
	}

	@Override
	protected String[] getActionNames() {
		return new String[] { "com.ralrolor.mobihelp.actions.ArticleVotedAction" };
	}

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean keydown = false;
	        // Back first closes a custom view shown by the web view and consumes the key;
	        // otherwise default handling applies.
	        if (keyCode == KeyEvent.KEYCODE_BACK && webView.isCustomViewShown()) {
	            webView.hideCustomView();
	            keydown = true;
	        } else {
	            keydown = super.onKeyDown(keyCode, event);
	        }
	        return keydown;
	    }

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The loader's result is a cursor over the article row.
		swapCursor(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// The loader is discarding its data, so the held cursor is closed and dropped.
		cursor.close();
		cursor = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
	    super.onPause();
        // Honeycomb and later use WebView.onPause; older devices only pause video through the
        // custom web view.
        if(ApiLevelHelper.isHoneycombOrLater()) {
            webView.onPause();
        } else if(ApiLevelHelper.isBelowHoneycomb()){
            webView.pauseVideo();
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
	public void onResume() {
		super.onResume();
		//Restore saved voting preferences
		voted = (new ArticleVoteStore(this)).isVoted(articleId);
		if(ApiLevelHelper.isHoneycombOrLater()) {
	        webView.onResume();
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Written before super so the flag is in the bundle that restoreVoteState reads on
	    // recreation.
	    outState.putBoolean(voteStateKey, voted);
	    super.onSaveInstanceState(outState);
	}
		
    @Override
    public void onStop() {
        super.onStop();
        // Stops any page load still running once the activity is no longer visible.
        webView.stopLoading();
    }
	
    public void swapCursor(Loader loader, Cursor cursor) {
    	// An already closed cursor is not closed again; passing null clears the cursor, and
    	// populateArticle then does nothing.
    	if (this.cursor != null && !this.cursor.isClosed()) {
			this.cursor.close();
		}
    	this.cursor = cursor;
    	populateArticle();
    }

    void populateArticle() {
    	// Only the first row is used; an empty or closed cursor leaves the title and web view
    	// unchanged.
    	if (cursor != null && !cursor.isClosed()){
    		if(cursor.moveToFirst()) {
    			String articleDescription = cursor.getString(
    					cursor.getColumnIndex("description"));
    			StringBuilder articleHtml = new StringBuilder();
				// Turn protocol-relative src and value URLs into http URLs
    			articleDescription = articleDescription.replaceAll("src=\"//", 
    					"src=\"http://") ;
    			articleDescription = articleDescription.replaceAll("value=\"//", 
    					"value=\"http://");
				// The description is inserted as raw HTML into a page that links normalize.css
				// from the app's raw resources and a local script, and runs correctIframe when the
				// page loads.
				articleHtml.append("<!DOCTYPE html>  <html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_res/raw/normalize.css\"/><script src='file:///mobihelp_assets/mobihelp_hacks.js'></script></head><body onload='correctIframe()'>")
    			.append(articleDescription)
    			.append("</body></html>");
				articleTitle = cursor.getString(cursor.getColumnIndex("title"));
				// With a null base URL, the page's relative links have no base to resolve against.
				webView.loadDataWithBaseURL(null, articleHtml.toString(), 
						"text/html", "utf-8", null);
				titleView.setText(articleTitle);
    		}
    	}
	}

	@Override
	public void showVotingView() {
		slideInVotingView();
	}

	@Override
	public void hideVotingView() {
	    slideOutVotingView();
	}

	@Override
	public void hideContent() {
		// The action bar is only touched when the theme shows it for solutions; otherwise it stays
		// hidden.
		if(actionBarForSolutions) {
			hideActionBar();
		}
		titleView.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
		votingView.setVisibility(View.GONE);
	}

	@Override
	public void showContent() {
		if(actionBarForSolutions) {
			showActionBar();
		}
		titleView.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);
		// The voting bar is not restored here; it comes back through showVotingView.
		postDelayedScroll();
	}
	
	private void postDelayedScroll() {
	    // The ScrollToTopRunnable is posted on the web view to run after a 500 ms delay.
	    webView.postDelayed(new ScrollToTopRunnable(this), 500);
	}
	
	private void applyWebViewBackground() {
		try {
		    TypedArray typedArray = getTheme().obtainStyledAttributes(new int[] {
		            android.R.attr.windowBackground
		    });
		    if(typedArray != null && typedArray.getIndexCount() != 0) {
		        // -1 is the fallback when no colour can be read; it is also opaque white, so a
		        // white window background also takes the grey branch.
		        int background = typedArray.getColor(0, -1);
		        if(background != -1) {
		            votingView.setBackgroundColor(background);
		        } else {
		            //Fall back to a grey background
		            votingView.setBackgroundColor(
		                    getResources().getColor(ColorResources.mobihelp_background_grey));
		        }
		    }
		    // Recycled whether or not a colour was applied.
		    if(typedArray != null) {
		        //Don't forget to recycle it
		        typedArray.recycle();
		    }
		} catch(Exception e) {
		    Log.e("MOBIHELP", "Exception", e);
		}
	}
	
	@Override
	protected void onServiceResult(Context context, Intent intent) {
		// The result arrives as a serialized string under "MobihelpServiceResult" in the broadcast
		// for the ArticleVotedAction named in getActionNames.
		String resultData = intent.getExtras().getString("MobihelpServiceResult");
		ServiceResult result = (ServiceResult) ServiceBus.deserialize(resultData);
		// A failed result leaves voted unchanged and shows no message.
		if (result.isSuccess()) {
			voted = true;
			Toast.makeText(this, StringResources.mobihelp_message_vote_successful,
					Toast.LENGTH_LONG).show();
		}
	}
}
