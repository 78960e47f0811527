/*
 * Main menu screen, with a list of eight menu entries, a side menu moved by swipes or a toggle,
 * notification count badges and a drawer whose web view shows social pages. The open flag tracks
 * the side menu and mSocialFrameOpen tracks the drawer, and onBackPressed consults both in turn.
 * Notification counts are recomputed on a worker thread in onResume, after a sync result and on
 * each remote notification broadcast; the new values are posted back through mHandler. A sync
 * requested by the launching intent reports back either through the SyncDialog result or through
 * the sync broadcast, and onActivityResult handles both.
 */
package net.welnetix.HealthAndBeauty.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.welnetix.HealthAndBeauty.R;
import net.welnetix.HealthAndBeauty.adapters.CategoryAdapter;
import net.welnetix.HealthAndBeauty.components.ContentSyncService;
import net.welnetix.HealthAndBeauty.components.provider.NotificationsContract;
import net.welnetix.HealthAndBeauty.customcontrols.MultiDirectionSlidingDrawer;
import net.welnetix.HealthAndBeauty.model.Category;
import net.welnetix.HealthAndBeauty.model.NotificationFilter;
import net.welnetix.HealthAndBeauty.util.Debug;
import net.welnetix.HealthAndBeauty.util.FontUtils;
import net.welnetix.HealthAndBeauty.util.MenuEventController;
import net.welnetix.HealthAndBeauty.util.OnSwipeTouchListener;
import net.welnetix.HealthAndBeauty.util.Utils;

public class PrincipalActivity extends Activity  {
	
	public static final String TITLE = "title";
	public static final String ICON = "icon";
	public static final String DESCRIPTION = "description";
	public static final String ID = "id";
	
	private ListView listMenu;
	private Context mContext;
	private RelativeLayout layout; 
	private ArrayList<Category> mCategories;
	private String [] lista;
	private String [] listaSummaries;
	private ViewGroup mLayoutRootNode;
	private Button infoButton;
	private ImageButton mBtnMore;
	private Button mFacebookView;
	private Button mTwitterView;
	private Button mButtonSelected;
	private WebView mWebView;
	private MultiDirectionSlidingDrawer mSocialFrame;
	private ProgressBar mProgressBar;
	private TextView mLoadPercentageView;
	private TextView mSocialLabel1;
	private TextView mSocialLabel2;
	private TextView mSocialLabel;
	/**
	 * Request code that ties the SyncDialog result, and the sync broadcast forwarded by
	 * ContentSyncReceiver, to onActivityResult.
	 */
	private final int SYNC_PROGRESSBAR_DIALOG = 1;
	
	/**
	 * Both receivers are registered in onResume and unregistered in onPause, so they fire only
	 * while the screen is in the foreground.
	 */
	private ContentUpdateReceiver mContentUpdateReceiver = new ContentUpdateReceiver();
	private ContentSyncReceiver mContentSyncReceiver = new ContentSyncReceiver();
	
