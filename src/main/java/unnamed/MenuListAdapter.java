/*
 * Builds and binds the navigation drawer menu on top of NavDrawerController: onRootItemChanged
 * builds the entry tree plus an id-keyed lookup, createView fills rows by entry id with live
 * sound, difficulty, progress and sync state, and bindListView and attachDrawer wire the list
 * header and drawer header. Header views carry Integer tags that handleEntryClick turns into
 * NavItem clicks. Panel visibility follows the entry the adapter shows: details for 0 and 18, the
 * banner for 17, refreshed on drawer open and close, list reset and return. onGpsStateChanged
 * switches the header between the sign-in row and the account rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class MenuListAdapter extends NavDrawerController
{		
	/**
	 * These header views are looked up in bindListView and stay null until it finds the header;
	 * the methods that touch them first check one of them for null.
	 */
	private TextView countText;
	private ImageView levelIcon;
	private View detailsFooter;
	private View accountRow;
	private View detailsView;
	private View bannerView;
	private ProgressBar progressBar;
	private TextView signInText;
	private TextView statusText;
	private TextView accountText;
	private View signedOutView;
	private View signedInView;
	private ImageView mapImage;
	private ImageView extraImage;
	private ImageView gpsIcon;
	private ImageView gpsStatusIcon;
	/**
	 * Maps entry id to NavItem; it is recreated on each onRootItemChanged, so getItem cannot use
	 * it before the first tree build.
	 */
	private SparseArray entries;

	/**
	 * Static, so every instance shares the last inflated list header; bindListView reuses it when
	 * the list already has a header, and skips all header wiring once it is collected.
	 */
	private static WeakReference headerRef;
	/**
	 * Icon of the most recently bound sync row, held weakly so updateStatusIcon can repaint it
	 * without keeping a recycled view alive.
	 */
	private WeakReference statusIconRef;
	
	/**
	 * Slot 0 holds 0, so the level indexes the array directly, and a level outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException. Example: iconRes(2, false) returns ic_level2_locked.
	 */
	private static int iconRes(int level, boolean flag)
	{
		if (flag)
		{
			final int icons[] = { 0, R.drawable.ic_level1_unlocked, R.drawable.ic_level2_unlocked, R.drawable.ic_level3_unlocked };
			return icons[level];
		}
		else
		{
			final int icons[] = { 0, R.drawable.ic_level1_locked, R.drawable.ic_level2_locked, R.drawable.ic_level3_locked };
			return icons[level];
		}
	}

	public MenuListAdapter(Context context, NavDrawerListener listener)
	{ 
		super(context, listener); 
	}
	
	/**
	 * The int-text overloads resolve the string id through getString2, and the overloads without a
	 * type default to IT_DEFAULT; every overload ends in the five-argument form.
	 */
	private NavItem addEntry(int itemId, int textId, int iconId, NavItem parent)
	{
		return addEntry(itemId, getString2(textId), iconId, parent);
	}
	
	private NavItem addEntry(int itemId, int textId, int iconId, NavItemType type, NavItem parent)
	{
		return addEntry(itemId, getString2(textId), iconId, type, parent);
	}
	
	private NavItem addEntry(int itemId, String text, int iconId, NavItem parent)
	{
		return addEntry(itemId, text, iconId, NavItemType.IT_DEFAULT, parent);
	}
	
	/**
	 * Adds the child under parent and registers it in entries so getItem finds it by id; entries
	 * must already exist, and a repeated id replaces the earlier mapping.
	 */
	private NavItem addEntry(int itemId, String text, int iconId, NavItemType type, NavItem parent)
	{
		NavItem item = parent.addChild(itemId, text, iconId, type, null);
		entries.append(itemId, item);
		return item;
	}
	
	/**
	 * Fills the row from the registered entry's icon and title; createView uses it for the back
	 * rows 33 and 34.
	 */
	private void bindEntryView(int itemId, View view)
	{
		ImageView iconView = (ImageView)view.findViewById(R.id.icon);
		TextView labelView = (TextView)view.findViewById(R.id.label);
		NavItem item = getItem(itemId);
		iconView.setImageResource(item.iconRes);
		labelView.setText(item.title);
		AppUtils.applyFont(labelView);
	}
	
	/**
	 * Both header listeners land here. The view's Integer tag is the entry id, and a new NavItem
	 * with no title or icon carries only that id and the drawer action into postItemClick.
	 * Example: a tap on the sign-in text, tagged 30, posts item 30 with INM_CLOSE.
	 */
	void handleEntryClick(View view)
	{
		int entryId = (Integer)view.getTag();
		NavItem item;
		// the account row opens entry 30 and keeps the drawer open
		if (entryId == 35)
		{
			item = new NavItem(30, null, 0);
			item.setClickAction(NavItemAction.INM_STAY);
		}
		else
		{
			item = new NavItem(entryId, null, 0);
			item.setClickAction(NavItemAction.INM_CLOSE);
		}
		postItemClick(item, view);
	}

	private void bindStatusText(View view, int level)
	{
		TextView labelView = (TextView)view.findViewById(R.id.label);
		labelView.setText(levelLabel(level));
	}
	
	/**
	 * Shows "completed / max" for the given level, highlights the label when checked, and always
	 * uses the unlocked icon.
	 */
	private void bindLevelItem(View view, int level, boolean checked)
	{
		int resId;
		TextView labelView = (TextView)view.findViewById(R.id.label);
		labelView.setText(formatLevelCount(level));
		if (checked)
			resId = R.color.colorPrimaryDark;
		else
			resId = R.color.navdrawer_text_color;
		labelView.setTextColor(AppUtils.getColorFromContext(getContext(), resId));
		ImageView iconView = (ImageView)view.findViewById(R.id.icon);
		iconView.setImageResource(iconRes(level, true));
	}
	
	/**
	 * A level above the unlocked one gets the locked icon and a lock badge.
	 */
	private void bindUnlockItem(View view, boolean checked, int level)
	{
		int unlocked = AppGlobal.getInstance().getContentManager().getDifficultyTier();
		// Example: with tier 1 unlocked, level 1 gets the unlocked icon, while levels 2 and 3 get
		// locked icons and the badge.
		boolean flag = level <= unlocked;
		TextView labelView = (TextView)view.findViewById(R.id.label);
		ImageView iconView = (ImageView)view.findViewById(R.id.icon);
		int colorId;
		if (checked)
			colorId = R.color.colorPrimaryDark;
		else
			colorId = R.color.navdrawer_text_color;
		labelView.setTextColor(AppUtils.getColorFromContext(getContext(), colorId));
		iconView.setImageResource(iconRes(level, flag));
		if (!flag)
		{
			ImageView v = (ImageView)view.findViewById(R.id.status2);
			v.setImageResource(R.drawable.ic_lock_white_36dp);
			v.setVisibility(View.VISIBLE);
		}
	}	
	
	private void bindSwitchItem(View view)
	{
		// The switch state is read from the sound setting on every bind, so after postItemClick
		// toggles the setting and rebinds the row, the switch matches it.
		boolean enabled = AppGlobal.getInstance().getSoundManager().isSoundEnabled();
		ImageView iconView = (ImageView)view.findViewById(R.id.icon);
		SwitchCompat switchView = (SwitchCompat)view.findViewById(R.id.switchButton);
		TextView labelView = (TextView)view.findViewById(R.id.label);
		iconView.setImageResource(R.drawable.ic_play_white_48px);
		switchView.setChecked(enabled);
		NavItem item = getItem(11);
		AppUtils.applyFont(labelView);
		labelView.setText(item.title);
	}

	private void bindGpsItem(View view)
	{
		ImageView iconView = (ImageView)view.findViewById(R.id.icon);
		TextView labelView = (TextView)view.findViewById(R.id.label);
		NavItem item = getItem(32);
		AppUtils.applyFont(labelView);
		labelView.setText(item.title);
		// Colored icon while the network manager has pending work, gray otherwise.
		if (AppGlobal.getInstance().getNetworkManager().getPendingCount() > 0)
			iconView.setImageResource(R.drawable.ic_stat_gpg);
		else
			iconView.setImageResource(R.drawable.ic_stat_gpg_gray);
		// Lets updateStatusIcon swap this icon later without rebuilding the list.
		statusIconRef = new WeakReference(iconView);
	}
	
	/**
	 * Adds a separator to the entry; onRootItemChanged calls it between siblings.
	 */
	private void resetEntry(NavItem entry)
	{
		entry.addSeparator();
	}
	
	/**
	 * Example: 4 completed with maxLevels 20 gives "4 / 20".
	 */
	private static String formatLevelCount(int level)
	{
		int count = AppGlobal.getInstance().getContentManager().getCompletedCount(level);
		return Integer.toString(count) + " / " + Integer.toString(AssetFolders.maxLevels);
	}
	
	/**
	 * Player icon per level, indexed like iconRes, so level must be 0 to 3.
	 */
	private static int levelIconRes(int level)
	{
		int[] icons = new int[] {0, R.drawable.ic_player_one_white_36dp, R.drawable.ic_player_two_white_36dp, R.drawable.ic_player_three_white_36dp};
		return icons[level];
	}
	
	/**
	 * Builds the active-level header text for levels 1 to 3; any other level, including 0, gives
	 * an empty string.
	 */
	private String levelLabel(int level)
	{
		int id;
		switch (level)
		{
			case 1:
				id = R.string.sound_header_level1;
				break;
			case 2:
				id = R.string.sound_header_level2;
				break;
			case 3:
				id = R.string.sound_header_level3;
				break;
			default:
				return "";
		}
		return getString2(R.string.sound_header_active_level) + " " + getString2(id);
	}
	
	private void showDetails()
	{
		// Both views come from the list header, so this and hideDetails do nothing until
		// bindListView has found them.
		if (detailsView != null && detailsFooter != null)
		{
			detailsView.setVisibility(View.VISIBLE);
			detailsFooter.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideDetails()
	{
		if (detailsView != null && detailsFooter != null)
		{
			detailsView.setVisibility(View.GONE);
			detailsFooter.setVisibility(View.GONE);
		}
	}
	
	private void showBanner()
	{
		// bannerView is set in attachDrawer, and the banner calls do nothing before that.
		if (bannerView != null)
			bannerView.setVisibility(View.VISIBLE);
	}
	
	private void hideBanner()
	{
		if (bannerView != null)
			bannerView.setVisibility(View.GONE);
	}

	/**
	 * Syncs the header with the entry the adapter shows. Details appear only for data id 0 or 18;
	 * any other id hides them and returns early, which skips the progress and sign-in refresh.
	 * With no adapter it goes straight to the refresh.
	 */
	private void refreshPanel()
	{
		if (adapter != null)
		{
			int type = adapter.getData().id;
			if (type == 0 || type == 18)
				showDetails();
			else
			{
				hideDetails();
				return;
			}
		}		
		if (progressBar != null)
		{			
			// Progress follows the current difficulty: its completed count against the maxLevels
			// cap, plus its player icon.
			int level = AppGlobal.getInstance().getSoundManager().getDifficulty();
			int completed = AppGlobal.getInstance().getContentManager().getCompletedCount(level);
			countText.setText(String.format(AppUtils.getAppLocale(), "%d", completed));
			progressBar.setMax(AssetFolders.maxLevels);
			progressBar.setProgress(completed);
			levelIcon.setImageResource(levelIconRes(level));
		}
		GamesHelper helper = AppGlobal.getInstance().getGamesHelper();
		onGpsStateChanged(helper.getStatus());
	}
	
	/**
	 * Label for entry 21: the level 3 caption, with the remaining-count text appended while hard
	 * mode is locked and the bonus count is positive. Example: locked with 3 left appends the
	 * edit_remaining_format text filled with 3.
	 */
	private String gpsLabel()
	{
		String ret = getContext().getString(R.string.sound_header_level3);
		int count = AppGlobal.getInstance().getContentManager().getBonusCount();
		if (!AppGlobal.getInstance().getContentManager().isHardUnlocked() && count > 0)
			ret += " " + String.format(getContext().getString(R.string.edit_remaining_format), count);
		return ret;
	}
	
	/**
	 * Null until bindListView finds the header.
	 */
	public View getDetailsView()
	{
		return detailsView;
	}
	
	/**
	 * position is matched against entry ids, not list indexes, as bindEntryView shows. Each case
	 * overwrites parts of the base view with live state: in 14 to 16 and 19 to 21 the row for the
	 * current difficulty is checked, while 13 shows the current level's count unchecked.
	 */
	@Override
	public View createView(int position, View convertView, ViewGroup parent, NavItemType type)
	{
		View view = super.createView(position, convertView, parent, type);
		// Read once per row, so every case uses the same difficulty.
		int level = AppGlobal.getInstance().getSoundManager().getDifficulty();
		switch (position)
		{	
		case 18:
			bindStatusText(view, level);
			break;			
		case 11:
			bindSwitchItem(view);
			break;
		case 32:
			bindGpsItem(view);
			break;
		case 33:
		case 34:
			bindEntryView(position, view);
			break;
		case 13:
			bindLevelItem(view, level, false);
			break;
		case 14:
			bindLevelItem(view, 1, level == 1);
			break;
		case 15:
			bindLevelItem(view, 2, level == 2);
			break;	
		case 16:
			bindLevelItem(view, 3, level == 3);
			break;
		case 19:
			bindUnlockItem(view, level == 1, 1);
			break;
		case 20:	
			bindUnlockItem(view, level == 2, 2);
			break;
		case 21:
			bindUnlockItem(view, level == 3, 3);
			break;
		default:
			break;
		}
		return view;
	}
	
	public void updateStatusIcon(int status)
	{
		// Does nothing if no sync row has been bound or its view is gone; a positive status shows
		// the colored icon, and zero or less shows the gray one.
		if (statusIconRef != null && statusIconRef.get() != null)
		{
			if (status > 0)
				((ImageView)statusIconRef.get()).setImageResource(R.drawable.ic_stat_gpg);
			else
				((ImageView)statusIconRef.get()).setImageResource(R.drawable.ic_stat_gpg_gray);
		}
	}

	@Override
	protected void onItemSelected(int itemType, NavItem item)
	{
		super.onItemSelected(itemType, item);
		// Back entries 33 and 34 carry INM_RETURN, so going back refreshes the panel and hides the
		// banner.
		if (item.clickAction == NavItemAction.INM_RETURN)
		{
			refreshPanel();
			hideBanner();
		}
	}

	@Override
	public void attachDrawer(DrawerLayout layout)
	{
		super.attachDrawer(layout);
		bannerView = layout.findViewById(R.id.drawer_header_more);
		// One listener serves all four header images; each tag (7, 8, 9, 6) is the entry id that
		// handleEntryClick posts with INM_CLOSE.
		View.OnClickListener listener = new EntryClickListener(this);
		ImageView imageView = (ImageView)layout.findViewById(R.id.drawer_header_account_image);
		imageView.setTag(new Integer(7));
		imageView.setOnClickListener(listener);
		imageView = (ImageView)layout.findViewById(R.id.drawer_header_actions_image);
		imageView.setTag(new Integer(8));
		imageView.setOnClickListener(listener);
		imageView = (ImageView)layout.findViewById(R.id.drawer_header_sound_image);
		imageView.setTag(new Integer(9));
		imageView.setOnClickListener(listener);
		imageView = (ImageView)layout.findViewById(R.id.drawer_header_main_image);
		imageView.setTag(new Integer(6));
		imageView.setOnClickListener(listener);
	}
	

	@Override
	public void bindListView(ListView listView)
	{
		// The adapter is detached first because older ListView versions reject addHeaderView once
		// an adapter is set; the header is added only once per list and is not selectable.
		listView.setAdapter(null);
		if (listView.getHeaderViewsCount() == 0)
		{
			LayoutInflater inflater = LayoutInflater.from(listView.getContext());
			View view = inflater.inflate(R.layout.drawer_list_header, listView, false);
			listView.addHeaderView(view, null, false);
			headerRef = new WeakReference(view);	
		}
		// Lookups and wiring rerun on every bind. The sign-in text, status text, sync icon and
		// account text post entry 30, the arrow posts 31, and the account row posts 35.
		if (headerRef != null && headerRef.get() != null)
		{
			View parent = (View)headerRef.get();
			countText = (TextView)parent.findViewById(R.id.header_level_count);
			levelIcon = (ImageView)parent.findViewById(R.id.header_level_icon);
			progressBar = (ProgressBar)parent.findViewById(R.id.drawer_progress);
			mapImage = (ImageView)parent.findViewById(R.id.header_image1);
			extraImage = (ImageView)parent.findViewById(R.id.header_image2);
			detailsView = parent.findViewById(R.id.header_footers1);
			detailsFooter = parent.findViewById(R.id.header_footers2);
			Point screenSize = AppUtils.getScreenSize(getContext());
			mapImage.setImageBitmap(
				BitmapUtils.decodeSampledResource(getContext(), R.drawable.robo_main, screenSize, false));
			signInText = (TextView)parent.findViewById(R.id.header_status_sign_in);
			statusText = (TextView)parent.findViewById(R.id.status_text);
			accountText = (TextView)parent.findViewById(R.id.account_text);
			signedOutView = (View)parent.findViewById(R.id.sign_in_row);
			signedInView = (View)parent.findViewById(R.id.header_status_header);
			gpsIcon = (ImageView)parent.findViewById(R.id.status_icon);
			gpsStatusIcon = (ImageView)parent.findViewById(R.id.status_arrow);
			accountRow = parent.findViewById(R.id.account_row);
			View.OnClickListener handler = new StatusClickListener(this);
			signInText.setTag(new Integer(30));
			signInText.setOnClickListener(handler);
			statusText.setTag(new Integer(30));
			statusText.setOnClickListener(handler);
			gpsIcon.setTag(new Integer(30));
			gpsIcon.setOnClickListener(handler);
			gpsStatusIcon.setTag(new Integer(31));
			gpsStatusIcon.setOnClickListener(handler);
			accountText.setTag(new Integer(30));
			accountText.setOnClickListener(handler);
			accountRow.setTag(new Integer(35));
			accountRow.setOnClickListener(handler);
			// Applies the current sign-in state at once, so the freshly found views match it.
			onGpsStateChanged(AppGlobal.getInstance().getGamesHelper().getStatus());
		}
		super.bindListView(listView);
		refreshPanel();
		// 17 is the more submenu built in onRootItemChanged, so its banner shows when the list
		// opens on it.
		if (adapter.getData().id == 17)
		{
			showBanner();
		}
	}

	public void onGpsStateChanged(GpsStatus status)
	{
		// signInText stays null until bindListView finds the header, so nothing is laid out before
		// that.
		if (signInText == null)
		{
			return;
		}
		switch (status)
		{
		case GPS_UNAVAILABLE:
			// The sign-in row goes INVISIBLE and keeps its space, while the other rows go GONE and
			// collapse.
			signedOutView.setVisibility(View.INVISIBLE);
			accountRow.setVisibility(View.GONE);
			signedInView.setVisibility(View.GONE);
			gpsStatusIcon.setVisibility(View.INVISIBLE);
			break;
		case GPS_SIGNED_OUT:
			signedOutView.setVisibility(View.VISIBLE);
			signInText.setText(R.string.status_sign_in);
			accountRow.setVisibility(View.GONE);
			signedInView.setVisibility(View.GONE);
			gpsStatusIcon.setVisibility(View.INVISIBLE);
			break;
		// Signing in and signed in share one layout.
		case GPS_SIGNING_IN:
		case GPS_SIGNED_IN:
			signedOutView.setVisibility(View.INVISIBLE);
			signedInView.setVisibility(View.VISIBLE);
			statusText.setText(R.string.status_connected);
			accountRow.setVisibility(View.VISIBLE);
			GamesHelper helper = AppGlobal.getInstance().getGamesHelper();			
			String account = helper.getAccountName();
			// An empty account name leaves the previous account text in place.
			if (!account.isEmpty())
				accountText.setText(account);
			gpsStatusIcon.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	protected void onRootItemChanged(NavItem rootItem)
	{
		// A new map, so ids from the previous tree do not linger in getItem.
		entries = new SparseArray();
		int level = AppGlobal.getInstance().getSoundManager().getDifficulty();
		// Entry 18 is the level submenu; its label and icon reflect the difficulty at build time,
		// and its level rows 19 to 21 keep the drawer open.
		NavItem item1 = addEntry(18, levelLabel(level),
			iconRes(level, true), rootItem);
		addEntry(33, R.string.sound_header_actions_caption,
			R.drawable.ic_arrow_left_white_24px, NavItemType.IT_BACK, item1).setClickAction(NavItemAction.INM_RETURN);
		addEntry(19, R.string.sound_header_level1, 
			iconRes(1, true), item1).setClickAction(NavItemAction.INM_STAY);
		resetEntry(item1);
		addEntry(20, R.string.sound_header_level2,
			iconRes(2, true), item1).setClickAction(NavItemAction.INM_STAY);
		resetEntry(item1);
		addEntry(21, gpsLabel(),
			iconRes(3, true), item1).setClickAction(NavItemAction.INM_STAY);
		// Profile entry 2 is added only for the P_GOOGLE provider type.
		if (Settings.providerType == ProviderType.P_GOOGLE)
		{
			resetEntry(rootItem);
			addEntry(2, R.string.menu_profile_caption, 
				R.drawable.ic_account_circle_white_24px, rootItem);
		}
		resetEntry(rootItem);
		addEntry(37, R.string.level_main_caption, 
			R.drawable.ic_school_white_24dp, rootItem);
		resetEntry(rootItem);
		addEntry(1, R.string.sound_header_caption, 
			R.drawable.ic_settings_white_24dp, rootItem);
		resetEntry(rootItem);
		addEntry(32, R.string.action_sync_caption, 
			R.drawable.ic_stat_gpg_gray, rootItem);
		resetEntry(rootItem);
		// The sound switch keeps the drawer open, and postItemClick intercepts its click.
		addEntry(11, R.string.sound_header_play, 
			R.drawable.ic_play_white_48px, NavItemType.IT_SWITCH, rootItem).setClickAction(NavItemAction.INM_STAY);
		resetEntry(rootItem);
		// Entry 17 is the more submenu, with back row 34 and four entries separated by resetEntry.
		NavItem item2 = addEntry(17, R.string.drawer_more_caption,
			R.drawable.ic_cached_white_24px, rootItem);		
		addEntry(34, R.string.drawer_more_caption,
			R.drawable.ic_arrow_left_white_24px, NavItemType.IT_BACK, item2).setClickAction(NavItemAction.INM_RETURN);
		addEntry(4, R.string.drawer_music_caption,
			R.drawable.ic_news_white_24px, item2);
		resetEntry(item2);
		addEntry(3, R.string.drawer_level3_check_caption,
			R.drawable.ic_level_check_white_24px, item2);
		resetEntry(item2);
		addEntry(36, R.string.drawer_more2_caption,
			R.drawable.ic_spell_check_white_24px, item2);
		resetEntry(item2);
		addEntry(12, R.string.drawer_about_caption,
			R.drawable.ic_clear_white_24px, item2);
	}

	@Override
	protected void postItemClick(NavItem item, View view)
	{
		// Entry 11 never reaches the base: the sound setting flips and the clicked view is
		// rebound, so that view must be the switch row with its icon, switch and label.
		if (item.id == 11)
		{
			boolean enabled = AppGlobal.getInstance().getSoundManager().isSoundEnabled();
			AppGlobal.getInstance().getSoundManager().setSoundEnabled(!enabled);
			bindSwitchItem(view);
		}
		else
			super.postItemClick(item, view);
	}
	
	@Override
	protected NavItem getItem(int itemId)
	{
		// Null for any id not added by the latest onRootItemChanged.
		return (NavItem)entries.get(itemId);
	}
	
	public void refreshTop()
	{
		// Points the adapter at the level submenu, entry 18; it needs both a root and an adapter.
		if (rootItem != null)
		{
			NavItem root = rootItem.findChildById(18);
			if (root != null && adapter != null)
				adapter.replaceData(root);
		}
	}
	
	@Override
	public void resetList(ListView listView)
	{
		super.resetList(listView);
		// Refreshes after the base reset, so the panel matches the list's new data.
		refreshPanel();
	}
	
	@Override
	protected void onItemCleared(NavItem item)
	{
		super.onItemCleared(item);
		// Same details rule as refreshPanel. For ids other than 0 and 18, the banner shows only
		// for 17; for 0 and 18 the banner is left as it was.
		if (item.id == 0 || item.id == 18)
		{
			showDetails();
		}
		else
		{		
			hideDetails();
			if (item.id == 17)
				showBanner();
			else
				hideBanner();
		}
	}

	public boolean hasEntry()
	{		
		// True when the adapter finds entry 19, which onRootItemChanged places only under entry
		// 18.
		return adapter != null && adapter.findById(19) != null;
	}
	
	@Override
	public void release()
	{
		super.release();
		// Drops the header bitmap after the base release.
		if (mapImage != null)
			mapImage.setImageBitmap(null);
	}
	
	@Override
	public void onDrawerClosed(View drawerView)
	{
		super.onDrawerClosed(drawerView);
		// Every drawer transition refreshes the panel and hides the banner.
		refreshPanel();
		hideBanner();
	}
	
	@Override
	public void onDrawerOpened(View drawerView)
	{
		super.onDrawerOpened(drawerView);
		// Same refresh on opening as on closing.
		refreshPanel();
		hideBanner();
	}
	
}
