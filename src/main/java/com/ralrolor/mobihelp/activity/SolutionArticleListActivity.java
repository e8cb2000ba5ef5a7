/*
 * Shows the help article list. It can start in either of two modes, chosen in onCreate from the
 * tags stored in settings. If tags are stored, search loader 222 runs with them and a "need more
 * help" footer is used; otherwise loader 111 loads every solution and a contact-us footer is added
 * unless conversations are disabled. The list alternates between filteredAdapter (section headers
 * over FolderListAdapter) and folderAdapter (ArticleListAdapter), each with its own click
 * listener, and onBackPressed undoes those switches. The loader callbacks and listeners are built
 * with this activity and reach its lists, flags and view helpers through the static accessors.
 * Broadcasts for solution and ticket updates, together with the awaitingSync and solutionsUpdated
 * flags, decide whether the progress bar, the empty view or the list is shown.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.ArticleListAdapter;
import unnamed.AttrResources;
import unnamed.ConfigStore;
import unnamed.FolderClickListener;
import unnamed.FolderListAdapter;
import unnamed.Folder;
import unnamed.FooterClickListener;
import unnamed.HeaderItem;
import unnamed.HeaderListAdapter;
import unnamed.IdResources;
import unnamed.LayoutResources;
import unnamed.MenuResources;
import unnamed.MobihelpUtils;
import unnamed.SearchExpandListener;
import unnamed.SearchLoaderCallbacks;
import unnamed.SearchQueryHandler;
import unnamed.ServiceBus;
import unnamed.SolutionClickListener;
import unnamed.SolutionLoaderCallbacks;
import unnamed.SolutionsUpdateMessage;
import unnamed.StringResources;
import unnamed.TicketLoaderCallbacks;
import unnamed.ViewUtils;

public class SolutionArticleListActivity extends EventfulActionBarActivity {

    private View conversationsGroup;

    /**
     * Shared list that the activity exposes to its helpers through getFolders; it backs
     * folderAdapter.
     */
    private List folders = new ArrayList();

    /**
     * Backs solutionAdapter and so the header-wrapped filteredAdapter; helpers reach it through
     * getSolutionList.
     */
    private List solutions = new ArrayList();

    private List categories = new ArrayList();

    /**
     * True while the search action view is in use; it gates restartSearchLoader, onBackPressed and
     * the contact-us menu item.
     */
    private boolean searching;

    /**
     * Reset in onResume and set by the solutions-updated broadcast; updateListState uses it to
     * tell "still waiting" from "synced but empty".
     */
    private boolean solutionsUpdated;

    /**
     * True when settings hold no solutions-updated time, meaning a first sync has not finished
     * yet.
     */
    private boolean awaitingSync;

    /**
     * True only when stored tags parse to a non-empty list; it selects the tag-search mode and
     * hides the search menu item.
     */
    private boolean tagFiltered;

    private ArrayList tagList = new ArrayList();

    /**
     * Loaded from the settings flag that disables conversations; it suppresses the contact-us
     * footer, menu item and conversations group.
     */
    private boolean contactUsHidden;

    private boolean refreshRequested;

    private Button contactUsButton;

    private Button needMoreHelpButton;

    private FolderListAdapter solutionAdapter;

    private ContentLoadingProgressBar progressBar;

    private ListView listView;

    private View emptyView;

    private View contactUsFooter;

    private View needHelpFooter;

    private Menu menu;

    private String searchKey = "";

    private TextView unreadCountView;

    private SearchView searchView;

    private View solutionsLabel;

    private ConfigStore mobihelpSettings;

    private HeaderListAdapter filteredAdapter;

    private ArticleListAdapter folderAdapter;

    private List selectedItems = new ArrayList();

    private List filteredSolutions = new ArrayList();

    LoaderManager.LoaderCallbacks ticketLoaderCallbacks = new TicketLoaderCallbacks(this);

    public LoaderManager.LoaderCallbacks solutionLoaderCallbacks = new SolutionLoaderCallbacks(this);

    LoaderManager.LoaderCallbacks searchLoaderCallbacks = new SearchLoaderCallbacks(this);

    MenuItemCompat.OnActionExpandListener searchExpandListener = new SearchExpandListener(this);

    AdapterView.OnItemClickListener folderClickListener = new FolderClickListener(this);

    AdapterView.OnItemClickListener solutionClickListener = new SolutionClickListener(this);

    SearchView.OnQueryTextListener queryListener = new SearchQueryHandler(this);

    View.OnClickListener footerClickListener = new FooterClickListener(this);

    /**
     * Assumes folders of one category are adjacent. Category ids A, A, B give headers at positions
     * 0 and 2; an order of A, B, A gives three headers. An empty list gives no headers.
     */
    private static List buildSectionHeaders(List solutionList) {
        List headers;
        headers = new ArrayList();
        Folder lastCategory = null;
        for (int index = 0; index < solutionList.size(); index++) {
            Folder category = (Folder) solutionList.get(index);
            // The index == 0 test runs first, so lastCategory is never dereferenced while still
            // null.
            if (index == 0 || !(lastCategory.getCategory().getId().equals(category.getCategory()
                    .getId()))) {
                headers.add(new HeaderItem(index, category.getCategory().getName()));
            }
            lastCategory = category;
        }
        return headers;
    }

    private void setUnreadCount(int count) {
        // A count of zero or less hides the badge instead of showing "0".
        if (count > 0) {
            ViewUtils.showView(unreadCountView);
            unreadCountView.setText(String.valueOf(count));
        } else {
            ViewUtils.hideView(unreadCountView);
        }
    }

    public static void setUnreadCountFor(SolutionArticleListActivity activity, int count) {
        activity.setUnreadCount(count);
    }

    private void styleSearchView(final SearchView searchView) {
        try {
            // Reads the action bar item background from the action bar's themed context so the
            // search view matches the other action items.
            final TypedArray typedArray = getSupportActionBar()
                    .getThemedContext()
                    .getTheme()
                    .obtainStyledAttributes(
                            new int[] {
                                AttrResources.actionBarItemBackground
                            });
            if (typedArray != null && typedArray.getIndexCount() != 0) {
                int background = typedArray.getResourceId(0, -1);
                // getResourceId returns -1 when the attribute is absent, and 0 is not a valid
                // resource, so only a positive id is applied.
                if (background > 0) {
                    searchView.setBackgroundResource(background);
                }
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        } catch (Exception e) {
            // Keep the default background
        }
    }

    /**
     * Ignored unless a search is active. Id 222 is shared with openFolder and the tag query, so
     * restarting it replaces whichever query ran last.
     */
    private void restartSearchLoader(String searchKey) {
        if (searching) {
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString("searchKey", searchKey);
            getSupportLoaderManager().restartLoader(222, loaderArgs,
                    searchLoaderCallbacks);
        }
    }

    public static void restartSearchFor(SolutionArticleListActivity activity, String searchKey) {
        activity.restartSearchLoader(searchKey);
    }

    public static boolean isSearching(SolutionArticleListActivity activity) {
        return activity.searching;
    }

    /**
     * Static setters return the value just stored, so they can be used inside expressions.
     */
    public static boolean setAwaitingSync(SolutionArticleListActivity activity, boolean awaitingSync) {
        activity.awaitingSync = awaitingSync;
        return activity.awaitingSync;
    }

    public static String setSearchKey(SolutionArticleListActivity activity, String searchKey) {
        activity.searchKey = searchKey;
        return activity.searchKey;
    }

    public static List buildHeaderList(List solutionList) {
        return buildSectionHeaders(solutionList);
    }

    public static void updateListStateFor(SolutionArticleListActivity activity) {
        activity.updateListState();
    }

    public static boolean setTagFiltered(SolutionArticleListActivity activity, boolean tagFiltered) {
        activity.tagFiltered = tagFiltered;
        return activity.tagFiltered;
    }

    public static List getSolutionList(SolutionArticleListActivity activity) {
        return activity.solutions;
    }

    private void updateContactUsItem() {
        if (menu != null) {
            MenuItem item = menu.findItem(IdResources.mobihelp_menu_item_contact_us);
            // Does nothing before the menu exists or when conversations are disabled; otherwise
            // the item is hidden during a search.
            if (item != null && !contactUsHidden) {
                item.setVisible(!searching);
            }
        }
    }

    public static void updateContactUsItemFor(SolutionArticleListActivity activity) {
        activity.updateContactUsItem();
    }

    public static boolean setSearching(SolutionArticleListActivity activity, boolean searching) {
        activity.searching = searching;
        return activity.searching;
    }

    public static List getFilteredSolutions(SolutionArticleListActivity activity) {
        return activity.filteredSolutions;
    }

    /**
     * Three outcomes: awaiting sync without an update hides both the list and the empty view and
     * leaves the progress bar as it is; awaiting sync with an update hides progress and shows the
     * empty view; not awaiting shows the list and hides progress and the empty view.
     */
    private synchronized void updateListState() {
        if (awaitingSync) {
            ViewUtils.hideView(getListView());
            if (solutionsUpdated) {
                hideProgress();
                ViewUtils.showView(getEmptyView());
            } else {
                ViewUtils.hideView(getEmptyView());
            }
        } else {
            hideProgress();
            ViewUtils.showView(getListView());
            ViewUtils.hideView(getEmptyView());
        }
    }

    public static boolean setRefreshRequested(SolutionArticleListActivity activity,
            boolean refreshRequested) {
        activity.refreshRequested = refreshRequested;
        return activity.refreshRequested;
    }

    public static HeaderListAdapter getFilteredAdapter(SolutionArticleListActivity activity) {
        return activity.filteredAdapter;
    }

    private void createContactUsFooter() {
        LayoutInflater inflater = LayoutInflater.from(SolutionArticleListActivity.this);
        // Inflated without a parent; it is only attached through addFooterView in
        // showContactUsFooter.
        contactUsFooter = inflater.inflate(LayoutResources.mobihelp_contactus_footer, null, false);
        contactUsButton = (Button) contactUsFooter.findViewById(IdResources.mobihelp_support_contact_us);
        contactUsButton.setOnClickListener(footerClickListener);
        // Footer dividers are turned off so no divider is drawn above the footer button.
        getListView().setFooterDividersEnabled(false);
    }

    private void createNeedHelpFooter() {
        LayoutInflater inflater = LayoutInflater.from(SolutionArticleListActivity.this);
        needHelpFooter = inflater.inflate(LayoutResources.mobihelp_need_help_footer, null, false);
        needMoreHelpButton = (Button) needHelpFooter
                .findViewById(IdResources.mobihelp_support_need_more_help);
        needMoreHelpButton.setOnClickListener(footerClickListener);
        getListView().setFooterDividersEnabled(false);
    }

    public static void useFilteredAdapterFor(SolutionArticleListActivity activity) {
        activity.useFilteredAdapter();
    }

    public static List getCategories(SolutionArticleListActivity activity) {
        return activity.categories;
    }

    private void showContactUsFooter() {
        if (!contactUsHidden) {
            // Removes the need-help footer first so that, after this step, only the contact-us
            // footer has been added; the contact-us footer is created on first use.
            if (getListView().getFooterViewsCount() > 0) {
                getListView().removeFooterView(needHelpFooter);
            }
            if (contactUsFooter == null) {
                createContactUsFooter();
            }
            getListView().addFooterView(contactUsFooter);
        }
    }

    public static void showContactUsFooterFor(SolutionArticleListActivity activity) {
        activity.showContactUsFooter();
    }

    private void hideContactUsFooter() {
        // Removes the contact-us footer from the list; it is not destroyed, so showContactUsFooter
        // can add it again.
        getListView().removeFooterView(contactUsFooter);
    }

    public static void hideContactUsFooterFor(SolutionArticleListActivity activity) {
        activity.hideContactUsFooter();
    }

    public static void showProgressFor(SolutionArticleListActivity activity) {
        activity.showProgress();
    }

    private void showNeedHelpFooter() {
        // Mirror of showContactUsFooter: the contact-us footer is removed and the need-help footer
        // is created lazily.
        if (getListView().getFooterViewsCount() > 0) {
            getListView().removeFooterView(contactUsFooter);
        }
        if (needHelpFooter == null) {
            createNeedHelpFooter();
        }
        getListView().addFooterView(needHelpFooter);
    }

    public static boolean isTagFiltered(SolutionArticleListActivity activity) {
        return activity.tagFiltered;
    }

    private void useFilteredAdapter() {
        // The list and its click handling change together, so a click is always interpreted for
        // the adapter on screen.
        getListView().setAdapter(filteredAdapter);
        getListView().setOnItemClickListener(solutionClickListener);
    }

    public static void showNeedHelpFooterFor(SolutionArticleListActivity activity) {
        activity.showNeedHelpFooter();
    }

    private void useFolderAdapter() {
        getListView().setAdapter(folderAdapter);
        getListView().setOnItemClickListener(folderClickListener);
    }

    public static List getFolders(SolutionArticleListActivity activity) {
        return activity.folders;
    }

    private ListView getListView() {
        // Looked up once and cached; calls must follow setContentView in onCreate.
        if (listView == null) {
            listView = (ListView) findViewById(IdResources.list);
        }
        return listView;
    }

    public static void useFolderAdapterFor(SolutionArticleListActivity activity) {
        activity.useFolderAdapter();
    }

    public static ArticleListAdapter getFolderAdapter(SolutionArticleListActivity activity) {
        return activity.folderAdapter;
    }

    private View getEmptyView() {
        if (emptyView == null) {
            emptyView = findViewById(IdResources.empty);
        }
        return emptyView;
    }

    private ConfigStore getSettings() {
        // Created on first use and reused for every later settings read.
        if (mobihelpSettings == null) {
            mobihelpSettings = new ConfigStore(this);
        }
        return mobihelpSettings;
    }

    public static ConfigStore getSettingsFor(SolutionArticleListActivity activity) {
        return activity.getSettings();
    }

    public static boolean isRefreshRequested(SolutionArticleListActivity activity) {
        return activity.refreshRequested;
    }

    public static String getSearchKey(SolutionArticleListActivity activity) {
        return activity.searchKey;
    }

    private void showProgress() {
        // Null-safe, because showProgress and hideProgress can be reached through static helpers.
        if (progressBar != null) {
            progressBar.show();
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.hide();
        }
    }

    public static SearchView setSearchView(SolutionArticleListActivity activity,
            SearchView searchView) {
        activity.searchView = searchView;
        return searchView;
    }

    public static SearchView getSearchView(SolutionArticleListActivity activity) {
        return activity.searchView;
    }

    public static View getSolutionsLabel(SolutionArticleListActivity activity) {
        return activity.solutionsLabel;
    }

    private void requestInitialSync() {
        // Request data when solutions have never been updated
        if (getSettings().getSolutionsUpdatedTime() == null) {
            MobihelpUtils.requestSolutionsSync(this, true);
        }
    }

    public static View getConversationsGroup(SolutionArticleListActivity activity) {
        return activity.conversationsGroup;
    }

    @Override
    protected void onServiceResult(Context context, Intent intent) {
        // Reacts to the two action names listed in getActionNames.
        if (intent.getAction().equals("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction")) {
            solutionsUpdated = true;
            // Lets updateListState replace the progress bar with the empty view when a first sync
            // delivered nothing.
            updateListState();
        } else if (intent.getAction().equals("com.ralrolor.mobihelp.actions.TicketListUpdatedAction")) {
            // A ticket list change reloads ticket data through loader 333.
            getSupportLoaderManager().restartLoader(333, null,
                    ticketLoaderCallbacks);
        }
    }

    public void openArticle(long articleId) {
        Intent intent = new Intent(this, SolutionArticleActivity.class);
        // Passed as a string because SolutionArticleActivity reads the extra with getStringExtra.
        intent.putExtra("articleId", Long.toString(articleId));
        startActivity(intent);
    }

    @Override
    protected String[] getActionNames() {
        return new String[] {
                "com.ralrolor.mobihelp.actions.SolutionsUpdatedAction",
                "com.ralrolor.mobihelp.actions.TicketListUpdatedAction"
        };
    }

    public void openFolder(long folderId) {
        Bundle loaderArgs = new Bundle();
        // Restarts shared loader 222 with a folder id instead of a search key or tags, whether or
        // not a search is active.
        loaderArgs.putString("folderId", Long.toString(folderId));
        getSupportLoaderManager().restartLoader(222, loaderArgs,
                searchLoaderCallbacks);
    }

    public static boolean shouldHideConversationsFor(SolutionArticleListActivity activity) {
        return activity.shouldHideConversations();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search; when the article list is shown it returns to the
        // folder list, except in tag-filtered mode, where the activity finishes.
        if (searching && menu != null) {
            MenuItem searchItem = menu.findItem(IdResources.mobihelp_menu_item_search_solutions);
            if (searchItem != null) {
                MenuItemCompat.collapseActionView(searchItem);
            }
        } else if (getListView().getAdapter() instanceof ArticleListAdapter) {
            if (tagFiltered) {
                finish();
            } else {
                useFilteredAdapter();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before every findViewById and the lazy getListView and getEmptyView lookups.
        setContentView(LayoutResources.mobihelp_activity_solution_list);
        MobihelpUtils.setActivityTitle(this, StringResources.mobihelp_activity_title_solution_list);
        MobihelpUtils.setupActionBar(this);
        progressBar = (ContentLoadingProgressBar) findViewById(IdResources.clprogressbar);
        unreadCountView = (TextView) findViewById(IdResources.mobihelp_support_unread_count_view);
        solutionsLabel = (View) findViewById(IdResources.mobihelp_support_solutions_label);
        conversationsGroup = (View) findViewById(IdResources.mobihelp_support_my_conversations_group);
        conversationsGroup.setOnClickListener(footerClickListener);
        ViewUtils.hideView(getEmptyView());
        contactUsHidden = getSettings().areConversationsDisabled();
        JSONArray tagJsonArray = getSettings().getJsonArray("TAGS_FOR_FILTERED_SOLUTIONS");
        // The tag mode is only turned on if the JSON array is non-empty and also parses into at
        // least one tag.
        if (tagJsonArray.length() > 0) {
            tagList.clear();
            tagList.addAll(MobihelpUtils.parseTags(tagJsonArray));
            tagFiltered = tagList.size() > 0;
        }
        if (contactUsHidden) {
            ViewUtils.hideView(conversationsGroup);
        }
        // The tag mode uses the need-help footer and loader 222; otherwise loader 111 loads all
        // solutions and the contact-us footer is prepared unless conversations are disabled.
        if (tagFiltered) {
            createNeedHelpFooter();
            Bundle loaderArgs = new Bundle();
            loaderArgs.putStringArrayList("tags", tagList);
            getSupportLoaderManager().initLoader(222, loaderArgs,
                    searchLoaderCallbacks);
        } else {
            if (!contactUsHidden) {
                createContactUsFooter();
            }
            getSupportLoaderManager().initLoader(111, null,
                    solutionLoaderCallbacks);
        }
        // Adapters are built after the loaders are initialised; useFilteredAdapter then sets the
        // initial list adapter and click listener.
        solutionAdapter = new FolderListAdapter(this, solutions);
        filteredAdapter = new HeaderListAdapter(this, LayoutResources.mobihelp_listitem_category,
                solutionAdapter);
        useFilteredAdapter();
        folderAdapter = new ArticleListAdapter(this, folders);
        MobihelpUtils.initialize(this);
        // Schedules recurrent sync
        MobihelpUtils.scheduleSync(getApplicationContext(), 2 * 60 * 1000);
        requestInitialSync();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.mobihelp_solutions_list, menu);
        MenuItem searchItem = menu.findItem(IdResources.mobihelp_menu_item_search_solutions);
        // The search view is kept in a field so the expand and query listeners can reach it
        // through getSearchView.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setQueryHint(getString(StringResources.mobihelp_hint_solutions_search_query_hint));
        MenuItemCompat.setOnActionExpandListener(searchItem, searchExpandListener);
        styleSearchView(searchView);
        // Search is hidden in tag-filtered mode.
        if (tagFiltered) {
            searchItem.setVisible(false);
        } else {
            searchItem.setVisible(true);
        }

        MenuItem contactUsItem = menu.findItem(IdResources.mobihelp_menu_item_contact_us);
        if (contactUsHidden) {
            contactUsItem.setVisible(false);
        } else {
            contactUsItem.setVisible(true);
        }
        // Stored so that onBackPressed and updateContactUsItem can find menu items later; it stays
        // null until the menu is created.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == IdResources.mobihelp_menu_item_contact_us) {
            // Contact-us opens FeedbackActivity unless settings report the app deleted or
            // suspended, in which case an account-unavailable notice is shown instead; either way
            // the item is consumed.
            if (getSettings().isAppDeletedOrSuspended()) {
                MobihelpUtils.showAccountUnavailable(this);
            } else {
                startActivity(new Intent(this, FeedbackActivity.class));
            }
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset the solutions updated flag
        solutionsUpdated = false;
        // Wait for the first sync if solutions have never been updated
        if (getSettings().getSolutionsUpdatedTime() == null) {
            awaitingSync = true;
        } else {
            awaitingSync = false;
        }
        if (searching) {
            ViewUtils.hideView(solutionsLabel);
        } else {
            // The conversations entry and the solutions label are only shown outside a search.
            conversationsGroup.setVisibility(shouldHideConversations() ? View.GONE : View.VISIBLE);
            ViewUtils.showView(solutionsLabel);
        }
        // Ticket data is reloaded only when settings report existing tickets.
        if (getSettings().hasTickets()) {
            getSupportLoaderManager().restartLoader(333, null,
                    ticketLoaderCallbacks);
        }
        // While the app is deleted or suspended, no forced refresh is sent and the progress bar is
        // not shown.
        if (!getSettings().isAppDeletedOrSuspended()) {
            SolutionsUpdateMessage refreshRequest = new SolutionsUpdateMessage();
            refreshRequest.setForced(true);
            ServiceBus.send(this, refreshRequest);
            showProgress();
        }
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        // Flags the refresh before calling the platform invalidateOptionsMenu, not the support
        // version this method overrides.
        refreshRequested = true;
        super.invalidateOptionsMenu();
    }

    private boolean shouldHideConversations() {
        // The conversations entry is hidden when conversations are disabled or there are no
        // tickets to show.
        return (contactUsHidden || !getSettings().hasTickets());
    }
}