	private SharedPreferences mPreferences;
	/**
	 * Kept in step with the drawer by the open and close listeners set in onCreate; read by
	 * onBackPressed.
	 */
	private boolean mSocialFrameOpen = false;
	/**
	 * True between onPageStarted and onPageFinished; while set, clicks on the social buttons are
	 * ignored.
	 */
	private boolean loadingPage = false;
	private Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.principal);
		listMenu = findViewById(R.id.listMenu);
		layout = findViewById(R.id.layoutToMove);
		mLoadPercentageView = findViewById(R.id.load_percentage);				
		infoButton = findViewById(R.id.menuAdvertiserInfoButton);
		mFacebookView = findViewById(R.id.btnFacebook);
		mTwitterView = findViewById(R.id.btnTwitter);
		mSocialFrame = findViewById(R.id.SocialFrame);
		mWebView = findViewById(R.id.webView);
		mProgressBar = findViewById(R.id.progressbar);
		mContext = this;		
		mLayoutRootNode = findViewById(R.id.rootNode);		
		FontUtils.setAnomolyTypeFace(mContext, mLayoutRootNode);
		
		
		
		// lista, listaSummaries and listaImages are read by the same index below, so all three must
		// keep the same length and order (8 entries).
		lista = new String[] {
				mContext.getResources().getString(R.string.menu_unread_notifications),
				mContext.getResources().getString(R.string.menu_offers),
				mContext.getResources().getString(R.string.menu_treatment),
				mContext.getResources().getString(R.string.menu_products),
				mContext.getResources().getString(R.string.menu_events),
				mContext.getResources().getString(R.string.menu_bookings),
				mContext.getResources().getString(R.string.menu_company),
				mContext.getResources().getString(R.string.menu_settings)				
		};
		
		// Empty strings give the unread, company and settings entries no summary line.
		listaSummaries = new String[] {
				"",
				mContext.getResources().getString(R.string.menu_offers_summary),
				mContext.getResources().getString(R.string.menu_treatment_summary),
				mContext.getResources().getString(R.string.menu_products_summary),
				mContext.getResources().getString(R.string.menu_events_summary),
				mContext.getResources().getString(R.string.menu_bookings_summary),
				"",
				""				
		};
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// A sync starts at once only when the launching intent asks for it;
		// requestUpdateDataToServer checks the network first.
		if (getIntent().getBooleanExtra("com.welnetix.puublix.extra.force_sync", false)) {
			requestUpdateDataToServer();
		}
		
		NotificationManager nm =	      
	      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	      // Removes every notification this app has shown each time the screen is created.
	      nm.cancelAll();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// This client keeps followed links inside mWebView and drives loadingPage and the enabled
		// state of the pressed social button.
		mWebView.setWebViewClient(new CustomWebViewClient());
		
		mWebView.setWebChromeClient(
				new WebChromeClient() {
			      @Override
			      public void onProgressChanged(WebView view, int progress) {
			       
			       // progress runs from 0 to 100. The bar is reset and then incremented by
			       // progress, so it ends at that value. Window progress uses 0..10000, hence the
			       // factor: 40 gives 4000, 100 gives 10000.
			       mProgressBar.setProgress(0);
			       mProgressBar.setVisibility(View.VISIBLE);
			       mLoadPercentageView.setVisibility(View.VISIBLE);
			        setProgress(progress * 100);
			        mLoadPercentageView.setText(String.valueOf(progress) + " %");
			        mProgressBar.incrementProgressBy(progress);
			       
			        if(progress == 100) {
			         mProgressBar.setVisibility(View.GONE);
			         mLoadPercentageView.setVisibility(View.GONE);
			        }
			      
			      }
			     });
		
		
		MultiDirectionSlidingDrawer.OnDrawerOpenListener slidingOpenListener = new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				mSocialFrameOpen = true;				
			}			
		};
		
		MultiDirectionSlidingDrawer.OnDrawerCloseListener slidingCloseListener = new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				mSocialFrameOpen = false;				
			}
		};
		
		mSocialFrame.setOnDrawerOpenListener(slidingOpenListener);
		mSocialFrame.setOnDrawerCloseListener(slidingCloseListener);
		
		infoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, InfoActivity.class);
				intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.contact);
				startActivityWithTransition(intent);
			}
		});
		
		
		// One Category per menu entry, built by index from the title, icon and summary arrays.
		mCategories = new ArrayList<Category>(lista.length);
		
		for (int i = 0; i < lista.length; i++) {
			
			mCategories.add(new Category(lista[i], listaImages[i], listaSummaries[i]));
		}
		
		listMenu.setAdapter(new CategoryAdapter(mContext,this,mCategories));
		mFacebookView.setOnClickListener(socialButtonOnClickListener);
		mTwitterView.setOnClickListener(socialButtonOnClickListener);
		
		// Swipes over the content layout open and close the side menu. The open flag makes a
		// repeated swipe in the same direction do nothing, and each change also hides the
		// keyboard.
		layout.setOnTouchListener(new OnSwipeTouchListener() {
			@Override
			public void onSwipeRight() {
				if (!open) {
					open = true;
					MenuEventController.open(context, layout, null);
					MenuEventController.closeKeyboard(context
							, getCurrentFocus());
				}
			}

			@Override
			public void onSwipeLeft() {
				if (open) {
					open = false;
					MenuEventController.close(context, layout, null);
					MenuEventController.closeKeyboard(context
							, getCurrentFocus());
				}
			}
		});
		
		 
		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     @Override
		     public void onItemClick(AdapterView<?> parent,    View view, int position, long id) {
		    	 Intent intent = null;
		    	 
		    	 Toast.makeText(mContext, "ITEM PULSADO", Toast.LENGTH_SHORT).show();
		    	 
		    	   // Position 2 only closes the side menu and stays on this screen; 6 and 7 open
		    	   // the company info and settings screens; every other position opens a filtered
		    	   // notifications list.
		    	   switch(position) {
		    	case 2:
		    		Toast.makeText(mContext, "asdasd", Toast.LENGTH_SHORT).show();

		    		if (open) {
						open = false;
						MenuEventController.close(context, layout, null);
						MenuEventController.closeKeyboard(context
								, view);
					}		    		
		    		break;
		    	case 6:
		    		intent = new Intent(mContext, InfoActivity.class);
		    		intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", R.string.menu_company);
		    		break;
		    	case 7:
		    		intent = new Intent(mContext, SettingsActivity.class);
		    		break;
		    	default:
		    		// Position 0 lists the unread notifications, the others their category's.
		    		NotificationFilter filter = new NotificationFilter();
		    		// For position 3 the filter becomes "id_category = ?" with "3" and the title
		    		// R.string.menu_products, while position 0 selects "is_new = ?" with "1". The
		    		// titles array is indexed by position, and its slot 2 holds 0 because position
		    		// 2 never reaches this branch.
		    		filter.setSelection(position == 0 ? "is_new = ?" : "id_category = ?");
		    		filter.setSelectionArgs(new String[] {position == 0 ? "1" : String.valueOf(position)});
		    		int[] titles = {R.string.menu_unread_notifications, R.string.menu_offers, 0,
		    				R.string.menu_products, R.string.menu_events, R.string.menu_bookings};
		    		intent = new Intent(mContext, NotificationsActivity.class);
		    		intent.putExtra("com.welnetix.puublix.extra.notification_filter", filter);
		    		intent.putExtra("com.welnetix.puublix.extra.title_screen_res_id", titles[position]);
		    	   }
		    		// Every other position has set intent. This activity is finished after
		    		// starting the next screen, so it leaves the back stack.
		    		if(position!=2){
		    			 PrincipalActivity.this.startActivity(intent);
				    	 PrincipalActivity.this.finish();
				    	 overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
		    		}
		    		
		     }
		});
	}
	
		/**
		 * Whether the side menu is open; shared by the swipe listener, the menu list,
		 * openCloseMenu and onBackPressed.
		 */
		private boolean open = false;
		
		private int [] listaImages = new int[] {
				R.drawable.nuevas,
				R.drawable.promociones,
				R.drawable.tratamientos,
				R.drawable.productos,
				R.drawable.eventos,
				R.drawable.reservas,
				R.drawable.empresa,
				R.drawable.configuracion
				
		};
		
		/**
		 * Refers to this activity; inner listeners pass it to MenuEventController, because inside
		 * them this would mean the listener.
		 */
		private final Context context = this;
		/**
		 * Toggles the side menu and hides the keyboard for the given view, keeping the open flag
		 * in step.
		 */
		public void openCloseMenu(View v) {
			if (!open) {
				open = true;
				MenuEventController.open(context, layout, null);
				MenuEventController.closeKeyboard(context, v);
			}
			else {
				open = false;
				MenuEventController.close(context, layout, null);
				MenuEventController.closeKeyboard(context, v);
			}
		}
		
	// Reschedules itself every 6 seconds
	private Runnable flipController = new Runnable() {
		@Override
		public void run() {	
			// It only reposts itself. onResume starts the cycle by calling run directly, and
			// onPause removes the pending post.
			mHandler.postDelayed(flipController, 6000);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(flipController);
		unregisterReceiver(mContentUpdateReceiver);
		unregisterReceiver(mContentSyncReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Counting runs on its own thread because it queries the content provider; results reach
		// the badge views through mHandler.
		new Thread(loadNumberOfNotificationsTask, "LoadNumNotificationsThread").start();
		flipController.run();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.welnetix.puublix.action.remote_add_notification");
		intentFilter.addAction("com.welnetix.puublix.action.remote_update_notification");
		intentFilter.addAction("com.welnetix.puublix.action.remote_delete_notification");
		registerReceiver(mContentUpdateReceiver, intentFilter);
		
		// The sync result broadcast is routed through ContentSyncReceiver into onActivityResult.
		registerReceiver(mContentSyncReceiver, new IntentFilter("com.welnetix.puublix.action.ACTION_SYNC_RESULT"));
		
	}
	
	private void requestUpdateDataToServer() {
		if (!Utils.networkAvailable(mContext)) {
			showToast(R.string.error_network_not_available);
		} else {
			Intent intentService = new Intent(mContext, ContentSyncService.class);
			intentService.putExtra("intent.extra.activity_request", true);
			startService(intentService);
			
			// SyncDialog is started for a result under SYNC_PROGRESSBAR_DIALOG, and an OK result
			// lands in onActivityResult.
			Intent intentDialog = new Intent(mContext, SyncDialog.class);
			startActivityForResult(intentDialog, SYNC_PROGRESSBAR_DIALOG);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SYNC_PROGRESSBAR_DIALOG && resultCode == RESULT_OK) {
			// Extras are read only for the sync result action; for any OK result with this request
			// code, the counts are reloaded below.
			if (data.getAction().equals("com.welnetix.puublix.action.ACTION_SYNC_RESULT")) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					ContentSyncService.SyncResult syncResult = (ContentSyncService.SyncResult) extras.getSerializable("com.welnetix.puublix.extra.sync_service_result");
					if (syncResult == ContentSyncService.SyncResult.NEW_NOTIFICATIONS) {
						// For 3 new notifications the plural resource receives 3 both as the
						// quantity and as the format argument. Any result other than the three
						// tested here shows no toast.
						int numberOfNews = extras.getInt("com.welnetix.puublix.extra.num_notifications");
						String message = getResources().getQuantityString(R.plurals.notifications_available,
								numberOfNews, numberOfNews);
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					} else if (syncResult == ContentSyncService.SyncResult.NO_UPDATES) {
						showToast(R.string.no_updates);
					} else if (syncResult == ContentSyncService.SyncResult.INFO_NOT_AVAILABLE) {
						showToast(R.string.info_not_available);
					}
				}
			}
			new Thread(loadNumberOfNotificationsTask, "LoadNumNotificationsThread").start();
		}
	}
	
	/**
	 * Run on a fresh thread each time; run refreshes every count badge found under the root view.
	 */
	private Runnable loadNumberOfNotificationsTask = new Runnable() {
		@Override 
		public void run() {
			checkWidgetTree(mLayoutRootNode);
		}
		
		// Walks the view tree depth first and treats each leaf whose tag is a number string as a
		// badge. A tag of -1 counts unread notifications, -2 counts all, and a positive value
		// counts that category. A tag of 0 or below -2 also leaves the filter without a selection,
		// as -2 does. Leaves with no tag or with the tag "bold" are skipped.
		public void checkWidgetTree(ViewGroup root) {
			for (int i=0;i<root.getChildCount();i++) {
				View view = root.getChildAt(i);
				if (view instanceof ViewGroup) {
					checkWidgetTree((ViewGroup) view);
				} else {
					if (view.getTag() == null || ((String) view.getTag()).compareTo("bold") == 0)
						continue;
					int widgetTagCategory = Integer.valueOf((String) view.getTag());			
					NotificationFilter filter = new NotificationFilter();
					if (widgetTagCategory == -1) {
						filter.setSelection("is_new = ?");
						filter.setSelectionArgs(new String[] {"1"});
					}
					else if (widgetTagCategory == -2) {
						// All notifications: no filter
					} else {
						if (widgetTagCategory > 0) {
							filter.setSelection("id_category = ?");
							filter.setSelectionArgs(new String[] {String.valueOf(widgetTagCategory)});
						}
					}
					
					int numOfNotifications = getNumOfNotifications(filter);
					// The count is taken on the worker thread, and only setText is posted, because
					// views may be changed only on the UI thread.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							((TextView) view).setText(String.valueOf(numOfNotifications));
						}
					});
				}
				
			}
		}
		
		private int getNumOfNotifications(NotificationFilter queryFilter) {
			// Only _id is fetched because only the number of rows is used.
			String[] projection = {"_id"};
			Cursor cursor = null;
			int result = 0;
			try {
				cursor = getContentResolver()
						.query(NotificationsContract.Notifications.CONTENT_URI, projection,
								queryFilter.getSelection(),
								queryFilter.getSelectionArgs(),
								queryFilter.getSortOrder());
				
				
				// A null cursor gives 0, and any exception from the query is logged and also gives
				// 0.
				if (cursor != null) {
					result = cursor.getCount();	
					cursor.close();
				}
			} catch(Exception ex) {
				Debug.LogError(ex);
			}
			return result;
		}
	};
	
	@Override
	public void onBackPressed() {
		
		// Back first closes the side menu. Next it steps back in the web view's history or closes
		// the drawer. Only when neither the menu nor the drawer is open does it leave the screen.
		if (open) {
			MenuEventController.close(context, layout, null);
			open = false;
		} else if (mSocialFrameOpen) {
			if (mWebView.canGoBack())
				mWebView.goBack();
			else
				mSocialFrame.animateClose();
		} else if (!mSocialFrameOpen && !open) {
			super.onBackPressed();
		}
		
	}
	
	public void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	} 
	
	private View.OnClickListener socialButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks that arrive while a page is still loading are dropped, so mButtonSelected
			// stays the button whose page is in progress.
			if (!loadingPage) {
				mButtonSelected = (Button) v;		
				mWebView.clearHistory();			
				if (v == mFacebookView)				
					mWebView.loadUrl("https://es-es.facebook.com/example.page");
				else
					mWebView.loadUrl("https://twitter.com/example_page");
			}
		}
	};
	
	private class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the web view load every followed link itself.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Disables the pressed button while the first page of a load runs; a page reached with
			// history behind it leaves the button as it is.
			if (!mWebView.canGoBack())
				mButtonSelected.setEnabled(false);
			loadingPage = true;			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Re-enables the button at the end of any load, pairing with onPageStarted.
			if (!mButtonSelected.isEnabled()) 
				mButtonSelected.setEnabled(true);	
			loadingPage = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(mContext, "BUM!" + description, Toast.LENGTH_LONG).show();
		}
	}
	
	public class ContentUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the three registered actions triggers a recount before its matching toast.
			new Thread(loadNumberOfNotificationsTask, "LoadNumNotificationsThread").start();
			if (intent.getAction().equals("com.welnetix.puublix.action.remote_update_notification")) {
				showToast(R.string.notify_updated_notifications);
			} else if (intent.getAction().equals("com.welnetix.puublix.action.remote_delete_notification")) {
				showToast(R.string.notify_deleted_notifications);
			} else if (intent.getAction().equals("com.welnetix.puublix.action.remote_add_notification")) {
				showToast(R.string.notify_added_notifications);
			}
		}		
	}
	/**
	 * Opens the given screen with the open and close animations and calls Utils.vibrate.
	 */
	private void startActivityWithTransition(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_close_exit);
        Utils.vibrate(this);
    }

	public class ContentSyncReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			// The broadcast is handled exactly like an OK result from SyncDialog, so both paths
			// share the toasts and the recount.
			onActivityResult(SYNC_PROGRESSBAR_DIALOG, RESULT_OK, data);		
		}	
	}
}
