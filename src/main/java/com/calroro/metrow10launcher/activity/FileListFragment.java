/*
 * Runs a file-explorer screen laid out like a desktop window. It has a "This PC" view with drive
 * tiles and a folder grid, a list of one directory's contents, quick-access and network side
 * lists, an optional banner ad, and a toolbar of file operations. Navigation goes through
 * listContents, which hands a directory to the Finder worker, and setCurrentDirAndChilren is where
 * a finished listing replaces the shared files list and currentDir. Multi-item operations share
 * the selectedFileEnteries queue: a button handler starts the first item, and an OperationCallback
 * pops and runs each remaining item after a 500 ms delay. The host activity is cast to
 * MainActivity throughout, so the fragment only works inside it.
 */
package com.calroro.metrow10launcher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.FileExplorerApp;
import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.adapters.ExpandableListAdapter;
import com.calroro.metrow10launcher.adapters.FileListAdapter;
import com.calroro.metrow10launcher.adapters.FolderCustomGridAdapter;
import com.calroro.metrow10launcher.adapters.NetworkExpListAdapter;
import com.calroro.metrow10launcher.callbacks.CancellationCallback;
import com.calroro.metrow10launcher.callbacks.OperationCallback;
import com.calroro.metrow10launcher.dialogs.InstallAppDialog;
import com.calroro.metrow10launcher.model.Attributes;
import com.calroro.metrow10launcher.model.FileListEntry;
import com.calroro.metrow10launcher.model.FileListing;
import com.calroro.metrow10launcher.model.NetworkDetail;
import com.calroro.metrow10launcher.model.QuickLinkDetail;
import com.calroro.metrow10launcher.model.SubLinkDetail;
import com.calroro.metrow10launcher.util.FileActionsHelper;
import com.calroro.metrow10launcher.util.PreferenceHelper;
import com.calroro.metrow10launcher.util.Util;
import com.calroro.metrow10launcher.workers.FileMover;
import com.calroro.metrow10launcher.workers.Finder;
import com.calroro.metrow10launcher.workers.Trasher;
import com.calroro.metrow10launcher.workers.Unzip;
import com.calroro.metrow10launcher.workers.Zip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import desktop.Entity.ViewItem;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FileListFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = FileListFragment.class.getName();
	/**
	 * Host activity captured in onCreateView; every cast to MainActivity and every dialog or toast
	 * goes through this reference, so it is null until the view is created.
	 */
	public Activity mcontext;
	/**
	 * When true, tapping a file hands it back to the caller through pickFile instead of opening
	 * it, and long presses are declined.
	 */
	private boolean isPicker = false;
	/**
	 * Mirrors whether the current folder holds a .nomedia marker; refreshed from each listing and
	 * flipped by setMediaExclusionForFolder to decide whether to delete or create the marker.
	 */
	private boolean excludeFromMedia = false;
	private FileExplorerApp app;
	public EditText folderpath;
	public File currentDir;
	public FileListAdapter adapter;
	private ListView explorerListView;
	private static final String CURRENT_DIR_DIR = "current-dir";
	private File previousOpenDirChild; // used to focus on parent's child item
										// when we press "go back"
	private boolean focusOnParent; // this value should be got from
									// Preferencehelper getter
	private LinearLayout toolBarLayout, thisPcLayout, toolBarLayout_b,
			listViewLinearLayout, drivesLayout, dDriveBtn;
	/**
	 * Path of the last long-pressed entry; share, zip, unzip and rename act on it, and it stays
	 * set after the list changes until another long press replaces it.
	 */
	private File file;
	/**
	 * True between a successful cut or copy (or select-all) and the next paste, delete, rename or
	 * property action; paste refuses to run without it, and enableDisableToolbar uses it to pick
	 * which toolbar is shown.
	 */
	private Boolean cutCopyFlag = false;
	/**
	 * Backing list handed to FileListAdapter; setCurrentDirAndChilren clears and refills this same
	 * object instead of replacing it, so the adapter keeps seeing the current contents.
	 */
	private List<FileListEntry> files;
	private TextView TitleBarName, tv_drive_d_detail, tv_drive_c_detail,
			list_d_drive;
	/**
	 * Loaded from resources once; slot 0 is overwritten with the current folder's display name on
	 * every listing.
	 */
	private CharSequence[] gotoLocations;
	private ImageView TitleBarImage;
	private ProgressBar drive_d_progress, drive_c_progress;
	/**
	 * Entry behind the last long press; the properties button and the create-shortcut action read
	 * it.
	 */
	private FileListEntry fileListEntry;
	/**
	 * Parallel to FolderImages: index i of both arrays describes one grid tile, so both arrays
	 * must keep the same length and order.
	 */
	public static String[] FolderNames = { "Documents", "Downloads",
			"Pictures", "Videos" };
	// Image Id of the Folders.
	public static int[] FolderImages = { R.drawable.document_folder,
			R.drawable.download_folder, R.drawable.pictures_folder,
			R.drawable.videos_folder };
	/**
	 * Each map has a single key, the group's name, pointing at that group's child list; the
	 * child-click handlers look children up by the group name, so key and group name must match.
	 */
	private HashMap<String, ArrayList<SubLinkDetail>> listDataChild,
			networkExpListDetail;
	/**
	 * Static lists rebuilt from scratch by prepareListData each time the view is created; the
	 * adapters receive these same list objects.
	 */
	public static ArrayList<QuickLinkDetail> quickLinkArrayListItems;
	public static ArrayList<NetworkDetail> networkArrayListItems;
	public static ArrayList<SubLinkDetail> quickSubLinkItems,
			networkSubLinkItems;
	/**
	 * A long press is declined while this is non-null.
	 */
	protected Object mCurrentActionMode;
	/**
	 * Work queue for multi-item operations: rebuilt from the adapter's selection by
	 * getSelectedFiles, then consumed from index 0 by copyTask, cutTask, deleteTask, moveToBin and
	 * the three callbacks.
	 */
	ArrayList<FileListEntry> selectedFileEnteries;
	View view;
	/**
	 * Default preferences; read for the ad switch and for the stored SD card permission flag that
	 * lets paste, delete and folder creation skip the permission dialog.
	 */
	SharedPreferences sharedPreferences;
	AdView mAdView;
	String IP;

	@Override
	public void onDestroy() {
		// The AdView is only created when ads are enabled, hence the null checks here and in
		// onPause and onResume.
		super.onDestroy();
		// Destroy the AdView.
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	@Override
	public void onPause() {
		// Pause the AdView.
		super.onPause();

		if (mAdView != null) {
			mAdView.pause();
		}
	}

	/**
	 * prefs is only assigned in onCreateView, so this returns null before the view exists.
	 */
	public synchronized PreferenceHelper getPreferenceHelper() {
		return prefs;
	}

	protected PreferenceHelper prefs;

	@SuppressLint("RestrictedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Created first because initRootDir and the focus setting below read it through
		// getPreferenceHelper.
		prefs = new PreferenceHelper(getActivity());
		mcontext = this.getActivity();
		app = (FileExplorerApp) getActivity().getApplication();
		view = inflater.inflate(R.layout.drives_layout, null);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mcontext.getApplicationContext());
		LinearLayout rl_ad_container = (LinearLayout) view.findViewById(R.id.adContainer);
		// The ad container is hidden when ads were removed, everything is unlocked, or the
		// "isAdEnabled" preference is false (absent counts as true); otherwise a smart banner is
		// created, attached and loaded, and any failure is only printed so the screen still
		// builds.
		if(MainActivity.isAdRemoved || MainActivity.isAllUnlocked || !sharedPreferences
				.getBoolean("isAdEnabled", true)) {
			rl_ad_container.setVisibility(View.GONE);
		} else {
			try {
				// Create an ad.
				mAdView = new AdView(getActivity());
				mAdView.setAdSize(AdSize.SMART_BANNER);

				mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));

				// Add the AdView to the view hierarchy.
				rl_ad_container.addView(mAdView);

				// Create an ad request.
				AdRequest adRequest = new AdRequest.Builder()
						.build();

				// Start loading the ad in the background.
				mAdView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Must run before any listing arrives, since setCurrentDirAndChilren writes slot 0 of
		// gotoLocations.
		initGotoLocations();

		// Binds all layout fields and click listeners; it must precede initRootDir and the grid
		// setup because those and displayFileManagerLayout use the bound views.
		clickListners();
		initRootDir(savedInstanceState);

		// Builds one Attributes per folder name, pairing FolderNames[i] with FolderImages[i]; with
		// four names this yields four grid tiles.
		ArrayList<Attributes> MyList = new ArrayList<Attributes>();

		for (int i = 0; i < FolderNames.length; i++) {
			Attributes mAttributes = new Attributes(FolderNames[i],
					FolderImages[i], "");
			MyList.add(mAttributes);
		}

		// The grid adapter receives the layouts, title views and address field so a tile tap can
		// switch the screen to the list view itself.
		FolderCustomGridAdapter adapter = new FolderCustomGridAdapter(this,
				MyList, listViewLinearLayout, thisPcLayout, TitleBarImage,
				folderpath, TitleBarName);

		GridView gv = (GridView) view.findViewById(R.id.gridView);
		gv.setAdapter(adapter);
		initFileListView();
		quickLinkListView();

		// Read once per view creation; setCurrentDirAndChilren uses it to decide whether to
		// reselect the child directory after going up.
		focusOnParent = getPreferenceHelper().focusOnParent();

		// The initial listing is only requested after the EULA has been accepted.
		if (getPreferenceHelper().isEulaAccepted()) {
			listContents(currentDir);
		}

		// The drive bars and labels are bound last but before onResume, which fills them with
		// storage figures.
		drive_c_progress = (ProgressBar) view
				.findViewById(R.id.drive_c_progress);
		drive_d_progress = (ProgressBar) view
				.findViewById(R.id.drive_d_progress);

		tv_drive_c_detail = (TextView) view.findViewById(R.id.tv_drive_c_detail);
		tv_drive_d_detail = (TextView) view.findViewById(R.id.tv_drive_d_detail);
		return view;
	}

	/**
	 * Besides wiring listeners, this binds the layout fields that later methods use; it ends by
	 * hiding the keyboard and applying the "name" argument through displayFileManagerLayout.
	 */
	private void clickListners() {
		thisPcLayout = (LinearLayout) view.findViewById(R.id.this_pc);
		listViewLinearLayout = (LinearLayout) view
				.findViewById(R.id.listView_linear_layout);
		toolBarLayout = (LinearLayout) view.findViewById(R.id.toolbar_layout);
		toolBarLayout_b = (LinearLayout) view
				.findViewById(R.id.toolbar_layout_b);
		drivesLayout = (LinearLayout) view.findViewById(R.id.drivesLayout);
		view.findViewById(R.id.c_drive).setOnClickListener(this);
		dDriveBtn = (LinearLayout) view.findViewById(R.id.d_drive);
		dDriveBtn.setOnClickListener(this);
		folderpath = (EditText) view.findViewById(R.id.address);
		folderpath.setOnClickListener(this);
		list_d_drive = (TextView) view.findViewById(R.id.list_d_drive);
		list_d_drive.setOnClickListener(this);
		TitleBarName = (TextView) view.findViewById(R.id.Titlebar_name);
		TitleBarImage = (ImageView) view.findViewById(R.id.Titlebar_image);
		view.findViewById(R.id.back_btn).setOnClickListener(this);
		view.findViewById(R.id.next_btn).setOnClickListener(this);
		view.findViewById(R.id.up_btn).setOnClickListener(this);
		view.findViewById(R.id.newfolder).setOnClickListener(this);
		view.findViewById(R.id.more).setOnClickListener(this);
		view.findViewById(R.id.copy_btn).setOnClickListener(this);
		view.findViewById(R.id.cut_btn).setOnClickListener(this);
		view.findViewById(R.id.paste_btn).setOnClickListener(this);
		view.findViewById(R.id.property_btn).setOnClickListener(this);
		view.findViewById(R.id.delete_btn).setOnClickListener(this);
		view.findViewById(R.id.rename_btn).setOnClickListener(this);
		view.findViewById(R.id.thisPc).setOnClickListener(this);
		view.findViewById(R.id.list_c_drive).setOnClickListener(this);
		view.findViewById(R.id.cross_btn).setOnClickListener(this);
		view.findViewById(R.id.max_btn).setOnClickListener(this);
		view.findViewById(R.id.min_btn).setOnClickListener(this);

		// Runs inside onCreateView, while the view is not yet attached, so it only has an effect
		// if some other view already holds focus.
		hideSoftKeyboard();
		displayFileManagerLayout();
	}

	// Adding some items to our array.
	private void addQuickListItems() {
		// One "Quick Access" group with four children; the child names double as the switch labels
		// in the quick-link click handler, so renaming one here breaks its branch there.
		quickLinkArrayListItems = new ArrayList<>();

		QuickLinkDetail quickListDetail = new QuickLinkDetail("", "Quick Access",
				mcontext.getResources().getDrawable(R.drawable.quick_acces));

		quickLinkArrayListItems.add(quickListDetail);
		quickSubLinkItems = new ArrayList<>();

		SubLinkDetail subLinkDetail0 = new SubLinkDetail("Desktop",
				mcontext.getResources().getDrawable(R.drawable.desktop));
		quickSubLinkItems.add(subLinkDetail0);

		SubLinkDetail subLinkDetail = new SubLinkDetail("Downloads",
				mcontext.getResources().getDrawable(R.drawable.downloaad));
		quickSubLinkItems.add(subLinkDetail);

		SubLinkDetail subLinkDetail2 = new SubLinkDetail("Documents",
				mcontext.getResources().getDrawable(R.drawable.documents));
		quickSubLinkItems.add(subLinkDetail2);

		SubLinkDetail subLinkDetail3 = new SubLinkDetail("Pictures",
				mcontext.getResources().getDrawable(R.drawable.picture));
		quickSubLinkItems.add(subLinkDetail3);
	}

	// Adding some items to our array.
	private void addNetworkListItems() {
		// One "Network" group with "FTP" and "LAN" children, whose names the network click handler
		// matches.
		networkArrayListItems = new ArrayList<>();

		NetworkDetail networkDetail = new NetworkDetail("Network",
				mcontext.getResources().getDrawable(R.drawable.network));

		networkArrayListItems.add(networkDetail);
		networkSubLinkItems = new ArrayList<>();

		SubLinkDetail subLinkDetail1 = new SubLinkDetail("FTP",
				mcontext.getResources().getDrawable(R.drawable.ftp));
		networkSubLinkItems.add(subLinkDetail1);

		SubLinkDetail subLinkDetail2 = new SubLinkDetail("LAN",
				mcontext.getResources().getDrawable(R.drawable.lan));
		networkSubLinkItems.add(subLinkDetail2);
	}

	// Builds the group items and maps each group name to its child items.
	private void prepareListData() {

		// Both item builders must run first because the maps below are keyed by the name of each
		// group's element 0.
		addQuickListItems();
		addNetworkListItems();

		listDataChild = new HashMap<String, ArrayList<SubLinkDetail>>();
		// Adding child data

		listDataChild.put(quickLinkArrayListItems.get(0).name.toString(),
				quickSubLinkItems);

		networkExpListDetail = new HashMap<String, ArrayList<SubLinkDetail>>();
		networkExpListDetail.put(networkArrayListItems.get(0).name.toString(),
				networkSubLinkItems);
	}

	private void initGotoLocations() {
		gotoLocations = getResources().getStringArray(R.array.goto_locations);
	}

	/**
	 * Creates the list, its adapter over the shared files list, tap and long-press handlers, and
	 * context-menu registration.
	 */
	public void initFileListView() {
		files = new ArrayList<FileListEntry>();
		explorerListView = (ListView) view.findViewById(R.id.listView);
		// The adapter and the fragment share one list object; later listings mutate it in place.
		adapter = new FileListAdapter(mcontext, files);
		explorerListView.setAdapter(adapter);
		explorerListView.setTextFilterEnabled(true);
		explorerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Taps are ignored while the list is set non-clickable; otherwise the
						// tapped entry goes through select, which either opens a folder or acts on
						// a file.
						if (explorerListView.isClickable()) {
							FileListEntry desktopEntry = (FileListEntry) explorerListView
									.getAdapter().getItem(position);
							File fileObject = desktopEntry.getPath();
							select(fileObject);
						}
					}
				});

		// The long press is what enters selection mode and shows the first toolbar.
		AdapterView.OnItemLongClickListener longClickListener = getLongPressListener();
		explorerListView.setOnItemLongClickListener(longClickListener);
		registerForContextMenu(explorerListView);

		// Restores the restore icon on the maximize button when the activity already has the
		// margin toggled on, so the icon matches the state after the view is recreated.
		if (((MainActivity) mcontext).isMarginAdded) {
			ImageButton max_btn = (ImageButton) view.findViewById(R.id.max_btn);
			max_btn.setImageResource(R.drawable.restore_selector);
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncation; at density 2.0, 30 dp gives
	 * 60.5 and returns 60.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * Sets the group indicator position of both side lists, fills them with the quick-access and
	 * network data, and installs their child-click handlers.
	 */
	private void quickLinkListView() {
		// get the listview
		ExpandableListView quickLinkListView = (ExpandableListView) view
				.findViewById(R.id.quick_link_listview);

		ExpandableListView networkListView = (ExpandableListView) view
				.findViewById(R.id.network_listview);

		DisplayMetrics metrics = new DisplayMetrics();
		mcontext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		// The expression widthPixels - (widthPixels - x) reduces to x, so the indicator spans from
		// 2 dp to 30 dp whatever the screen width; at density 3.0 that is pixels 6 to 90. Before
		// API 18 the absolute setter is used, later the relative one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			quickLinkListView.setIndicatorBounds(widthPixels
					- (widthPixels - GetPixelFromDips(2)), widthPixels
					- (widthPixels - GetPixelFromDips(30)));
			networkListView.setIndicatorBounds(widthPixels
					- (widthPixels - GetPixelFromDips(2)), widthPixels
					- (widthPixels - GetPixelFromDips(30)));
		} else {
			quickLinkListView.setIndicatorBoundsRelative(widthPixels
					- (widthPixels - GetPixelFromDips(2)), widthPixels
					- (widthPixels - GetPixelFromDips(30)));
			networkListView.setIndicatorBoundsRelative(widthPixels
					- (widthPixels - GetPixelFromDips(2)), widthPixels
					- (widthPixels - GetPixelFromDips(30)));
		}

		// Must run before the adapters are built because it creates the lists and maps they
		// receive.
		prepareListData();

		ExpandableListAdapter listAdapter = new ExpandableListAdapter(mcontext,
				quickLinkArrayListItems, listDataChild);

		NetworkExpListAdapter networkListAdapter = new NetworkExpListAdapter(
				mcontext, networkArrayListItems, networkExpListDetail);

		// setting list adapter
		quickLinkListView.setAdapter(listAdapter);
		networkListView.setAdapter(networkListAdapter);

		// Listview child click listener
		quickLinkListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
												View v, int groupPosition, int childPosition, long id) {
						// Resolves the tapped child through the map keyed by its group name, then
						// dispatches on the child's name.
						String subLinkTitle = listDataChild
								.get(quickLinkArrayListItems.get(groupPosition).name)
								.get(childPosition).name;
						switch (subLinkTitle) {
							// "Desktop" hides the explorer window without removing the fragment;
							// the folder cases show the list view, list the folder, and set the
							// title and address to match.
							case "Desktop":
								finishFragment(false);
								break;
							case "Downloads":
								listViewLinearLayout.setVisibility(View.VISIBLE);
								thisPcLayout.setVisibility(View.GONE);
								listContents(Util.getDownloadsFolder());
								TitleBarImage
										.setImageDrawable(getResources().getDrawable(
												R.drawable.empty_file_folder));
								TitleBarName.setText("Downloads");
								folderpath.setText("" + Util.getDownloadsFolder());
								break;
							case "Documents":
								listViewLinearLayout.setVisibility(View.VISIBLE);
								thisPcLayout.setVisibility(View.GONE);
								listContents(Util.getDocumentsFolder());
								TitleBarImage
										.setImageDrawable(getResources().getDrawable(
												R.drawable.empty_file_folder));
								TitleBarName.setText("Documents");
								folderpath.setText("" + Util.getDocumentsFolder());
								break;
							case "Pictures":
								listViewLinearLayout.setVisibility(View.VISIBLE);
								thisPcLayout.setVisibility(View.GONE);
								listContents(Util.getPicturesFolder());
								TitleBarImage
										.setImageDrawable(getResources().getDrawable(
												R.drawable.empty_file_folder));
								TitleBarName.setText("Pictures");
								folderpath.setText("" + Util.getPicturesFolder());
								break;
							default:
								break;
						}
						return true;
					}
				});

		// Listview child click listener
		networkListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
												View v, int groupPosition, int childPosition, long id) {
						// Both network entries currently lead to the same install prompt for a
						// fixed package, using the full-version text.
						String subLinkTitle = networkExpListDetail
								.get(networkArrayListItems.get(groupPosition).name)
								.get(childPosition).name;
						switch (subLinkTitle) {
							case "FTP":
								new InstallAppDialog(getActivity(), "com.computer.desktop.ui.launcher", getString(R.string.full_version)).showDialog();
								break;
							case "LAN":
								new InstallAppDialog(getActivity(), "com.computer.desktop.ui.launcher", getString(R.string.full_version)).showDialog();
								break;
							default:
								break;
						}
						return true;
					}
				});
	}

	/**
	 * Enters selection mode on the pressed row unless the list is not long-clickable (press
	 * consumed, nothing else happens), the fragment is a picker, an action mode is active, or the
	 * entry is protected.
	 */
	private AdapterView.OnItemLongClickListener getLongPressListener() {
		return new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Set before any of the early returns, so even a declined long press leaves the
				// adapter in selectable mode.
				adapter.isSelectable = true;
				if (!explorerListView.isLongClickable()) {
					return true;
				}

				if (isPicker) {
					return false;
				}
				view.setSelected(true);
				fileListEntry = (FileListEntry) adapter.getItem(position);
				if (mCurrentActionMode != null) {
					return false;
				} else if (Util.isProtected(fileListEntry.getPath())) {
					return false;
				}
				// Remembers the pressed path for share, zip, unzip and rename, then swaps to the
				// selection toolbar and marks the row selected.
				file = (File) fileListEntry.getPath();
				toolBarLayout.setVisibility(View.VISIBLE);
				toolBarLayout_b.setVisibility(View.GONE);
				((FileListEntry) adapter.getItem(position)).setIsSelected(true);
				adapter.notifyDataSetChanged();
				return true;
			}
		};
	}

	/**
	 * Shows the main screen and hides the fragment container; only the close button passes true,
	 * which also removes the fragment, while minimize and "Desktop" keep it alive.
	 */
	public void finishFragment(boolean isFinish) {
		((MainActivity) mcontext).rl_main_screen.setVisibility(View.VISIBLE);
		((MainActivity) mcontext).fragment_layout.setVisibility(View.GONE);
		if (isFinish)
			((MainActivity) mcontext).removeFragment();
	}

	/**
	 * Order of precedence: the folder extra, then the saved state, then the preferred start
	 * directory. A folder extra that is not an existing directory falls through to the others.
	 */
	private void initRootDir(Bundle savedInstanceState) {
		// getArguments must be non-null here, since the result is dereferenced directly.
		String startPath = getArguments().getString(
				FileExplorerApp.EXTRA_FOLDER);
		File startDir = startPath != null ? new File(startPath) : null;

		// Example: a folder extra pointing at a missing path fails exists() and the saved
		// "current-dir" value is used instead, if present.
		if (startDir != null && startDir.exists() && startDir.isDirectory()) {
			currentDir = startDir;
		} else if (savedInstanceState != null
				&& savedInstanceState.getSerializable(CURRENT_DIR_DIR) != null) {
			currentDir = new File(savedInstanceState.getSerializable(
					CURRENT_DIR_DIR).toString());
		} else {
			currentDir = getPreferenceHelper().getStartDir();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);
		// Stores the path as a String; initRootDir turns it back into a File with toString.
		if (currentDir != null) {
			outBundle.putSerializable(CURRENT_DIR_DIR,
					currentDir.getAbsolutePath());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only an OK result for the bookmark request carries a bookmark path to open.
		if (requestCode == FileExplorerApp.REQ_PICK_BOOKMARK
				&& resultCode == Activity.RESULT_OK) {
			// The extra is passed straight to new File, so an OK result must carry it.
			String pathToGo = intent
					.getStringExtra(FileExplorerApp.EXTRA_SELECTED_BOOKMARK);
			listContents(new File(pathToGo));
		}
	}

	@Override
	public void onResume() {
		// Resume the AdView.
		super.onResume();

		if (mAdView != null) {
			mAdView.resume();
		}

		// The cast to float happens before the division, avoiding integer division; with 24 used
		// of 32 total the bar shows (24/32)*100 = 75.
		drive_c_progress.setProgress((int) ((float) Util
				.getUsedInternalMemorySize()
				/ Util.getTotalInternalMemorySize() * 100));
		tv_drive_c_detail
				.setText(Util.formatSize(Util.getFreeInternalMemorySize())
						+ " GB free of "
						+ Util.formatSize(Util.getTotalInternalMemorySize())
						+ " GB");

		// The D drive figures appear only when onStart found an SD card path; a failure while
		// reading them is printed and leaves the bar and label unchanged.
		if (sd_card_path != null) {
			try {
				drive_d_progress
						.setProgress((int) ((float) Util
								.getExternalMemoryInfo(sd_card_path,
										"external_memory_used_space")
								/ Util.getExternalMemoryInfo(sd_card_path,
										"external_memory_total_space") * 100));
				tv_drive_d_detail.setText(Util.formatSize(Util
						.getExternalMemoryInfo(sd_card_path,
								"external_memory_free_space"))
						+ " GB free of "
						+ Util.formatSize(Util.getExternalMemoryInfo(
								sd_card_path, "external_memory_total_space"))
						+ " GB");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// This will select a file or opens a directory.
	public void select(File path) {
		// The title changes only for folders, but the address always shows the full path with the
		// caret at its end.
		if (path.isDirectory()) {
			TitleBarName.setText("" + path.getName());
		}
		folderpath.setText("" + path.getAbsolutePath());
		TitleBarImage.setImageDrawable(getResources().getDrawable(
				R.drawable.empty_file_folder));
		folderpath.setSelection(path.getAbsolutePath().length());
		// Protected paths get an access-denied dialog whether they are folders or files.
		if (Util.isProtected(path)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
			builder.setTitle(getString(R.string.access_denied)).setMessage(
					getString(R.string.cant_open_dir, path.getName())).show();
		} else if (path.isDirectory()) {
			listViewLinearLayout.setVisibility(View.VISIBLE);
			thisPcLayout.setVisibility(View.GONE);
			listContents(path);
		} else {
			doFileAction(path);
		}
	}

	public void hideSoftKeyboard() {
		if (mcontext.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) mcontext
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(mcontext
					.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Uses toggleSoftInput, so it hides the keyboard if it is already showing.
	 */
	protected void showSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	// depending on the cause, we either open the file for viewing/editing or
	// pick it
	private void doFileAction(File file) {

		// Guards again even though select already filtered, so direct callers cannot open a folder
		// or protected path as a file.
		if (Util.isProtected(file) || file.isDirectory()) {
			return;
		}

		if (isPicker) {
			pickFile(file);
		} else {
			openFile(file);
		}

	}

	private void openFile(File file) {
		// Pictures go to the in-app viewer with their absolute path under "image_path"; everything
		// else goes through an ACTION_VIEW intent.
		if (Util.isPicture(file)) {
			Intent openFile = new Intent(mcontext, ImageViewerActivity.class);
			openFile.putExtra("image_path", file.getAbsolutePath());
			startActivity(openFile);
		} else {
			try {
				Intent openFile = new Intent();
				openFile.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(file);
				String extension = MimeTypeMap.getFileExtensionFromUrl(uri
						.toString());
				String mimeType = MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(extension);
				// Videos first try a fixed player package's launch intent with the file as data;
				// if that throws for any reason, the generic chooser is used instead.
				if (Util.isVideo(mcontext, file)) {
					try {
						mcontext.startActivity(new Intent(mcontext
								.getPackageManager()
								.getLaunchIntentForPackage(
										"com.computer.launcher.videoplayer"))
								.setData(uri));
					} catch (Exception e) {
						openFile.setDataAndType(uri,
								mimeType == null ? "*/*" : mimeType);
						startActivity(Intent.createChooser(openFile,
								getString(R.string.open_using)));
					}
				} else {
					openFile.setDataAndType(uri, mimeType == null ? "*/*"
							: mimeType);
					startActivity(Intent.createChooser(openFile,
							getString(R.string.open_using)));
				}
			} catch (Exception e) {
				// Any failure to build or start the viewing intent ends in this toast rather than
				// a crash.
				Toast.makeText(mcontext, "Unable to open file",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns the file through the application's attach intent as the activity result and then
	 * hides the window without removing the fragment.
	 */
	private void pickFile(File file) {
		Intent result = app.getFileAttachIntent();
		result.setData(Uri.fromFile(file));
		mcontext.setResult(Activity.RESULT_OK, result);
		finishFragment(false);
	}

	/**
	 * List the contents of a directory. If the directory is not readable, this
	 * will do nothing.
	 * 
	 * @param directory
	 *            A File pointing to the directory whose contents should be
	 *            displayed
	 */

	public void listContents(File directory) {
		listContents(directory, null);
	}

	/**
	 * List the contents of a directory. If the directory is not readable, this
	 * will do nothing.
	 * 
	 * @param directory
	 *            A File pointing to the directory whose contents should be
	 *            displayed.
	 * @param previousOpenDirChild
	 *            A File pointing to a previous open directory's child. What
	 *            this means, is that if one opens a directory, and then presses
	 *            "back", you would want the parent directory to be listed but
	 *            also have your previous open directory child highlighted and
	 *            focused.
	 */

	public void listContents(File directory, File previousOpenDirChild) {
		// Non-directories and protected folders are ignored silently, so the view keeps its old
		// contents.
		if (directory.isDirectory() && !Util.isProtected(directory)) {
			if (previousOpenDirChild != null) {
				this.previousOpenDirChild = new File(
						previousOpenDirChild.getAbsolutePath());

			} else {
				this.previousOpenDirChild = null;
			}
			// The worker receives this fragment and the activity; a fresh Finder is created each
			// time because one instance is executed once.
			new Finder(this, getActivity()).execute(directory);
		}

	}

	/**
	 * At the root nothing happens; otherwise the parent is listed with the current folder passed
	 * as the child to reselect.
	 */
	public void gotoParent() {
		if (!Util.isRoot(currentDir)) {
			listContents(currentDir.getParentFile(), currentDir);

		}

	}

	/**
	 * Exclude current folder from media scanning
	 */
	private void setMediaExclusionForFolder() {
		// Toggles the .nomedia marker in currentDir; the flag only flips to true if creating the
		// marker succeeded.
		if (excludeFromMedia) {
			FileUtils.deleteQuietly(new File(currentDir, ".nomedia"));
			excludeFromMedia = false;

		} else {
			try {
				FileUtils.touch(new File(currentDir, ".nomedia"));
				excludeFromMedia = true;

			} catch (Exception e) {
				Log.e(TAG, "Error occurred while creating .nomedia file", e);
			}

		}
		// A media rescan and a relisting follow either branch so the change shows up at once.
		FileActionsHelper.rescanMedia(mcontext);
		refresh();
	}

	/**
	 * Prompt the user for confirmation, if he really wants to paste the file.
	 */
	@SuppressLint("RestrictedApi")
	private void confirmPaste(Boolean isAll) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
		String msg = null;
		// isAll is true when more entries remain queued beyond the one already stored for pasting;
		// for example, with three selected files copyTask stores the first and leaves two, so the
		// "paste all" message is used, while a single file produces a message naming it.
		if (isAll) {
			msg = mcontext.getString(R.string.confirm_paste_all);
		} else {
			msg = mcontext.getString(R.string.confirm_paste_text, Util
					.getFileToPaste().getName());
		}
		builder.setTitle(getString(R.string.confirm));
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The paste target is currentDir at the moment OK is pressed;
						// callbackPaste continues with the rest of the queue.
						FileMover paster = new FileMover(FileListFragment.this,
								Util.getPasteMode(), callbackPaste);
						paster.execute(currentDir);

					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

		// Every dialog in this fragment restores the activity's window flags through setFlags when
		// it closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface di) {
				((MainActivity) mcontext).setFlags();

			}
		});
	}

	/**
	 * Prompt the user for the new directory name and create it on user's
	 * command.
	 */
	@SuppressLint("RestrictedApi")
	private void confirmCreateFolder() {
		LayoutInflater codeLayout = mcontext.getLayoutInflater();
		View view = codeLayout.inflate(R.layout.custom_alert_dialog_layout,
				null);
		// prompt
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));
		builder.setTitle(getString(R.string.create_folder));
		builder.setCancelable(false);
		final EditText et_folderName = (EditText) view
				.findViewById(R.id.et_userName);
		et_folderName.setHint("Enter folder name");
		builder.setView(view);
		// A null listener here, replaced after show below, keeps the dialog open when folder
		// creation fails instead of closing it automatically.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// getButton only returns the button after show has run, which is why the listener is
		// attached here.
		Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CharSequence name = et_folderName.getText();
				boolean made = false;
				// From Lollipop on, with external memory present, creation needs either writable
				// access to currentDir or the stored SD card grant; otherwise the user is asked to
				// grant access.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
						&& Util.externalMemoryAvailable(mcontext)) {
					if (Util.canPasteORDelete(mcontext, currentDir)
							|| sharedPreferences.getBoolean(
									"isSDCardPermGranted", false)) {
						// Paths under the first external storage directory are created through a
						// DocumentFile, and the folder counts as made only if the returned
						// directory exists.
						if ((currentDir.getAbsolutePath()).startsWith(
								Util.getExternalStorageDirectories(mcontext)[0])) {
							// the SD card is written through the Storage Access Framework
							DocumentFile documentFile = Util
									.getDocumentFileIfAllowedToWrite(new File(
											currentDir.getAbsolutePath()),
											mcontext);
							if (documentFile != null) {
								DocumentFile newFile = documentFile
										.createDirectory(name.toString());
								if (newFile != null)
									made = newFile.exists();
								else
									made = false;
							}
						} else {
							// Other paths go through Util.mkDir with the raw name text.
							made = Util.mkDir(mcontext,
									currentDir.getAbsolutePath(), name);
						}

						// On success the folder is relisted, and 500 ms later the recycle-bin icon
						// is refreshed and the keyboard hidden.
						if (made) {
							listContents(currentDir);
							thisPcLayout.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											((MainActivity) getActivity())
													.changeRecycleBinIcon();
											hideSoftKeyboard();
										}
									}, 500);
						}

						// In this branch the media scan and dismissal run whether or not the
						// folder was made.
						Util.scanFolder(
								mcontext,
								new File(currentDir.getAbsolutePath()
										+ File.separator + name.toString()));
						alertDialog.dismiss();
					} else if (Util.getExternalStorageDirectories(mcontext).length > 0) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							grantSDCARDPermissionDialog(new File(Util
									.getExternalStorageDirectories(mcontext)[0])
									.getName());

						}
					}
				} else {
					// Before Lollipop, or without external memory, only mkDir is used and the
					// dialog closes only on success.
					made = Util.mkDir(mcontext, currentDir.getAbsolutePath(),
							name);
					if (made) {
						listContents(currentDir);
						thisPcLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								((MainActivity) getActivity())
										.changeRecycleBinIcon();
								hideSoftKeyboard();
							}
						}, 500);

						Util.scanFolder(
								mcontext,
								new File(currentDir.getAbsolutePath()
										+ File.separator + name.toString()));
						alertDialog.dismiss();
					}
				}
			}
		});

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface di) {
				((MainActivity) mcontext).setFlags();

			}
		});

	}

	/**
	 * Explains that the root of the named card must be chosen; OK starts the SD card permission
	 * request through Util and closes the dialog.
	 */
	@SuppressLint("RestrictedApi")
	private void grantSDCARDPermissionDialog(String sdCardName) {
		LayoutInflater codeLayout = mcontext.getLayoutInflater();
		View view = codeLayout.inflate(R.layout.custom_info_alert_dialog_layout,
				null);
		// prompt
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom));

		ImageView iv_info_content = (ImageView) view
				.findViewById(R.id.iv_usernameInfo);

		builder.setCancelable(false);
		builder.setView(view);
		builder.setTitle("Permission Required");
		builder.setMessage("Please choose the root directory of " + sdCardName
				+ " to grant Computer launcher permission to complete this action");
		iv_info_content.setImageResource(R.drawable.sd_card_image);
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface di, int i) {
				Util.getSDCardPermission(mcontext);
				di.cancel();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface di) {
				((MainActivity) mcontext).setFlags();
			}
		});
	}

	/**
	 * Replaces the shown listing and currentDir under a lock on the fragment, copies the listing's
	 * media-exclusion flag, and repositions the list.
	 */
	public void setCurrentDirAndChilren(File currentDir, FileListing listing) {
		synchronized (this) {
			this.currentDir = currentDir;
			List<FileListEntry> files = listing.getChildren();
			excludeFromMedia = listing.isExcludeFromMedia();

			// Set the message on the empty TextView
			TextView emptyTv = (TextView) view.findViewById(android.R.id.empty);
			if (emptyTv != null) {
				emptyTv.setText(R.string.empty_folder);
			}

			// Clearing and refilling the shared list keeps the adapter bound to the same object.
			this.files.clear();

			this.files.addAll(files);
			((FileListAdapter) adapter).notifyDataSetChanged();

			// Slot 0 of gotoLocations names the current folder, or the filesystem label at the
			// root; the isAdded checks keep getString from running on a detached fragment.
			if (Util.isRoot(this.currentDir) && isAdded()) {
				gotoLocations[0] = getString(R.string.filesystem);

			} else if (isAdded()) {
				gotoLocations[0] = this.currentDir.getName();

			}

			// After going up with focusing enabled, the previously open child is looked up by
			// path; indexOf relies on FileListEntry equality, and a miss (-1) leaves the selection
			// where it was.
			if (previousOpenDirChild != null && focusOnParent) {
				// make the selection visible:

				File xFile2 = previousOpenDirChild;
				int selectedIndex = files.indexOf(new FileListEntry(xFile2
						.getAbsolutePath()));
				if (selectedIndex >= 0) {
					explorerListView.setSelection(selectedIndex);
				}
			} else {

				// Any other listing scrolls back to the first row.
				explorerListView.setSelection(0);
			}
		}

	}

	public void refresh() {
		listContents(currentDir);
	}

	public File getCurrentDir() {
		return currentDir;
	}

	// display settings popup window
	@SuppressLint("InflateParams")
	public void moreSettingPopup(View view) {

		LayoutInflater layoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tmpview = layoutInflater.inflate(R.layout.more_popup, null, false);

		// The popup is 160 dp wide, converted with the current display density.
		int popup_W = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 160, getResources()
						.getDisplayMetrics());

		final PopupWindow pw = new PopupWindow(tmpview, popup_W,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setOutsideTouchable(true);
		pw.setTouchable(true);

		Drawable d = (Drawable) getResources().getDrawable(
				R.drawable.pop_up_bg_drawable);
		pw.setBackgroundDrawable(d);
		final TextView tv_select_all = (TextView) tmpview
				.findViewById(R.id.tv_select_all);
		// The select-all row is offered only when the address does not read the "This PC" label.
		if (folderpath != null
				&& !folderpath.getText().toString()
						.equals(getString(R.string.this_pc))) {
			tmpview.findViewById(R.id.rl_select_all)
					.setVisibility(View.VISIBLE);
		} else {
			tmpview.findViewById(R.id.rl_select_all).setVisibility(View.GONE);
		}
		// The label reflects adapter.selectAll, and the row's click handler decides what to do by
		// comparing this same label text.
		if (adapter.selectAll) {
			tv_select_all.setText(getString(R.string.unselect_all));
		} else {
			tv_select_all.setText(getString(R.string.select_all));
		}

		tmpview.findViewById(R.id.share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						if (file != null) {
							// Shares the remembered file as an EXTRA_STREAM; without a
							// long-pressed file only a toast is shown.
							Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(file));
							startActivity(Intent.createChooser(share, "Share!"));
						} else {
							Toast.makeText(mcontext,
									"Please select a file to share",
									Toast.LENGTH_SHORT).show();
						}
						// Each popup action ends selection mode, clears cutCopyFlag where shown,
						// and resets the toolbar.
						adapter.isSelectable = false;
						cutCopyFlag = false;
						adapter.notifyDataSetChanged();
						enableDisableToolbar();

						pw.dismiss();

					}
				});

		tmpview.findViewById(R.id.zip).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (file != null) {
							// For a folder the archive contains the folder's direct children as
							// listed by listFiles; if listing fails nothing is zipped.
							if (file.isDirectory()) {
								File[] files = file.listFiles();
								if (files != null) {
									ArrayList<String> l = new ArrayList<String>();
									for (int i = 0; i < files.length; i++) {
										String s = files[i].toString();
										l.add(s);
									}
									String[] arr = l.toArray(new String[l.size()]);
									// The archive name is "Zipped-" plus a 14-digit yyyyMMddHHmmss
									// timestamp plus ".zip", and the Zip worker runs with
									// currentDir as its argument.
									Calendar c = Calendar.getInstance();
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyyMMddHHmmss");
									String formattedDate = df.format(c.getTime());
									Zip zip = new Zip(FileListFragment.this, arr,
											"Zipped-" + formattedDate + ".zip");
									zip.execute(currentDir);
								}
							} else if (file.isFile()) {
								// For a file the archive covers every selected entry, not just the
								// long-pressed one.
								getSelectedFiles();
								if (selectedFileEnteries.size() != 0) {
									String[] arr = new String[selectedFileEnteries
											.size()];
									for(int i = 0; i < selectedFileEnteries.size(); i++) {
										arr[i] = selectedFileEnteries.get(i).getPath().getPath();
									}
									Calendar c = Calendar.getInstance();
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyyMMddHHmmss");
									String formattedDate = df.format(c.getTime());
									Zip zip = new Zip(FileListFragment.this, arr,
											"Zipped-" + formattedDate + ".zip");
									zip.execute(currentDir);
								} else {
									Toast.makeText(mcontext,
											"Please select a file/folder to compress",
											Toast.LENGTH_SHORT).show();

								}
							}

						} else {
							Toast.makeText(mcontext,
									"Please select a file/folder to compress",
									Toast.LENGTH_SHORT).show();
						}
						pw.dismiss();
						listContents(currentDir);
						adapter.isSelectable = false;
						cutCopyFlag = false;
						adapter.notifyDataSetChanged();
						enableDisableToolbar();

					}
				});

		tmpview.findViewById(R.id.unzip).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Extracts the remembered file using currentDir as the execute argument;
						// the relisting below runs immediately, not after extraction.
						if (file != null && currentDir != null) {
							Unzip unzip = new Unzip(FileListFragment.this, file);
							unzip.execute(currentDir);
						} else {
							Toast.makeText(mcontext,
									"Please select a compressed file to unzip",
									Toast.LENGTH_SHORT).show();
						}
						pw.dismiss();
						listContents(currentDir);
						adapter.isSelectable = false;
						adapter.notifyDataSetChanged();
						enableDisableToolbar();

					}
				});

		tmpview.findViewById(R.id.rl_createShortcut).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only folders become desktop shortcuts; the ViewItem carries the name,
						// fixed icon keys and the folder's absolute path, and the desktop grid is
						// refreshed afterward.
						if (fileListEntry != null
								&& fileListEntry.getPath().isDirectory()) {
							((MainActivity) mcontext)
									.addShortcut(new ViewItem(fileListEntry
											.getName(), "FileFolderIcon",
											"dir_icon", fileListEntry.getPath()
													.getAbsolutePath()));
							((MainActivity) mcontext).desktopView.refreshAppGrid();
						} else
							Toast.makeText(mcontext,
									"Please select a folder to create shortcut",
									Toast.LENGTH_LONG).show();

						listContents(currentDir);
						adapter.isSelectable = false;
						adapter.notifyDataSetChanged();
						enableDisableToolbar();
						pw.dismiss();
					}
				});

		// Anchored at the top right, 40 dp below the top edge.
		pw.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0,
				(int) Util.convertDpToPixel(40, getActivity()));

		tmpview.findViewById(R.id.rl_select_all).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Selecting all marks every adapter entry and sets cutCopyFlag so the
						// selection toolbar stays visible; unselecting clears both.
						if (tv_select_all.getText().equals(
								getString(R.string.select_all))) {
							adapter.isSelectable = true;
							adapter.selectAll = true;
							cutCopyFlag = true;
							for (int i = 0; i < adapter.files.size(); i++) {
								adapter.files.get(i).setIsSelected(true);
							}
						} else if (tv_select_all.getText().equals(
								getString(R.string.unselect_all))) {
							adapter.isSelectable = false;
							adapter.selectAll = false;
							cutCopyFlag = false;
							for (int i = 0; i < adapter.files.size(); i++) {
								adapter.files.get(i).setIsSelected(false);
							}
						}
						adapter.notifyDataSetChanged();
						enableDisableToolbar();

						pw.dismiss();
					}
				});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the window flags 600 ms after the popup closes.
				FileListFragment.this.drivesLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						((MainActivity) FileListFragment.this.mcontext).setFlags();
					}
				}, 600);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Each case updates the view for one button; the shared toolbar and select-all resets
		// after the switch apply to every button.
		switch (view.getId()) {
			case R.id.back_btn:
				// Back and up behave the same: both step to the parent, and both are ignored while
				// the "This PC" view is showing.
				if (!folderpath.getText().toString().equals("This PC"))
					goToPreviousDirectory();
				break;
			// The forward button has no action.
			case R.id.next_btn:
				break;
			case R.id.up_btn:
				if (!folderpath.getText().toString().equals("This PC"))
					goToPreviousDirectory();
				break;
			case R.id.cross_btn:
				finishFragment(true);
				break;
			case R.id.min_btn:
				finishFragment(false);
				break;
			// Toggles the activity's margin state and swaps the icon between restore and maximize
			// to match.
			case R.id.max_btn:
				((MainActivity) mcontext).addMarginToFragmentLayout();
				((MainActivity) mcontext).isMarginAdded = !((MainActivity) mcontext).isMarginAdded;
				if (((MainActivity) mcontext).isMarginAdded) {
					ImageButton max_btn = (ImageButton) this.view
							.findViewById(R.id.max_btn);
					max_btn.setImageResource(R.drawable.restore_selector);
				} else {
					ImageButton max_btn = (ImageButton) this.view
							.findViewById(R.id.max_btn);
					max_btn.setImageResource(R.drawable.max_selector);
				}
				break;
			case R.id.address:
				// Opens the path prompt starting at currentDir; cancelling does nothing.
				Util.gotoPath(currentDir.getAbsolutePath(), FileListFragment.this,
						new CancellationCallback() {

							@Override
							public void onCancel() {

							}
						});
				hideSoftKeyboard();
				break;
			// Shows the "This PC" view and resets currentDir to the preferred start folder without
			// listing it.
			case R.id.thisPc:
				listViewLinearLayout.setVisibility(View.GONE);
				thisPcLayout.setVisibility(View.VISIBLE);
				if (drivesLayout.getVisibility() == View.GONE)
					drivesLayout.setVisibility(View.VISIBLE);
				setThisPcNamePathImage();
				// The C drive tiles list the preferred start folder; the D drive tiles list the SD
				// card path found in onStart, but still switch to the list view and relabel it
				// when no card was found.
				currentDir = getPreferenceHelper().getStartDir();
				break;

			case R.id.c_drive:
				listContents(getPreferenceHelper().getStartDir());
				thisPcLayout.setVisibility(View.GONE);
				listViewLinearLayout.setVisibility(View.VISIBLE);
				TitleBarName.setText("Local Drive (C:)");
				folderpath.setText("Local Drive (C:)");
				TitleBarImage.setImageDrawable(getResources().getDrawable(
						R.drawable.c_drive));
				break;

			case R.id.d_drive:
				if (sd_card_path != null) {
					listContents(new File(sd_card_path));
				}
				thisPcLayout.setVisibility(View.GONE);
				listViewLinearLayout.setVisibility(View.VISIBLE);
				TitleBarName.setText("Local Drive (D:)");
				folderpath.setText("Local Drive (D:)");
				TitleBarImage.setImageDrawable(getResources().getDrawable(
						R.drawable.d_drive));
				break;

			case R.id.list_c_drive:
				listContents(getPreferenceHelper().getStartDir());
				thisPcLayout.setVisibility(View.GONE);
				listViewLinearLayout.setVisibility(View.VISIBLE);
				TitleBarName.setText("Local Drive (C:)");
				folderpath.setText("Local Drive (C:)");
				TitleBarImage.setImageDrawable(getResources().getDrawable(
						R.drawable.c_drive));
				break;

			case R.id.list_d_drive:
				if (sd_card_path != null) {
					listContents(new File(sd_card_path));
				}
				thisPcLayout.setVisibility(View.GONE);
				listViewLinearLayout.setVisibility(View.VISIBLE);
				TitleBarName.setText("Local Drive (D:)");
				folderpath.setText("Local Drive (D:)");
				TitleBarImage.setImageDrawable(getResources().getDrawable(
						R.drawable.d_drive));
				break;

			case R.id.copy_btn:
				getSelectedFiles();
				// Copy and cut work on the current selection; with nothing selected, selection
				// mode is simply cancelled.
				if (selectedFileEnteries != null
						&& selectedFileEnteries.size() > 0) {
					cutCopyFlag = true;
					copyTask();
				} else {
					Toast.makeText(getActivity(),
							"Please select a file/folder to copy",
							Toast.LENGTH_LONG).show();
					adapter.isSelectable = false;
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.cut_btn:
				getSelectedFiles();
				if (selectedFileEnteries != null
						&& selectedFileEnteries.size() > 0) {
					cutCopyFlag = true;
					cutTask();

				} else {
					Toast.makeText(getActivity(),
							"Please select a file/folder to cut",
							Toast.LENGTH_LONG).show();
					adapter.isSelectable = false;
					adapter.notifyDataSetChanged();
				}
				break;

			case R.id.paste_btn:
				// Paste requires a prior cut or copy; the same storage-permission rules as delete
				// apply, and a missing grant records "paste" as the pending task.
				if (cutCopyFlag) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
							&& Util.externalMemoryAvailable(mcontext)) {
						if (selectedFileEnteries != null
								&& (Util.canPasteORDelete(mcontext, currentDir)
								|| sharedPreferences.getBoolean(
										"isSDCardPermGranted", false))) {
							// The queue is checked for null because paste can be pressed before
							// any selection was ever gathered.
							confirmPaste((selectedFileEnteries.size() > 0));
						} else if (Util.getExternalStorageDirectories(mcontext).length > 0) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								grantSDCARDPermissionDialog(new File(Util
										.getExternalStorageDirectories(mcontext)[0])
										.getName());
								pendingTask = "paste";
							}
						}
					} else {
						if (selectedFileEnteries != null) {
							confirmPaste((selectedFileEnteries.size() > 0));
						}
					}
				} else {
					Toast.makeText(getActivity(),
							"Please select a file/folder to paste",
							Toast.LENGTH_LONG).show();

					adapter.isSelectable = false;
					adapter.notifyDataSetChanged();

				}
				// Cleared on every paste press, whether or not the paste went ahead.
				cutCopyFlag = false;
				break;

			case R.id.delete_btn:
				cutCopyFlag = false;
				// Inside a path containing "Recycle Bin" deletion is permanent; elsewhere items
				// are moved into the bin.
				if (currentDir.getAbsolutePath().contains("Recycle Bin")) {
					permanentlyDeleteItems();
				} else {
					getSelectedFiles();
					// A lone selection of the bin itself is refused, and the early return skips
					// the toolbar and select-all resets below.
					if (selectedFileEnteries.size() == 1
							&& selectedFileEnteries.get(0).getName()
									.equals("Recycle Bin")) {
						Toast.makeText(getActivity(),
								"Recycle Bin cannot be deleted",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// With external storage on Lollipop and later, moving needs write access or
					// the stored grant; otherwise the grant dialog is shown and "delete" is
					// recorded for completeSDCardsTask.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
							&& Util.externalMemoryAvailable(mcontext)) {
						if (selectedFileEnteries != null
								&& !selectedFileEnteries.isEmpty()
								&& (Util.canPasteORDelete(mcontext, currentDir)
								|| sharedPreferences.getBoolean(
										"isSDCardPermGranted", false))) {
							moveToBin();
						} else if (Util.getExternalStorageDirectories(mcontext).length > 0) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								grantSDCARDPermissionDialog(new File(Util
										.getExternalStorageDirectories(mcontext)[0])
										.getName());
								pendingTask = "delete";
							}
							adapter.isSelectable = false;
							adapter.notifyDataSetChanged();
						}
					} else {
						if (selectedFileEnteries == null
								|| selectedFileEnteries.isEmpty()) {
							adapter.isSelectable = false;
							adapter.notifyDataSetChanged();
						} else {
							moveToBin();
						}
					}

				}
				break;

			// Rename acts on the remembered long-pressed file; its outcome callback does nothing.
			case R.id.rename_btn:
				cutCopyFlag = false;
				adapter.isSelectable = false;
				adapter.notifyDataSetChanged();
				if (file != null)
					FileActionsHelper.rename(file, FileListFragment.this,
							new OperationCallback<Void>() {

								@Override
								public Void onSuccess() {
									return null;
								}

								@Override
								public void onFailure(Throwable error) {
									}
							});
				else
					Toast.makeText(getActivity(),
							"Please select a file/folder to rename",
							Toast.LENGTH_LONG).show();
				break;
			// The dialog runs asynchronously, so the relisting here happens before a folder is
			// made; the dialog's own success path lists again.
			case R.id.newfolder:
				confirmCreateFolder();
				adapter.isSelectable = false;
				adapter.selectAll = false;
				listContents(currentDir);
				adapter.notifyDataSetChanged();
				break;
			case R.id.property_btn:
				cutCopyFlag = false;
				FileActionsHelper.showProperties(fileListEntry,
						FileListFragment.this.mcontext);
				adapter.isSelectable = false;
				listContents(currentDir);
				adapter.notifyDataSetChanged();
				break;
			case R.id.more:
				moreSettingPopup(view);
				break;

			default:
				break;
		}
		// The "more" popup manages the toolbar itself when an action is chosen.
		if (view.getId() != R.id.more) {
			enableDisableToolbar();
		}
		// Any button press ends a select-all state.
		if (adapter.selectAll) {
			adapter.selectAll = false;
		}
	}

	/**
	 * cutCopyFlag true shows the selection toolbar and hides the default one; false does the
	 * reverse.
	 */
	private void enableDisableToolbar() {
		if (cutCopyFlag) {
			toolBarLayout_b.setVisibility(View.GONE);
			toolBarLayout.setVisibility(View.VISIBLE);
		} else {
			toolBarLayout_b.setVisibility(View.VISIBLE);
			toolBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Either "paste", "delete", or empty once completed; set when the SD card grant dialog
	 * interrupts an operation.
	 */
	String pendingTask;

	/**
	 * Resumes the interrupted operation from the same queue; the task is cleared only when it
	 * actually runs, so an empty queue leaves it pending.
	 */
	public void completeSDCardsTask() {
		if (pendingTask != null && !pendingTask.isEmpty()) {
			switch (pendingTask) {
				case "paste":
					if (selectedFileEnteries != null) {
						confirmPaste((selectedFileEnteries.size() > 0));
						pendingTask = "";
					}
					break;
				case "delete":
					if (selectedFileEnteries != null
							&& !selectedFileEnteries.isEmpty()) {
						moveToBin();
						pendingTask = "";
					}
					break;
			}
		}
	}

	// Deleting items permanently after user confirmation.
	public void permanentlyDeleteItems() {
		// Gathers the selection first; with nothing selected, selection mode is just cancelled.
		this.getSelectedFiles();
		if (selectedFileEnteries == null || selectedFileEnteries.isEmpty()) {
			adapter.isSelectable = false;
			adapter.notifyDataSetChanged();

		} else {
			deleteTask();
		}
	}

	public void setThisPcNamePathImage() {
		folderpath.setText("This PC");
		TitleBarName.setText("This PC");
		TitleBarImage.setImageDrawable(getResources().getDrawable(
				R.drawable.pc));
	}

	/**
	 * Rebuilds the queue in adapter order from each entry's selected flag, replacing any previous
	 * queue.
	 */
	public void getSelectedFiles() {
		selectedFileEnteries = new ArrayList<FileListEntry>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((FileListEntry) adapter.getItem(i)).isSelected()) {
				FileListEntry pathList = (FileListEntry) adapter.getItem(i);
				selectedFileEnteries.add(pathList);
			}
		}
	}

	public void goToPreviousDirectory() {
		// A select-all with a pending cut or copy is abandoned when leaving the folder.
		if (adapter.isSelectable && adapter.selectAll && cutCopyFlag)
			cutCopyFlag = false;

		adapter.isSelectable = false;
		adapter.selectAll = false;
		adapter.notifyDataSetChanged();
		// At the root the "This PC" view returns instead of listing a parent.
		if (Util.isRoot(currentDir)) {
			thisPcLayout.setVisibility(View.VISIBLE);
			listViewLinearLayout.setVisibility(View.GONE);
			if (drivesLayout.getVisibility() == View.GONE)
				drivesLayout.setVisibility(View.VISIBLE);
			setThisPcNamePathImage();
		} else {
			// The labels are taken from currentDir's parent, with the bin icon when that parent is
			// named "Recycle Bin".
			gotoParent();
			folderpath.setText(currentDir.getParentFile().getAbsolutePath());
			TitleBarName.setText(currentDir.getParentFile().getName());
			if (currentDir.getParentFile().getName().equals("Recycle Bin")) {
				TitleBarImage.setImageDrawable(getResources().getDrawable(
						R.drawable.bin));
			} else
				TitleBarImage.setImageDrawable(getResources().getDrawable(
						R.drawable.empty_file_folder));
		}

	}

	/**
	 * Deletes the first queued path through FileActionsHelper, telling it whether more items
	 * follow; callback then deletes the rest one at a time.
	 */
	public void deleteTask() {
		if (selectedFileEnteries.size() == 0)
			return;
		File path = selectedFileEnteries.get(0).getPath();
		selectedFileEnteries.remove(0);

		FileActionsHelper.deleteFile(selectedFileEnteries.size() > 0, path,
				this, callback);
	}

	/**
	 * Bin folder set by moveToBin and reused by callbackMove as each move's destination.
	 */
	private File RecycleBin;

	/**
	 * Moves the first queued item into the bin as a cut (mode 1) through FileMover; callbackMove
	 * moves the rest, and an entry named "Recycle Bin" is skipped by calling callbackMove
	 * directly.
	 */
	public void moveToBin() {
		RecycleBin = new File("/sdcard/Recycle Bin");
		if (selectedFileEnteries.size() == 0)
			return;
		File path = selectedFileEnteries.get(0).getPath();
		selectedFileEnteries.remove(0);

		if (!path.getName().equals("Recycle Bin")) {
			Util.setPasteSrcFile(path, 1);
			FileMover paster = new FileMover(FileListFragment.this,
					Util.getPasteMode(), callbackMove);
			paster.execute(RecycleBin);
		} else {
			callbackMove.onSuccess();
		}
	}

	/**
	 * Only the first queued item is stored for pasting here; the rest stay in the queue for
	 * callbackPaste to handle after each paste.
	 */
	public void copyTask() {
		if (selectedFileEnteries.size() == 0)
			return;
		// isCut tells callbackPaste which paste mode to use for the remaining items and which
		// completion message to show.
		isCut = false;
		File path = selectedFileEnteries.get(0).getPath();
		selectedFileEnteries.remove(0);
		FileActionsHelper.copyFile(selectedFileEnteries.size() > 0, path,
				mcontext);
		adapter.isSelectable = false;
		adapter.notifyDataSetChanged();

	}

	public void cutTask() {
		if (selectedFileEnteries.size() == 0)
			return;
		isCut = true;
		File path = selectedFileEnteries.get(0).getPath();
		selectedFileEnteries.remove(0);
		FileActionsHelper.cutFile(selectedFileEnteries.size() > 0, path,
				mcontext);
		adapter.isSelectable = false;
		adapter.notifyDataSetChanged();

	}

	/**
	 * Chains permanent deletion: 500 ms after each success it either reports completion and
	 * refreshes the bin icon or pops the next path and runs a new Trasher with this same callback.
	 * Example: with three selected, deleteTask takes the first, then two chained Trasher runs
	 * empty the queue and the toast appears.
	 */
	OperationCallback<Void> callback = new OperationCallback<Void>() {
		@Override
		public Void onSuccess() {
			thisPcLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The check runs inside the delayed task, so the queue is read as it is 500 ms
					// after the success.
					if (selectedFileEnteries.size() == 0) {
						((MainActivity) getActivity()).changeRecycleBinIcon();
						Toast.makeText(mcontext, "File(s) deleted",
								Toast.LENGTH_LONG).show();
					} else {
						File thisfile = selectedFileEnteries.get(0).getPath();
						selectedFileEnteries.remove(0);

						Trasher deleter = new Trasher(FileListFragment.this,
								callback);
						deleter.execute(thisfile);
					}
				}
			}, 500);
			adapter.isSelectable = false;
			return null;
		}

		@Override
		public void onFailure(Throwable e) {

		}
	};

	/**
	 * Chains pasting into currentDir: each success pops the next queued item, stores it with mode
	 * 1 for a cut or 0 for a copy, and starts another FileMover with this callback until the queue
	 * is empty.
	 */
	OperationCallback<Void> callbackPaste = new OperationCallback<Void>() {
		@Override
		public Void onSuccess() {
			thisPcLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (selectedFileEnteries != null) {
						if (selectedFileEnteries.size() == 0) {
							// The completion toast and icon refresh need the fragment attached to
							// an activity.
							if (isAdded()) {
								((MainActivity) getActivity())
										.changeRecycleBinIcon();
								if (isCut) {
									Toast.makeText(mcontext,
											getString(R.string.move_complete),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(mcontext,
											getString(R.string.copy_complete),
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							File path = selectedFileEnteries.get(0).getPath();

							selectedFileEnteries.remove(0);
							if (isCut) {
								Util.setPasteSrcFile(path, 1);
							} else {
								Util.setPasteSrcFile(path, 0);
							}
							FileMover paster = new FileMover(
									FileListFragment.this, Util.getPasteMode(),
									callbackPaste);
							paster.execute(currentDir);
						}
					}
				}
			}, 500);

			adapter.isSelectable = false;
			return null;
		}

		@Override
		public void onFailure(Throwable e) {

		}
	};

	Boolean isCut = false;

	/**
	 * Chains moves into the bin the same way, with an extra 500 ms delay before the final icon
	 * refresh and toast.
	 */
	OperationCallback<Void> callbackMove = new OperationCallback<Void>() {
		@Override
		public Void onSuccess() {
			thisPcLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (selectedFileEnteries != null) {
						if (selectedFileEnteries.size() == 0) {
							thisPcLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isAdded()) {
										((MainActivity) getActivity())
												.changeRecycleBinIcon();
										// No toast is shown while a cut or copy is pending, since
										// then the move was not started from the delete button.
										if (!cutCopyFlag)
											Toast.makeText(mcontext,
													"File(s) moved to Recycle Bin",
													Toast.LENGTH_SHORT).show();
									}
								}
							}, 500);

						} else {
							File path = selectedFileEnteries.get(0).getPath();

							selectedFileEnteries.remove(0);

							// An entry named "Recycle Bin" is skipped by recursing into onSuccess
							// instead of moving it.
							if (!path.getName().equals("Recycle Bin")) {

								Util.setPasteSrcFile(path, 1);
								FileMover paster = new FileMover(
										FileListFragment.this,
										Util.getPasteMode(), callbackMove);
								paster.execute(RecycleBin);
							} else {
								callbackMove.onSuccess();
							}
						}
					}
				}
			}, 500);

			adapter.isSelectable = false;
			return null;
		}

		@Override
		public void onFailure(Throwable e) {

		}
	};

	/**
	 * Path of the card found in onStart; null means no D drive is shown and D drive actions only
	 * relabel the view.
	 */
	String sd_card_path = null;
	int loginTry = 0;

	@Override
	public void onStart() {

		// The first entry under /storage that contains an Android folder and whose path lacks
		// "sdcard0" is taken as the SD card; if /storage cannot be listed, no card is assumed.
		File f = new File("/storage");
		boolean isSDPresent = false;
		File[] storageFolders = f.listFiles();
		if (storageFolders != null) {
			for (File folder : storageFolders) {
				Log.d("Files", "FileName:" + folder.getAbsolutePath());

				if ((new File(folder.getAbsolutePath() + "/Android").exists())
						&& (!folder.getAbsolutePath().contains("sdcard0"))) {
					sd_card_path = folder.getAbsolutePath();
					isSDPresent = true;
					break;
				}

			}
		}
		// Runs on every start, so the D drive tiles track whether a card is present when the
		// window reappears.
		if (!isSDPresent) {
			dDriveBtn.setVisibility(View.GONE);
			list_d_drive.setVisibility(View.GONE);
		} else {
			dDriveBtn.setVisibility(View.VISIBLE);
			list_d_drive.setVisibility(View.VISIBLE);

		}

		// Keeps the soft keyboard hidden when the window comes up.
		mcontext.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onStart();
	}

	boolean isFirstTime;

	/**
	 * Applies the "name" argument: fixed names pick a layout, title and icon, "Recycle Bin" lists
	 * the bin, and any other name lists the "path" argument when given; without a name nothing
	 * changes.
	 */
	private void displayFileManagerLayout() {
		// Read values from Bundle.
		final String mFilename = getArguments().getString("name");
		String sdCard_Path = getArguments().getString("path");
		if (mFilename == null)
			return;
		switch (mFilename) {
		case "This PC":
				drivesLayout.setVisibility(View.VISIBLE);
			break;
		case "File Explorer":
			drivesLayout.setVisibility(View.GONE);
			TitleBarImage
					.setImageDrawable(getResources().getDrawable(R.drawable.file_explorer_small));
			TitleBarName.setText(mFilename);
			break;
		case "User":
			drivesLayout.setVisibility(View.GONE);
			TitleBarImage.setImageDrawable(getResources().getDrawable(
					R.drawable.user_small));
			TitleBarName.setText(mFilename);
			break;
		case "Recycle Bin":
			listViewLinearLayout.setVisibility(View.VISIBLE);
			thisPcLayout.setVisibility(View.GONE);
			listContents(Util.getRecyceBin());
			TitleBarImage
					.setImageDrawable(getResources().getDrawable(R.drawable.bin));
			TitleBarName.setText(mFilename);
			folderpath.setText("" + Util.getRecyceBin());
			break;
		case "Network":
			
			break;
		default:
			if (sdCard_Path != null) {
				listViewLinearLayout.setVisibility(View.VISIBLE);
				thisPcLayout.setVisibility(View.GONE);
				listContents(new File(sdCard_Path));
				TitleBarImage.setImageDrawable(getResources().getDrawable(
						R.drawable.empty_file_folder));
				TitleBarName.setText(mFilename);
				folderpath.setText(sdCard_Path);
			}
			break;
		}
	}

	/**
	 * Resolves a content URI by reading the "_data" column of its first row and a file URI by its
	 * path; other schemes, an empty result or any query error give null.
	 */
	public static String getPath(final Context context, final Uri uri)
			throws URISyntaxException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {

			String[] projection = { "_data" };
			// The cursor is closed by try-with-resources whether the read succeeds or throws.
			try (Cursor cursor = context.getContentResolver().query(uri, projection,
						null, null, null)) {
				int column_index = cursor
						.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
			}

		}

		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageWritable() {
		// Only the mounted state counts as writable.
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/* Checks if external storage is available to at least read */
	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

}
