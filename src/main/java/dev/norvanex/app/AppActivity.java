/*
 * Acts as the game's single activity and as the bridge between the native C++ game and Android
 * services: remote configuration, analytics, in-app purchases, ads, consent, review prompts,
 * sharing and reminder notifications. Public static methods are the native side's entry points.
 * Most of them post a Runnable to the UI thread, which calls a protected internal method on the
 * stored instance mAppActivity. Results come back through the static native callback methods. Ad
 * state lives in static flags that SDK callbacks write and the native side polls. mAppActivity
 * must be set by a task-root onCreate before any entry point runs.
 */
package dev.norvanex.app;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.ads.metadata.MetaData;

import org.cocos2dx.cpp.iap.Product;
import org.cocos2dx.cpp.iap.PurchaseEventListener;
import org.cocos2dx.cpp.iap.PurchaseManager;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay1;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay10;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay15;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay2;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay21;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay28;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay3;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay35;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay4;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay5;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay6;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay7;
import dev.norvanex.lib.NorvanexActivity;
import dev.norvanex.lib.SharedLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import pl.albenex.ballsbreakerhd.R;

/**
 * Implements PurchaseEventListener so PurchaseManager reports its results here; each handler turns
 * its payload into JSON text and hands it to the matching native callback.
 */
public class AppActivity extends NorvanexActivity implements
									PurchaseEventListener
{
	// web
	private static final String DEF_MARKET_LINK_GOOGLEPLAY		= "market://details?id=com.example.game";
	private static final String DEF_MARKET_LINK_SLIDEME			= "sam://details?id=com.example.game";
	private static final String DEF_MARKET_LINK_SAMSUNGAPPS		= "samsungapps://ProductDetail/com.example.game";
	private static final String DEF_MARKET_LINK_AMAZON			= "https://www.amazon.com/dp/B000000000";
	
	/**
	 * Store identifiers that select the link in getMarketUrl; only DEF_MARKET_GOOGLEPLAY also
	 * passes isMarketStoreAvailable, which gates the in-app review flow.
	 */
	private static final int DEF_MARKET_GOOGLEPLAY				= 1;
	private static final int DEF_MARKET_SLIDEME					= 2;
	private static final int DEF_MARKET_SAMSUNGAPPS				= 3;
	private static final int DEF_MARKET_AMAZON					= 4;
    
    private static final String DEF_AD_ADMOB_APP_ID					= "ca-app-pub-0000000000000000~0000000000";
    private static final String DEF_AD_ADMOB_BANNER_ID				= "ca-app-pub-0000000000000000/0000000001";
    private static final String DEF_AD_ADMOB_INTERSTITIAL_ID		= "ca-app-pub-0000000000000000/0000000002";
    private static final String DEF_AD_ADMOB_REWARDED_VIDEO_UNIT_ID  = "ca-app-pub-0000000000000000/0000000003";
    
    /**
     * initBanner takes the fixed-size banner unit, internalLoadAdmobInterstitial the interstitial
     * unit and internalLoadAdmobRewardedVideo the rewarded unit from this group.
     */
    private static final String DEF_MEDIATION_FIREBASE_AD_ADMOB_BANNER_UNIT_ID                = "ca-app-pub-0000000000000000/0000000004";
    private static final String DEF_MEDIATION_FIREBASE_AD_ADMOB_BANNER_FIXED_SIZE_UNIT_ID     = "ca-app-pub-0000000000000000/0000000001";
    private static final String DEF_MEDIATION_FIREBASE_AD_ADMOB_INTERSTITIAL_UNIT_ID          = "ca-app-pub-0000000000000000/0000000002";
    private static final String DEF_MEDIATION_FIREBASE_AD_ADMOB_INTERSTITIAL_PLAY_UNIT_ID    = "ca-app-pub-0000000000000000/0000000005";
    private static final String DEF_MEDIATION_FIREBASE_AD_ADMOB_REWARDED_UNIT_ID              = "ca-app-pub-0000000000000000/0000000003";
    
    /**
     * Numeric IDs that the native side passes to remoteConfigGetInt, where each one maps to one
     * key. The numbers are not contiguous and do not follow key order (COINS_STARS_1 is 202 while
     * COINS_STARS_3 is 200), so a new value needs both a constant and a switch case.
     */
    private static final int DEF_RC_ID_RATING_LAUNCHES				= 1;
    private static final int DEF_RC_ID_RATING_GAMES					= 2;
    private static final int DEF_RC_ID_RATING_LAUNCHES_POSTPONED	= 3;
    private static final int DEF_RC_ID_RATING_GAMES_POSTPONED		= 4;
    private static final int DEF_RC_ID_RATING_POSTPONED_COUNT		= 5;
    private static final int DEF_RC_ID_COINS_STARS_1				= 202;
    private static final int DEF_RC_ID_COINS_STARS_2				= 201;
    private static final int DEF_RC_ID_COINS_STARS_3				= 200;
    private static final int DEF_RC_ID_COINS_STARS_EXTRA_1			= 205;
    private static final int DEF_RC_ID_COINS_STARS_EXTRA_2			= 204;
    private static final int DEF_RC_ID_COINS_STARS_EXTRA_3			= 203;
    private static final int DEF_RC_ID_PRICE_SKIP					= 300;
    private static final int DEF_RC_ID_PRICE_STORE_BALLS			= 301;
    private static final int DEF_RC_ID_PRICE_STORE_THEMES			= 302;
    private static final int DEF_RC_ID_PRICE_STORE_AVATARS			= 303;
    private static final int DEF_RC_ID_PRICE_STORE_PW_1				= 320;
    private static final int DEF_RC_ID_PRICE_STORE_PW_2				= 321;
    private static final int DEF_RC_ID_PRICE_STORE_PW_3				= 322;
    private static final int DEF_RC_ID_PRICE_STORE_PW_4				= 326;
    private static final int DEF_RC_ID_PRICE_STORE_PW_6				= 327;
    private static final int DEF_RC_ID_PRICE_STORE_PW_7				= 328;
    private static final int DEF_RC_ID_PRICE_STORE_PW_8				= 323;
    private static final int DEF_RC_ID_PRICE_STORE_PW_9				= 324;
    private static final int DEF_RC_ID_PRICE_STORE_PW_10			= 325;
    private static final int DEF_RC_ID_PRICE_PW_PIN					= 350;
    private static final int DEF_RC_ID_PRICE_PW_LINE				= 351;
    private static final int DEF_RC_ID_PRICE_PW_COLOR				= 352;
    private static final int DEF_RC_ID_PRICE_UNDO					= 353;
    private static final int DEF_RC_ID_SURPRISE_DISCARD				= 500;
    private static final int DEF_RC_ID_ADRV_COINS					= 400;
    private static final int DEF_RC_ID_ADRV_PW_PERC_PIN				= 401;
    private static final int DEF_RC_ID_ADRV_PW_PERC_LINE			= 402;
    private static final int DEF_RC_ID_ADRV_PW_PERC_COLOR			= 403;
    private static final int DEF_RC_ID_REPEAT_LEVEL					= 900;
    private static final int DEF_RC_ID_SKIP_LEVEL					= 901;
    private static final int DEF_RC_ID_ADS_TIME_DEF					= 800;
    private static final int DEF_RC_ID_ADS_TIME_0					= 801;
    private static final int DEF_RC_ID_ADS_TIME_1					= 802;
    private static final int DEF_RC_ID_ADS_TIME_2					= 803;
    private static final int DEF_RC_ID_ADS_TIME_3					= 804;
    private static final int DEF_RC_ID_ADS_TIME_4					= 805;
    private static final int DEF_RC_ID_ADS_COUNT_DEF				= 820;
    private static final int DEF_RC_ID_ADS_COUNT_0					= 821;
    private static final int DEF_RC_ID_ADS_COUNT_1					= 822;
    private static final int DEF_RC_ID_ADS_COUNT_2					= 823;
    private static final int DEF_RC_ID_ADS_COUNT_3					= 824;
    private static final int DEF_RC_ID_ADS_COUNT_4					= 825;

    /**
     * Chooses the store link; onCreate sets it to DEF_MARKET_GOOGLEPLAY.
     */
    private static int     mMarketType;

	// firebase
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Null until internalRemoteConfigInit obtains the instance, and reset to null by each
	 * task-root onCreate; every remote config entry point checks it and does nothing, or returns
	 * -1, while it is null.
	 */
	private static FirebaseRemoteConfig mFirebaseRemoteConfig;
	
	// ads
	private static boolean mAdBannerShown;
	/**
	 * Interstitial status flags, static so the native side can poll them through the is getters
	 * from its own thread; the load and show callbacks write them and resetInterstitial clears
	 * them.
	 */
	private static boolean mInterstitialReady;
	private static boolean mInterstitialFailed;
	private static boolean mInterstitialLoading;
	/**
	 * Rewarded status flags, written by the rewarded load and show callbacks and read through
	 * isRewardedVideoReady and isRewardedVideoFailed.
	 */
	private static boolean mRewardedVideoReady;
	private static boolean mRewardedVideoFailed;
	
	/**
	 * Each tag names one unique work chain and one reminder in checkNotifications, so two
	 * reminders sharing a tag would replace each other.
	 */
	private static final String workTag1		= "workDay1";
	private static final String workTag2		= "workDay2";
	private static final String workTag3		= "workDay3";
	private static final String workTag4		= "workDay4";
	private static final String workTag5		= "workDay5";
	private static final String workTag6		= "workDay6";
	private static final String workTag7		= "workDay7";
	private static final String workTag10		= "workDay10";
	private static final String workTag15		= "workDay15";
	private static final String workTag21		= "workDay21";
	private static final String workTag28		= "workDay28";
	private static final String workTag35		= "workDay35";
	
	/**
	 * Runs once when the class is initialized, so SharedLoader.load() runs before onCreate and
	 * before the first call to any static native method declared below.
	 */
	static
	{
		SharedLoader.load();
	}

	// app
    private static AppActivity mAppActivity;
	/**
	 * Banner height in dp from getBannerHeightRaw, computed in onCreate and read by the native
	 * side through getBannerHeight.
	 */
	private static int mBannerHeight;
    /**
     * Package-private so BannerAdImpressionTracker can read the unit ID and response info of the
     * banner that earned revenue; null after onDestroy until initBanner runs again.
     */
    AdView mAdmobBannerView;
    /**
     * Held from a successful load until the first show callback; internalShowAdmobInterstitial
     * checks this object, not the flags.
     */
    private InterstitialAd mAdmobInterstitialView;
	private RewardedAd mRewardedVideoAd;
    /**
     * Created in onCreate and on demand by getPurchaseManager; every inapps internal method
     * returns quietly while it is null.
     */
    private PurchaseManager mPurchaseManager;
    private Random mRandom;
    /**
     * Guards internalLoadAdmobBanner against repeated requests; the failure listener in initBanner
     * is the only place that clears it after a load.
     */
    private boolean mAdBannerLoading;
    /**
     * True from the start of a rewarded load until one of its load callbacks runs, which blocks
     * overlapping loads.
     */
    private boolean mRewardedVideoLoading;
	/**
	 * Set to true in onCreate and returned unchanged by isUserFromEU.
	 */
	private static boolean mUserFromEU;
	/**
	 * Whether the consent SDK reports that a privacy options entry point is required; set after
	 * the form step in internalInitCMP and read by isCMPSettings.
	 */
	private static boolean mShowConsentSettings;

	/**
	 * Kept after internalInitCMP so the form completion callback can ask for the privacy options
	 * requirement.
	 */
	private ConsentInformation mConsentInformation;

    /**
     * Created on the first review flow request and reused after that.
     */
    private ReviewManager mReviewManager;

	/**
	 * Acts only on the ad SDK's full-screen activity, matched by its class name; any other
	 * activity returns at once.
	 */
	private static void applyAPI35WorkaroundToActivity(Activity activity) {
		if (!"com.google.android.gms.ads.AdActivity".equals(activity.getClass().getName())) {
			return;
		}
		// A null controller leaves the system bars as they are.
		WindowInsetsController insets = activity.getWindow().getInsetsController();
		if (insets == null) {
			return;
		}
		// hide the system bars of the AdActivity
		insets.hide(WindowInsets.Type.systemBars());

		// restore the default system bars behavior
		insets.setSystemBarsBehavior(
				WindowInsetsController.BEHAVIOR_DEFAULT);
	}

	/**
	 * Registers application lifecycle callbacks so the ad activity gets its system bars hidden
	 * each time it starts or resumes. Below API 35 it returns without registering. On 35 or later
	 * each call adds one more registration, and onCreate calls it for every task-root instance.
	 */
	public static void applyAdMobAPI35WorkaroundIfNeeded(Application application) {
		// 1. on Android versions < API 35, we don't need to apply the workaround
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			return;
		}
		// 2. on APIs >= 35, when the AdActivity starts or resumes, hide the system bars
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// these are left empty on purpose, but they need to be here
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			// Both start and resume apply the change, so the bars are hidden again whenever the ad
			// activity comes back to the front.
			@Override public void onActivityStarted(Activity activity) {
				applyAPI35WorkaroundToActivity(activity);
			}
			@Override
			public void onActivityResumed(Activity activity) {
				applyAPI35WorkaroundToActivity(activity);
			}
			@Override public void onActivityPaused(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			@Override public void onActivityDestroyed(Activity activity) {}
		});
	}

	/**
	 * Looks up the Play Store package by name: a missing package yields false, and an installed
	 * but disabled one yields its enabled flag, which is false.
	 */
	private boolean isGooglePlayInstalled() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo("com.android.vending", 0);
			return info.enabled;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// called, when activity is created
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base activity already has the value during its own
		// setup.
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);

		// A launch into an existing task creates an activity that is not the task root; it gets
		// only the base setup, so mAppActivity, the banner and the purchase manager stay with the
		// earlier instance.
		if (!isTaskRoot()) {
			return;
		}

        // On API 28 and later the game window extends into the display cutout on the short edges.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// remember instance for future use
		mAppActivity 							= this;

		// initialize App
		mMarketType				= DEF_MARKET_GOOGLEPLAY;

		// firebase
		mFirebaseAnalytics							= null;
		mFirebaseRemoteConfig						= null;

		// ads
		mRandom 									= new Random();
		// The static flags keep their values across activity instances, so they are reset here and
		// do not rely on field defaults.
		mAdBannerLoading							= false;
		mAdBannerShown								= false;
		mInterstitialReady							= false;
		mInterstitialFailed							= false;
		mInterstitialLoading						= false;
		mRewardedVideoReady							= false;
		mRewardedVideoFailed						= false;
		mRewardedVideoLoading						= false;
		mUserFromEU									= true;
        // Stored in dp, not pixels: a screen 411 dp wide gives 50, and one 468 dp or wider gives
        // 60.
        mBannerHeight								= getBannerHeightRaw(this);

		// Analytics stays null when no default FirebaseApp exists; the log methods then drop their
		// events without error.
		if(isFirebaseInitialized()) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}

		// onDestroy removes this listener again.
		mPurchaseManager							= new PurchaseManager(this);
		mPurchaseManager.setPurchaseEventListener(this);

		// Builds the hidden banner and attaches it to mFrameLayout now, so later load and show
		// calls find the view.
		initBanner();

		applyAdMobAPI35WorkaroundIfNeeded(getApplication());
	}

	/**
	 * Returns false here; if a subclass returns true, initBanner gives the banner a software
	 * layer.
	 */
	protected boolean isAndroid44() {
		return false;
	}

	
	// called, when activity is destroyed
	@Override protected void onDestroy() {
        // Destroys the banner and nulls it so a later internalLoadAdmobBanner builds it again
        // through initBanner.
        if (mAdmobBannerView != null) {
            mAdmobBannerView.destroy();
            mAdmobBannerView 		= null;
		}
        // Detaches this activity from purchase events before the base teardown runs.
        if(mPurchaseManager != null) {
            mPurchaseManager.removePurchaseEventListener();
        }
		super.onDestroy();
	}

	@Override protected void onPause() {
		if (mAdmobBannerView != null) {
			mAdmobBannerView.pause();
		}
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
		if (mAdmobBannerView != null) {
			mAdmobBannerView.resume();
		}
		// Gives the GL surface view focus and touch focus again after resume, so key and touch
		// input go to the game view.
		if(getGLSurfaceView() != null) {
			getGLSurfaceView().requestFocus();
			getGLSurfaceView().requestFocusFromTouch();
		}
	}
	
	// getters, setters
	protected int getBannerHeightInPixels(Activity pActivity) {
		// Picks 100, 70 or 60 dp from the screen width in dp, then scales to pixels and rounds up:
		// 1080 px at density 2.625 is about 411 dp, which gives 60 dp and ceil(157.5) = 158 px.
		DisplayMetrics displayMetrics = pActivity.getResources().getDisplayMetrics();
		float dpWidth 						= displayMetrics.widthPixels / displayMetrics.density;
		int height 							= dpWidth >= 728 ? 100 : dpWidth >= 468 ? 70 : 60;
		// convert to pixels
        return (int)Math.ceil(displayMetrics.density * height);
	}

	/**
	 * Same width thresholds as getBannerHeightInPixels, but returns the dp value without scaling.
	 */
	protected int getBannerHeightInDP(Activity pActivity) {
		DisplayMetrics displayMetrics 		= pActivity.getResources().getDisplayMetrics();
		float dpWidth 						= displayMetrics.widthPixels / displayMetrics.density;
		int height 							= dpWidth >= 728 ? 100 : dpWidth >= 468 ? 70 : 60;
        return height;
	}

    /**
     * Returns 50 dp below 468 dp of width and 60 dp at or above it, because both upper branches
     * set 60.
     */
    protected int getBannerHeightRaw(Activity pActivity) {
		DisplayMetrics displayMetrics 		= pActivity.getResources().getDisplayMetrics();

		float dpWidth 						= displayMetrics.widthPixels / displayMetrics.density;

		int height 							= 50;

        if(dpWidth >= 728) {
            height 						    = 60;
        }
        else if(dpWidth >= 468) {
            height 						    = 60;
        }
        else {
            height 						    = 50;
        }
        return height;
	}

	/**
	 * Read by the native side; holds the getBannerHeightRaw result from the last task-root
	 * onCreate.
	 */
	public static int getBannerHeight() {
		return mBannerHeight;
	}

	/**
	 * Builds a new manager if the field is null; mAppActivity must already be set, or the first
	 * access throws.
	 */
	@NonNull
	public static PurchaseManager getPurchaseManager() {
		if(mAppActivity.mPurchaseManager == null) {
			mAppActivity.mPurchaseManager = new PurchaseManager(mAppActivity);
		}
		return mAppActivity.mPurchaseManager;
	}
	
	private int getMarketType() {
		return mMarketType;
	}

	/**
	 * True only for DEF_MARKET_GOOGLEPLAY; internalRequestReviewFlow reports failure for any other
	 * store.
	 */
	private boolean isMarketStoreAvailable() {
		return getMarketType() == DEF_MARKET_GOOGLEPLAY;
	}

	/**
	 * Maps the market type to its store link; an unknown type falls through to the Google Play
	 * link.
	 */
	private String getMarketUrl() {
		switch (getMarketType()) {
			case DEF_MARKET_GOOGLEPLAY: {
				return DEF_MARKET_LINK_GOOGLEPLAY;
			}
			case DEF_MARKET_SLIDEME: {
				return DEF_MARKET_LINK_SLIDEME;
			}
			case DEF_MARKET_SAMSUNGAPPS: {
				return DEF_MARKET_LINK_SAMSUNGAPPS;
			}
			case DEF_MARKET_AMAZON: {
				return DEF_MARKET_LINK_AMAZON;
			}
		}
		return DEF_MARKET_LINK_GOOGLEPLAY;
	}

	// functions to be used from C++ layer
	public static void remoteConfigInit() {
		// Posted to the UI thread like most entry points here, so the call returns before
		// initialization starts and the outcome arrives through the remote config native
		// callbacks.
		mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.internalRemoteConfigInit();
			}
		});
	}

	/**
	 * Called from the native side and answered on the calling thread. Returns -1 while remote
	 * config is not initialized or when the ID is unknown. Otherwise it reads the stored long for
	 * the mapped key and narrows it to int; ID 300, for example, reads price_skip.
	 */
	public static int remoteConfigGetInt(int id) {
        if(mFirebaseRemoteConfig == null) {
            return -1;
        }
		String key = null;
		switch(id)
        {
            case DEF_RC_ID_RATING_LAUNCHES: {
                key = "rating_launches";
                break;
            }
            case DEF_RC_ID_RATING_GAMES: {
                key = "rating_games";
                break;
            }
            case DEF_RC_ID_RATING_LAUNCHES_POSTPONED: {
                key = "rating_launches_postponed";
                break;
            }
            case DEF_RC_ID_RATING_GAMES_POSTPONED: {
                key = "rating_games_postponed";
                break;
            }
            case DEF_RC_ID_RATING_POSTPONED_COUNT: {
                key = "rating_postponed_count";
                break;
            }
            case DEF_RC_ID_REPEAT_LEVEL: {
                key = "repeat_level";
                break;
            }
			case DEF_RC_ID_SKIP_LEVEL: {
				key = "skip_level";
				break;
			}
			case DEF_RC_ID_COINS_STARS_1: {
				key = "coins_stars_1";
				break;
			}
			case DEF_RC_ID_COINS_STARS_2: {
				key = "coins_stars_2";
				break;
			}
			case DEF_RC_ID_COINS_STARS_3: {
				key = "coins_stars_3";
				break;
			}
			case DEF_RC_ID_COINS_STARS_EXTRA_1: {
				key = "coins_stars_extra_1";
				break;
			}
			case DEF_RC_ID_COINS_STARS_EXTRA_2: {
				key = "coins_stars_extra_2";
				break;
			}
			case DEF_RC_ID_COINS_STARS_EXTRA_3: {
				key = "coins_stars_extra_3";
				break;
			}
			case DEF_RC_ID_PRICE_SKIP: {
				key = "price_skip";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_BALLS: {
				key = "price_store_balls";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_THEMES: {
				key = "price_store_themes";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_AVATARS: {
				key = "price_store_avatars";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_PW_1: {
				key = "price_store_pw_1";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_PW_2: {
				key = "price_store_pw_2";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_PW_3: {
				key = "price_store_pw_3";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_PW_4: {
				key = "price_store_pw_4";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_PW_6: {
				key = "price_store_pw_6";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_PW_7: {
				key = "price_store_pw_7";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_PW_8: {
				key = "price_store_pw_8";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_PW_9: {
				key = "price_store_pw_9";
				break;
			}
			case DEF_RC_ID_PRICE_STORE_PW_10: {
				key = "price_store_pw_10";
				break;
			}
			case DEF_RC_ID_PRICE_PW_PIN: {
				key = "price_pw_pin";
				break;
			}
			case DEF_RC_ID_PRICE_PW_LINE: {
				key = "price_pw_line";
				break;
			}
			case DEF_RC_ID_PRICE_PW_COLOR: {
				key = "price_pw_color";
				break;
			}
			case DEF_RC_ID_PRICE_UNDO: {
				key = "price_undo";
				break;
			}
			case DEF_RC_ID_SURPRISE_DISCARD: {
				key = "surp_discard";
				break;
			}
			case DEF_RC_ID_ADRV_COINS: {
				key = "adrv_coins";
				break;
			}
			case DEF_RC_ID_ADRV_PW_PERC_PIN: {
				key = "adrv_pw_perc_pin";
				break;
			}
			case DEF_RC_ID_ADRV_PW_PERC_LINE: {
				key = "adrv_pw_perc_line";
				break;
			}
			case DEF_RC_ID_ADRV_PW_PERC_COLOR: {
				key = "adrv_pw_perc_color";
				break;
			}
			case DEF_RC_ID_ADS_TIME_DEF: {
				key = "ads_time_def";
				break;
			}
			case DEF_RC_ID_ADS_TIME_0: {
				key = "ads_time_0";
				break;
			}
			case DEF_RC_ID_ADS_TIME_1: {
				key = "ads_time_1";
				break;
			}
			case DEF_RC_ID_ADS_TIME_2: {
				key = "ads_time_2";
				break;
			}
			case DEF_RC_ID_ADS_TIME_3: {
				key = "ads_time_3";
				break;
			}
			case DEF_RC_ID_ADS_TIME_4: {
				key = "ads_time_4";
				break;
			}
			case DEF_RC_ID_ADS_COUNT_DEF: {
				key = "ads_count_def";
				break;
			}
			case DEF_RC_ID_ADS_COUNT_0: {
				key = "ads_count_0";
				break;
			}
			case DEF_RC_ID_ADS_COUNT_1: {
				key = "ads_count_1";
				break;
			}
			case DEF_RC_ID_ADS_COUNT_2: {
				key = "ads_count_2";
				break;
			}
			case DEF_RC_ID_ADS_COUNT_3: {
				key = "ads_count_3";
				break;
			}
			case DEF_RC_ID_ADS_COUNT_4: {
				key = "ads_count_4";
				break;
			}
        }
		// An ID with no case, such as 6, leaves key null.
		if(key == null) {
			return -1;
		}
		// Locks on the config instance, so reads from different threads run one at a time; a key
		// missing from both the defaults and the fetched values reads as 0.
		synchronized (AppActivity.mFirebaseRemoteConfig) {
			return (int)mFirebaseRemoteConfig.getLong(key);
		}
	}

	/**
	 * Downloads values without applying them; remoteConfigActivate applies them afterwards, and
	 * remoteConfigFetchAndActivate does both steps.
	 */
	public static void remoteConfigFetch() {
		mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.internalRemoteConfigFetch();
			}
		});
	}

	public static void remoteConfigActivate() {
		mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.internalRemoteConfigActivate();
			}
		});
	}

	public static void remoteConfigFetchAndActivate() {
		mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.internalRemoteConfigFetchAndActivate();
			}
		});
	}

	/**
	 * The log methods copy their arguments into the posted Runnable and send the event on the UI
	 * thread; if analytics was never created the event is dropped.
	 */
	public static void logEvent(final String eventName) {
		mAppActivity.runOnUiThread(new Runnable() {
			// The instance initializer copies the argument when the Runnable is built, so the
			// value is fixed at posting time.
			private String capturedEventName;

			{
				capturedEventName = eventName;
			}

			@Override
			public void run() {
				if(mFirebaseAnalytics != null) {
					mFirebaseAnalytics.logEvent(capturedEventName, null);
				}
			}
		});
	}

    /**
     * Logs the same event without parameters count times in a row: 3 logs it three times, and zero
     * or a negative count logs nothing.
     */
    public static void logEventCount(final String eventName, final int count) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String capturedName;
            private int capturedCount;

            {
                capturedName = eventName;
                capturedCount = count;
            }

            @Override
            public void run() {
                if(mFirebaseAnalytics != null) {
                    for(int i = 0; i < capturedCount; i++) {
                        mFirebaseAnalytics.logEvent(capturedName, null);
                    }
                }
            }
        });
    }
    
    /**
     * Sends one event with a single parameter in its bundle; putLong widens the int to long.
     */
    public static void logEventParamInt(final String eventName, final String paramName, final int value) {
        mAppActivity.runOnUiThread(new Runnable() {
        	private String capturedEventName;
        	private String capturedParamName;
        	private int capturedValue;

        	{
        		capturedEventName = eventName;
        		capturedParamName = paramName;
        		capturedValue = value;
        	}
        	
			@Override
			public void run() {
	            Bundle eventBundle = new Bundle();
	            // The bundle is built even when analytics is null, and is then discarded.
	            eventBundle.putLong(capturedParamName, capturedValue);
	            if(mFirebaseAnalytics != null) {
	            	mFirebaseAnalytics.logEvent(capturedEventName, eventBundle);
				}
			}
		});
    }

	/**
	 * Same as logEventParamInt, but stores the parameter as a string.
	 */
	public static void logEventParamStr(final String eventName, final String paramName, final String value) {
		mAppActivity.runOnUiThread(new Runnable() {
			private String capturedEventName;
			private String capturedParamName;
			private String capturedValue;

			{
				capturedEventName = eventName;
				capturedParamName = paramName;
				capturedValue = value;
			}

			@Override
			public void run() {
				Bundle eventBundle = new Bundle();
				eventBundle.putString(capturedParamName, capturedValue);
				if(mFirebaseAnalytics != null) {
					mFirebaseAnalytics.logEvent(capturedEventName, eventBundle);
				}
			}
		});
	}

	/**
	 * Uses fixed event and parameter names: level 12 is sent as z_level_selected with z_level_id =
	 * 12.
	 */
	public static void logLevelSelected(final int levelID) {
		mAppActivity.runOnUiThread(new Runnable() {
			private int capturedLevelID;

			{
				capturedLevelID = levelID;
			}

			@Override
			public void run() {
				Bundle eventBundle = new Bundle();
				eventBundle.putLong("z_level_id", capturedLevelID);
				if(mFirebaseAnalytics != null) {
					mFirebaseAnalytics.logEvent("z_level_selected", eventBundle);
				}
			}
		});
	}

	/**
	 * Posts the scheduling to the UI thread; each call reschedules every reminder from the time of
	 * that call.
	 */
	public static void setupNotifications() {
		mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.checkNotifications();
			}
		});
	}

	/**
	 * WorkManager.getInstance throws IllegalStateException when WorkManager has not been
	 * initialized; that becomes false, so scheduling is skipped and the caller sees no error.
	 */
	private boolean isWorkManagerInitialized() {
		try {
			return WorkManager.getInstance(getApplicationContext()) != null;
		} catch (IllegalStateException exception) {
			return false;
		}
	}

	// schedules the reminder notifications for the following days
	private void checkNotifications() {
		// Without WorkManager no reminder is scheduled and nothing is reported back.
		if(!isWorkManagerInitialized()) {
			return;
		}
		// Enqueues twelve independent one-time requests. Each delay is the day number × 24 hours,
		// measured from the enqueue time: day 10 is 240 h and day 35 is 840 h. Each is unique work
		// named by its tag, so a later call replaces the earlier set.
		OneTimeWorkRequest workDay1 = new OneTimeWorkRequest.Builder(NotifyWorkerDay1.class)
				.setInitialDelay(24, TimeUnit.HOURS)
				.addTag(workTag1)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag1, ExistingWorkPolicy.REPLACE, workDay1);

		OneTimeWorkRequest workDay2 = new OneTimeWorkRequest.Builder(NotifyWorkerDay2.class)
				.setInitialDelay(48, TimeUnit.HOURS)
				.addTag(workTag2)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag2, ExistingWorkPolicy.REPLACE, workDay2);

		OneTimeWorkRequest workDay3 = new OneTimeWorkRequest.Builder(NotifyWorkerDay3.class)
				.setInitialDelay(72, TimeUnit.HOURS)
				.addTag(workTag3)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag3, ExistingWorkPolicy.REPLACE, workDay3);

		OneTimeWorkRequest workDay4 = new OneTimeWorkRequest.Builder(NotifyWorkerDay4.class)
				.setInitialDelay(96, TimeUnit.HOURS)
				.addTag(workTag4)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag4, ExistingWorkPolicy.REPLACE, workDay4);

		OneTimeWorkRequest workDay5 = new OneTimeWorkRequest.Builder(NotifyWorkerDay5.class)
				.setInitialDelay(120, TimeUnit.HOURS)
				.addTag(workTag5)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag5, ExistingWorkPolicy.REPLACE, workDay5);

		OneTimeWorkRequest workDay6 = new OneTimeWorkRequest.Builder(NotifyWorkerDay6.class)
				.setInitialDelay(144, TimeUnit.HOURS)
				.addTag(workTag6)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag6, ExistingWorkPolicy.REPLACE, workDay6);

		OneTimeWorkRequest workDay7 = new OneTimeWorkRequest.Builder(NotifyWorkerDay7.class)
				.setInitialDelay(168, TimeUnit.HOURS)
				.addTag(workTag7)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag7, ExistingWorkPolicy.REPLACE, workDay7);

		OneTimeWorkRequest workDay10 = new OneTimeWorkRequest.Builder(NotifyWorkerDay10.class)
				.setInitialDelay(240, TimeUnit.HOURS)
				.addTag(workTag10)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag10, ExistingWorkPolicy.REPLACE, workDay10);

		OneTimeWorkRequest workDay15 = new OneTimeWorkRequest.Builder(NotifyWorkerDay15.class)
				.setInitialDelay(360, TimeUnit.HOURS)
				.addTag(workTag15)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag15, ExistingWorkPolicy.REPLACE, workDay15);

		OneTimeWorkRequest workDay21 = new OneTimeWorkRequest.Builder(NotifyWorkerDay21.class)
				.setInitialDelay(504, TimeUnit.HOURS)
				.addTag(workTag21)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag21, ExistingWorkPolicy.REPLACE, workDay21);

		OneTimeWorkRequest workDay28 = new OneTimeWorkRequest.Builder(NotifyWorkerDay28.class)
				.setInitialDelay(672, TimeUnit.HOURS)
				.addTag(workTag28)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag28, ExistingWorkPolicy.REPLACE, workDay28);

		OneTimeWorkRequest workDay35 = new OneTimeWorkRequest.Builder(NotifyWorkerDay35.class)
				.setInitialDelay(840, TimeUnit.HOURS)
				.addTag(workTag35)
				.build();
		WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(workTag35, ExistingWorkPolicy.REPLACE, workDay35);
	}

    /**
     * Answered on the calling thread, unlike the other inapps entry points, and mAppActivity must
     * already be set.
     */
    public static boolean inappsIsInitialized() {
		return mAppActivity.inappsInternalIsInitialized();
    }

    /**
     * The key reaches PurchaseManager.init on the UI thread; the outcome comes back through
     * onInitialized.
     */
    public static void inappsInit(final String keyBase64) {
    	mAppActivity.runOnUiThread(new Runnable() {
			private String capturedKeyBase64;

			{
				capturedKeyBase64 = keyBase64;
			}
			
			@Override public void run() {
				mAppActivity.inappsInternalInit(capturedKeyBase64);
			}
		});
    }

    public static void inappsTerm() {
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.inappsInternalTerm();
			}
		});
    }

    public static void inappsPurchase(final String sku) {
    	mAppActivity.runOnUiThread(new Runnable() {
			private String capturedSKU;

			{
				capturedSKU = sku;
			}

			@Override public void run() {
				mAppActivity.inappsInternalPurchase(capturedSKU);
			}
		});
    }

    /**
     * Acknowledges the purchase with this token; the result arrives in onAcknowledgeSuccess or
     * onAcknowledgeFailure.
     */
    public static void inaapsAcknowledge(final String token) {
	    mAppActivity.runOnUiThread(new Runnable() {
		    private String capturedToken;

		    {
			    capturedToken = token;
		    }

		    @Override public void run() {
			    mAppActivity.inappsInternalAcknowledge(capturedToken);
		    }
	    });
    }

    /**
     * Consumes the purchase with this token; the result arrives in onConsumeSuccess or
     * onConsumeFailure.
     */
    public static void inappsConsume(final String token) {
    	mAppActivity.runOnUiThread(new Runnable() {
    	    private String capturedToken;
    	    
    	    {
    	    	capturedToken = token;
    	    }

			@Override public void run() {
				mAppActivity.inappsInternalConsume(capturedToken);
			}});
    }

    /**
     * The result comes back through onRestoreSuccess or onRestoreFailure.
     */
    public static void inappsRestore() {
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.inappsInternalRestore();
			}});
    }

    /**
     * The result comes back through onRefreshSuccess or onRefreshFailure.
     */
    public static void inappsRefresh() {
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.inappsInternalRefresh();
			}});
    }

    /**
     * Results reach the native side through onPurchaseHistoryRequestSuccess.
     */
    public static void inappsGetPurchaseHistory() {
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.inappsInternalGetPurchaseHistory();
			}});
    }

	/**
	 * Each internal method below returns quietly when no manager exists, and then no listener
	 * callback follows.
	 */
	private boolean inappsInternalIsInitialized() {
		if(mPurchaseManager == null) {
			return false;
		}
		return mPurchaseManager.isInitialized();
	}

	private void inappsInternalInit(String keyBase64) {
		if(mPurchaseManager == null) {
			return;
		}
		mPurchaseManager.init(keyBase64);
	}

	private void inappsInternalTerm() {
		if(mPurchaseManager == null) {
			return;
		}
		mPurchaseManager.term();
	}

	private void inappsInternalPurchase(String sku) {
		if(mPurchaseManager == null) {
			return;
		}
		mPurchaseManager.purchase(sku);
	}

	private void inappsInternalAcknowledge(String token) {
		if(mPurchaseManager == null) {
			return;
		}
		mPurchaseManager.acknowledge(token);
	}

	private void inappsInternalConsume(String token) {
		if(mPurchaseManager == null) {
			return;
		}
		mPurchaseManager.consume(token);
	}

	private void inappsInternalRestore() {
		if(mPurchaseManager == null) {
			return;
		}
		mPurchaseManager.restorePurchases();
	}

	private void inappsInternalRefresh() {
		if(mPurchaseManager == null) {
			return;
		}
		mPurchaseManager.refreshPurchases();
	}

	private void inappsInternalGetPurchaseHistory() {
		if(mPurchaseManager == null) {
			return;
		}
		mPurchaseManager.getPurchaseHistory();
	}
	
	/**
	 * Opens the store link for the current market type; if no installed app handles the URI, the
	 * exception is caught and nothing happens.
	 */
	public static void requestReview() {
		mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppActivity.getMarketUrl() ));
            	try {
            		mAppActivity.startActivity(browserIntent);
            	} catch (ActivityNotFoundException e) {
            		// no app handles the store link
            	}
			}
		});
	}
	
	/**
	 * Uses the in-app review API; the outcome reaches the native side as callbackReviewFlowOk or
	 * callbackReviewFlowFail.
	 */
	public static void requestReviewFlow() {
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.internalRequestReviewFlow();
			}
		});
	}
	
	/**
	 * Builds a plain-text send intent and starts it directly on the calling thread, without a
	 * chooser.
	 */
	public static void share(String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        mAppActivity.startActivity(intent);
	}
	
	/**
	 * Ad entry points return early on a test device, so no ad SDK is touched there.
	 */
	public static void initAds() {
		if(isTestDevice()) {
			return;
		}
		mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.internalInitAds();
			}
		});
	}
	
	/**
	 * Starts the consent flow; internalInitAds reads whatever consent values are stored when it
	 * runs, so the order of initCMP and initAds decides which values it sees.
	 */
	public static void initCMP() {
		if(isTestDevice()) {
			return;
		}
		mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.internalInitCMP();
			}
		});
	}
	
	public static boolean isUserFromEU() {
		return mUserFromEU;
	}

	public static boolean isCMPSettings() {
		return mShowConsentSettings;
	}
	
	/**
	 * Posts the load; internalLoadAdmobRewardedVideo ignores it while an ad is held and ready or a
	 * load is running.
	 */
	public static void loadRewardedVideo() {
        if(isTestDevice()) {
        	return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
            	mAppActivity.internalLoadAdmobRewardedVideo();
            }
        });
	}

	/**
	 * mInterstitialLoading is read on the calling thread, so a call during a running load returns
	 * early; otherwise the flags are cleared before the load is posted.
	 */
	public static void loadInterstitialAd() {
		if(isTestDevice()) {
			return;
		}
		if(mInterstitialLoading) {
			return;
		}
		resetInterstitial();
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.internalLoadAdmobInterstitial();
			}
		});
	}
	
	public static void loadBannerAd() {
        if(isTestDevice()) {
        	return;
        }
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
    			mAppActivity.internalLoadAdmobBanner();
			}
		});
	}

	/**
	 * Shows the consent SDK's privacy options form; the native side can check isCMPSettings first.
	 */
	public static void showCMPSettings() {
		mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				mAppActivity.internalShowCMPSettings();
			}
		});
	}
	
	/**
	 * Shows the held rewarded ad; with none held, the request is dropped and no callback follows.
	 */
	public static void showRewardedVideo() {
        if(isTestDevice()) {
        	return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
            	mAppActivity.internalShowAdmobRewardedVideo();
            }
        });
	}
	
	public static void showInterstitialAd() {
		if(isTestDevice()) {
			return;
		}
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
	            mAppActivity.internalShowAdmobInterstitial();
			}
		});
        // The flags are cleared right after posting, possibly before the show runs; showing
        // depends on the held ad object, not on the flags, so isInterstitialReady reads false from
        // here on.
        resetInterstitial();
	}

	/**
	 * Loads on first use and then makes the banner visible; see internalShowAdmobBanner.
	 */
	public static void showBannerAd() {
        if(isTestDevice()) {
        	return;
        }
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
    			mAppActivity.internalShowAdmobBanner();
			}
		});
	}
	
	public static void hideBannerAd() {
        if(isTestDevice()) {
        	return;
        }
    	mAppActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
    			mAppActivity.internalHideAdmobBanner();
			}
		});
	}
	
	/**
	 * On a test device the getters report not ready, failed and not shown, so the native side
	 * treats ads as unavailable.
	 */
	public static boolean isRewardedVideoReady() {
        if(isTestDevice()) {
        	return false;
        }
		return mRewardedVideoReady;
	}

	public static boolean isRewardedVideoFailed() {
        if(isTestDevice()) {
        	return true;
        }
		return mRewardedVideoFailed;
	}
	
	public static boolean isInterstitialReady() {
        if(isTestDevice()) {
        	return false;
        }
		return mInterstitialReady;
	}
	
	public static boolean isInterstitialFailed() {
        if(isTestDevice()) {
        	return true;
        }
		return mInterstitialFailed;
	}

	public static boolean isBannerAdShown() {
        if(isTestDevice()) {
        	return false;
        }
		return mAdBannerShown;
	}

	// true when running in Firebase Test Lab
	private static boolean isTestDevice() {
		// Reads a system setting by name; when it is missing the value is null and parseBoolean
		// returns false, so only the text true, in any letter case, marks a test device.
		String testLabSetting = Settings.System.getString(mAppActivity.getContentResolver(), "firebase.test.lab");
		return Boolean.parseBoolean(testLabSetting);
	}
    
    /**
     * Clears the flags but keeps mAdmobInterstitialView, so the next internalLoadAdmobInterstitial
     * reports a held ad as ready again instead of loading.
     */
    public static void resetInterstitial() {
        if(isTestDevice()) {
        	return;
        }
		mInterstitialLoading 		= false;
		mInterstitialReady 			= false;
		mInterstitialFailed 		= false;
    }

	// native functions to be called from Java layer
	public static native void remoteConfigCallbackInitializationFailed();
	public static native void remoteConfigCallbackInitialized();
	public static native void remoteConfigCallbackFetchFailed();
	public static native void remoteConfigCallbackFetched();
	public static native void remoteConfigCallbackActivateFailed();
	public static native void remoteConfigCallbackActivated();
	public static native void remoteConfigCallbackFetchedAndActivatedFailed();
	public static native void remoteConfigCallbackFetchedAndActivatedUpdate();
	public static native void remoteConfigCallbackFetchedAndActivated();

	/**
	 * Purchase results, called from the PurchaseEventListener handlers below with product data as
	 * JSON text.
	 */
	public static native void callbackInAppsOnInitialized(boolean success);
	public static native void callbackInAppsOnPurchaseSuccess(String product);
	public static native void callbackInAppsOnPurchaseCanceled(String product);
	public static native void callbackInAppsOnPurchaseFailure(String product, int responseCode, String message);
	public static native void callbackInAppsOnRefreshSuccess(String products);
	public static native void callbackInAppsOnRefreshFailure(String message);
	public static native void callbackInAppsOnRestoreSuccess(String products);
	public static native void callbackInAppsOnRestoreFailure(int responseCode, String message);
	public static native void callbackInAppsOnPurchaseHistoryRequestSuccess(String products);
	public static native void callbackInAppsOnAcknowledgeSuccess(String product);
	public static native void callbackInAppsOnAcknowledgeFailure(String product, int responseCode, String message);
	public static native void callbackInAppsOnConsumeSuccess(String product);
	public static native void callbackInAppsOnConsumeFailure(String product, int responseCode, String error);

	/**
	 * Paid-event values, passed as micros of the ad's currency narrowed to int.
	 */
	public static native void callbackAdPaidBanner(int adValue);
	public static native void callbackAdPaidInterstitial(int adValue);
	public static native void callbackAdPaidRewarded(int adValue);
	public static native void callbackReviewFlowOk();
	public static native void callbackReviewFlowFail();

	/**
	 * Rewarded ad lifecycle, called from the load and show callbacks; Loading is sent when a new
	 * load begins.
	 */
	public static native void callbackRewardVideoDismissed();
	public static native void callbackRewardVideoFailedToLoad();
	public static native void callbackRewardVideoFailedToShow();
	public static native void callbackRewardVideoGranted();
	public static native void callbackRewardVideoLoaded();
	public static native void callbackRewardVideoShown();
	public static native void callbackRewardVideoLoading();

	/**
	 * Interstitial lifecycle, called from the load and full-screen callbacks.
	 */
	public static native void callbackInterstitialDismissed();
	public static native void callbackInterstitialFailedToLoad();
	public static native void callbackInterstitialFailedToShow();
	public static native void callbackInterstitialLoaded();
	public static native void callbackInterstitialShown();

	/**
	 * Outcome of the MobileAds initialization started by internalInitAds, reported on the UI
	 * thread in both cases.
	 */
	public static native void callbackInitializationFailed();
	public static native void callbackInitialized();

	/**
	 * Outcome of the consent flow in internalInitCMP.
	 */
	public static native void callbackInitializedCMP();
	public static native void callbackInitializedFailedCMP();

	// UI
	protected Animation getAdAnimation() {
		// Picks one of four 1000 ms entry effects at random: fade in, or slide in from below, from
		// the left or from the right.
		int animIndex = mRandom.nextInt(4);
		Animation anim = null;
		switch (animIndex) {
			case 0: {
				anim = new AlphaAnimation(0, 1);
				anim.setDuration(1000);
				anim.setFillAfter(true);
				anim.setInterpolator(new AccelerateInterpolator());
				break;
			}
			case 1: {
				// Starts one banner height below its place and moves up; the offsets use the
				// view's current size, so before layout they are zero and the slide covers no
				// distance.
				anim = new TranslateAnimation(0, 0, mAdmobBannerView.getHeight(), 0);
				anim.setDuration(1000);
				anim.setFillAfter(true);
				anim.setInterpolator(new AccelerateInterpolator());
				break;
			}
			case 2: {
				anim = new TranslateAnimation(-mAdmobBannerView.getWidth(), 0, 0, 0);
				anim.setDuration(1000);
				anim.setFillAfter(true);
				anim.setInterpolator(new AccelerateInterpolator());
				break;
			}
			case 3: {
				anim = new TranslateAnimation(mAdmobBannerView.getWidth(), 0, 0, 0);
				anim.setDuration(1000);
				anim.setFillAfter(true);
				anim.setInterpolator(new AccelerateInterpolator());
				break;
			}
		}
		return anim;
	}


    /**
     * Asks the ad SDK for an anchored adaptive banner as wide as the display in dp; 1080 px at
     * density 2.625 truncates to 411 dp.
     */
    @SuppressWarnings("deprecation")
	protected AdSize getAdBannerSize(Activity pActivity) {
		Display display 					= getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics 			= new DisplayMetrics();

		display.getMetrics(outMetrics);

		float density  						= outMetrics.density;
		int dpWidth      					= (int) (outMetrics.widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(pActivity, dpWidth);
	}

    /**
     * Checks the stored consent strings for basic ad serving: purpose 1 needs consent, and
     * purposes 2, 7, 9 and 10 need consent or legitimate interest, each together with the matching
     * flag at vendor position 755.
     */
    private boolean canShowAds() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Missing keys read as empty strings, so every position check fails and the result is
		// false.
		String iabTCStringPurposeConsents = sp.getString("IABTCF_PurposeConsents", "");
		String iabTCStringVendorConsents = sp.getString("IABTCF_VendorConsents", "");
		String iabTCStringVendorLegit = sp.getString("IABTCF_VendorLegitimateInterests", "");
		String iabTCStringPurposeLegit = sp.getString("IABTCF_PurposeLegitimateInterests", "");
		boolean hasGoogleVendorConsent = hasAttribute(iabTCStringVendorConsents, 755);
		boolean hasGoogleVendorLegit = hasAttribute(iabTCStringVendorLegit, 755);
		List<Integer> consentRequiredPurposes = new ArrayList<>();
		consentRequiredPurposes.add(1);
		List<Integer> legitimateInterestRequiredPurposes = new ArrayList<>();
		legitimateInterestRequiredPurposes.add(2);
		legitimateInterestRequiredPurposes.add(7);
		legitimateInterestRequiredPurposes.add(9);
		legitimateInterestRequiredPurposes.add(10);

		return hasConsentFor(consentRequiredPurposes, iabTCStringPurposeConsents, hasGoogleVendorConsent)
				&& hasConsentOrLegitimateInterestFor(legitimateInterestRequiredPurposes, iabTCStringPurposeConsents, iabTCStringPurposeLegit, hasGoogleVendorConsent, hasGoogleVendorLegit);
	}

    /**
     * Same checks as canShowAds, but purposes 3 and 4 also need consent.
     */
    private boolean canShowPersonalizedAds() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String iabTCStringPurposeConsents = sp.getString("IABTCF_PurposeConsents", "");
		String iabTCStringVendorConsents = sp.getString("IABTCF_VendorConsents", "");
		String iabTCStringVendorLegit = sp.getString("IABTCF_VendorLegitimateInterests", "");
		String iabTCStringPurposeLegit = sp.getString("IABTCF_PurposeLegitimateInterests", "");
		boolean hasGoogleVendorConsent = hasAttribute(iabTCStringVendorConsents, 755);
		boolean hasGoogleVendorLegit = hasAttribute(iabTCStringVendorLegit, 755);
		List<Integer> consentRequiredPurposes = new ArrayList<>();
		consentRequiredPurposes.add(1);
		consentRequiredPurposes.add(3);
		consentRequiredPurposes.add(4);
		List<Integer> legitimateInterestRequiredPurposes = new ArrayList<>();
		legitimateInterestRequiredPurposes.add(2);
		legitimateInterestRequiredPurposes.add(7);
		legitimateInterestRequiredPurposes.add(9);
		legitimateInterestRequiredPurposes.add(10);

		return hasConsentFor(consentRequiredPurposes, iabTCStringPurposeConsents, hasGoogleVendorConsent)
				&& hasConsentOrLegitimateInterestFor(legitimateInterestRequiredPurposes, iabTCStringPurposeConsents, iabTCStringPurposeLegit, hasGoogleVendorConsent, hasGoogleVendorLegit);
	}

	/**
	 * True only when the stored gdprApplies value is 1; a missing key reads as 0.
	 */
	public boolean isGDPR() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		return sp.getInt("IABTCF_gdprApplies", 0) == 1;
	}

	/**
	 * Needs consent for purposes 1, 3 and 4, and consent or legitimate interest for purpose 7;
	 * internalInitAds uses it for the adUserData alias.
	 */
	private boolean canTrackUser() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String iabTCStringPurposeConsents = sp.getString("IABTCF_PurposeConsents", "");
		String iabTCStringVendorConsents = sp.getString("IABTCF_VendorConsents", "");
		String iabTCStringVendorLegit = sp.getString("IABTCF_VendorLegitimateInterests", "");
		String iabTCStringPurposeLegit = sp.getString("IABTCF_PurposeLegitimateInterests", "");
		boolean hasGoogleVendorConsent = hasAttribute(iabTCStringVendorConsents, 755);
		boolean hasGoogleVendorLegit = hasAttribute(iabTCStringVendorLegit, 755);
		List<Integer> consentRequiredPurposes = new ArrayList<>();
		consentRequiredPurposes.add(1);
		consentRequiredPurposes.add(3);
		consentRequiredPurposes.add(4);
		List<Integer> legitimateInterestRequiredPurposes = new ArrayList<>();
		legitimateInterestRequiredPurposes.add(7);

		return hasConsentFor(consentRequiredPurposes, iabTCStringPurposeConsents, hasGoogleVendorConsent)
				&& hasConsentOrLegitimateInterestFor(legitimateInterestRequiredPurposes, iabTCStringPurposeConsents, iabTCStringPurposeLegit, hasGoogleVendorConsent, hasGoogleVendorLegit);
	}

	/**
	 * Treats index as a 1-based position in a string of 0 and 1 characters: for "0101", index 2
	 * gives true and index 5 gives false because the string is too short. The length test runs
	 * first, so short or empty strings never throw; index must be 1 or more.
	 */
	private boolean hasAttribute(String input, int index) {
		return input.length() >= index && input.charAt(index - 1) == '1';
	}

	/**
	 * Every listed purpose needs its consent bit and the vendor consent flag; an empty list gives
	 * true.
	 */
	private boolean hasConsentFor(List<Integer> requiredPurposes, String iabTCStringPurposeConsents, boolean hasGoogleVendorConsent) {
		boolean result = true;
		for (Integer p : requiredPurposes) {
			// &= keeps evaluating after a failure, but one false purpose makes the whole result
			// false.
			result &= hasAttribute(iabTCStringPurposeConsents, p) && hasGoogleVendorConsent;
		}
		return result;
	}

	/**
	 * A purpose passes with legitimate interest plus the vendor legitimate-interest flag, or with
	 * consent plus the vendor consent flag.
	 */
	private boolean hasConsentOrLegitimateInterestFor(List<Integer> requiredPurposes, String iabTCStringPurposeConsents, String iabTCStringPurposeLegit, boolean hasGoogleVendorConsent, boolean hasGoogleVendorLegit) {
		boolean result = true;
		for (Integer p : requiredPurposes) {
			result &= (hasAttribute(iabTCStringPurposeLegit, p) && hasGoogleVendorLegit) ||
					(hasAttribute(iabTCStringPurposeConsents, p) && hasGoogleVendorConsent);
		}
		return result;
	}

    protected void initBanner() {

		// Builds the view once per instance; onDestroy nulls it, and a later load then builds it
		// again.
		if(mAdmobBannerView == null) {
			mAdmobBannerView = new AdView(this);

			// Fixed size from getBannerSize, used with the fixed-size unit ID.
			mAdmobBannerView.setAdSize( getBannerSize(this) );

			mAdmobBannerView.setAdUnitId(DEF_MEDIATION_FIREBASE_AD_ADMOB_BANNER_FIXED_SIZE_UNIT_ID);

			mAdmobBannerView.setBackgroundColor(Color.TRANSPARENT);
			if(isAndroid44()) {
				mAdmobBannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			mAdmobBannerView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
					// The next load or show requests a banner again.
					mAdBannerLoading = false;
				}
			});

			// Each revenue event goes to a BannerAdImpressionTracker on the UI thread, which reads
			// this view's unit ID and response info.
			mAdmobBannerView.setOnPaidEventListener(adValue -> {
				mAppActivity.runOnUiThread(new BannerAdImpressionTracker(this, adValue));
			});

			// A full-screen RelativeLayout with bottom gravity is added over the base class's
			// mFrameLayout and holds the banner centered on the bottom edge.
			RelativeLayout layout = new RelativeLayout(this);
			layout.setGravity(Gravity.BOTTOM);

			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			mFrameLayout.addView(layout, relativeLayoutParams);

			RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(mAdmobBannerView, bannerLayoutParams);

			// Starts hidden; internalShowAdmobBanner makes it visible.
			mAdmobBannerView.setVisibility(View.GONE);
			mAdBannerShown = false;
		}

	}

	/**
	 * FULL_BANNER at 468 dp of width and above, 728 dp and wider included, and BANNER below that.
	 */
	protected AdSize getBannerSize(Activity pActivity) {
		DisplayMetrics displayMetrics 		= pActivity.getResources().getDisplayMetrics();
		float dpWidth 						= displayMetrics.widthPixels / displayMetrics.density;

		if(dpWidth >= 728) {
			return AdSize.FULL_BANNER;
		} else if(dpWidth >= 468) {
			return AdSize.FULL_BANNER;
		}

		return AdSize.BANNER;
	}

	/**
	 * Each handler converts its payload to JSON text before calling native code; if toJson throws
	 * JSONException the event is dropped and native code gets no callback.
	 */
	@Override public void onPurchaseSuccess(Product product) {
		try {
			callbackInAppsOnPurchaseSuccess(product.toJson().toString());
		} catch (JSONException e) {
			// ignore
		}
	}
	
	@Override public void onPurchaseCanceled(Product product) {
		try {
			callbackInAppsOnPurchaseCanceled(product.toJson().toString());
		} catch (JSONException e) {
			// ignore
		}
	}

	@Override public void onAcknowledgeSuccess(@NonNull Product product) {
        try {
			callbackInAppsOnAcknowledgeSuccess(product.toJson().toString());
        } catch (JSONException e) {
            // ignore
        }
	}

	@Override public void onAcknowledgeFailure(@NonNull Product product, int responseCode, String message) {
        try {
            callbackInAppsOnAcknowledgeFailure(product.toJson().toString(), responseCode, message);
        } catch (JSONException e) {
            // ignore
        }
	}

	@Override public void onPurchaseFailure(Product product, int responseCode, String error) {
        try {
            callbackInAppsOnPurchaseFailure(product.toJson().toString(), responseCode, error);
        } catch (JSONException e) {
            // ignore
        }
	}

	@Override public void onConsumeSuccess(@NonNull Product product) {
        try {
            callbackInAppsOnConsumeSuccess(product.toJson().toString());
        } catch (JSONException e) {
            // ignore
        }
	}

	@Override public void onConsumeFailure(@NonNull Product product, int responseCode, String error) {
        try {
            callbackInAppsOnConsumeFailure(product.toJson().toString(), responseCode, error);
        } catch (JSONException e) {
            // ignore
        }
	}

	/**
	 * Product arrays are passed on as their JSON text.
	 */
	@Override public void onRestoreSuccess(@NonNull JSONArray products) {
        callbackInAppsOnRestoreSuccess(products.toString());
	}

	@Override public void onRestoreFailure(int responseCode, String error) {
        callbackInAppsOnRestoreFailure(responseCode, error);
	}

	@Override public void onPurchaseHistoryRequestSuccess(@NonNull JSONArray products) {
        callbackInAppsOnPurchaseHistoryRequestSuccess(products.toString());
	}

	/**
	 * Reports the outcome of PurchaseManager.init.
	 */
	@Override public void onInitialized(boolean isSuccess) {
		callbackInAppsOnInitialized(isSuccess);
	}

	@Override public void onRefreshFailure(String error) {
		callbackInAppsOnRefreshFailure(error);
	}

	@Override public void onRefreshSuccess(@NonNull JSONArray products) {
		callbackInAppsOnRefreshSuccess(products.toString());
	}
    
    // functions to be overriden
    protected void internalLoadAdmobInterstitial() {
        // While an interstitial is held, no new request is made and it is ready again. The show
        // callbacks null the field to allow the next load.
        if (mAdmobInterstitialView != null) {
            mInterstitialReady = true;
            return;
        }
    	mInterstitialReady 			= false;
        // Marks a load as running; loadInterstitialAd checks this before posting another load.
        mInterstitialLoading 		= true;

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Loads on mAppActivity; the failure or the success callback then sets the flags and
        // notifies the native side.
        InterstitialAd.load(mAppActivity, DEF_MEDIATION_FIREBASE_AD_ADMOB_INTERSTITIAL_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError pLoadAdError) {
                        mAdmobInterstitialView = null;
                        mInterstitialReady 			= false;
                        mInterstitialFailed 		= false;
                        mInterstitialLoading 		= false;
                        AppActivity.callbackInterstitialFailedToLoad();
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd pInterstitialAd) {
                        mAdmobInterstitialView = pInterstitialAd;
                        mInterstitialReady 			= true;
                        mInterstitialFailed 		= false;
                        mInterstitialLoading 		= false;
						// Reports each paid impression of this ad to Airbridge as
						// airbridge.adImpression, with the value in currency units, then sends the
						// raw micros to native code.
						mAdmobInterstitialView.setOnPaidEventListener(adValue -> {
							final long micros = adValue.getValueMicros();
							final String currencyCode = adValue.getCurrencyCode();
							final int precisionType = adValue.getPrecisionType();
							final String adUnitId = pInterstitialAd.getAdUnitId();
							final String adNetwork = pInterstitialAd.getResponseInfo().getMediationAdapterClassName();

							Event event = new Event("airbridge.adImpression");

							Map<String, Object> admob = new HashMap<>();
							admob.put("value_micros", micros);
							admob.put("currency_code", currencyCode);
							admob.put("precision", precisionType);
							admob.put("ad_unit_id", adUnitId);
							admob.put("ad_network_adapter", adNetwork);

							Map<String, Object> adPartners = new HashMap<>();
							adPartners.put("admob", admob);

							Map<String, Object> semantics = new HashMap<>();
							semantics.put("adPartners", adPartners);
							semantics.put("currency", currencyCode);

							event.setAction(adUnitId);
							event.setLabel(adNetwork);
							// Micros become currency units: 1,250,000 micros is sent as 1.25.
							event.setValue(micros / 1000000.0);
							event.setSemanticAttributes(semantics);

							Airbridge.trackEvent(event);

							// The int cast holds values up to 2,147,483,647 micros, about 2147
							// currency units.
							AppActivity.callbackAdPaidInterstitial((int) adValue.getValueMicros());
                        });
                        AppActivity.callbackInterstitialLoaded();
                    }
                });
    }

    /**
     * Builds the banner view again first if onDestroy removed it.
     */
    protected void internalLoadAdmobBanner() {
		if (mAdmobBannerView == null) {
			initBanner();
		}
        // The flag is set right after loadAd, so later calls while it is set issue no new request.
        // A failed load clears it.
        if(mAdBannerLoading) {
        	return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdmobBannerView.loadAd(adRequest);
        mAdBannerLoading = true;
    }

	/**
	 * Starts a rewarded load unless an ad is held and ready or a load is running; the flags and
	 * the held ad are cleared before the request.
	 */
	protected void internalLoadAdmobRewardedVideo() {
		if(mRewardedVideoReady && mRewardedVideoAd != null) {
			return;
		}
		if(mRewardedVideoLoading) {
			return;
		}
		mRewardedVideoReady 	= false;
		mRewardedVideoFailed 	= false;
		mRewardedVideoLoading 	= true;
		mRewardedVideoAd 		= null;

		// Sent before the request, so the native side learns a load began even if it fails later.
		AppActivity.callbackRewardVideoLoading();

		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// A failure sets the failed flag and leaves no ad; a success stores the ad and sets ready.
		RewardedAd.load(this, DEF_MEDIATION_FIREBASE_AD_ADMOB_REWARDED_UNIT_ID, adRequest,
				new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						mRewardedVideoAd = null;
						mRewardedVideoReady = false;
						mRewardedVideoFailed = true;
						mRewardedVideoLoading = false;
						AppActivity.callbackRewardVideoFailedToLoad();
					}

					@Override
					public void onAdLoaded(@NonNull RewardedAd pRewardedAd){
						mRewardedVideoAd = pRewardedAd;
						mRewardedVideoReady = true;
						mRewardedVideoFailed = false;
						mRewardedVideoLoading = false;

						// Same Airbridge impression report as the interstitial, built from this
						// rewarded ad's unit ID and adapter.
						mRewardedVideoAd.setOnPaidEventListener(adValue -> {
							final long micros = adValue.getValueMicros();
							final String currencyCode = adValue.getCurrencyCode();
							final int precisionType = adValue.getPrecisionType();
							final String adUnitId = pRewardedAd.getAdUnitId();
							final String adNetwork = pRewardedAd.getResponseInfo().getMediationAdapterClassName();

							Event event = new Event("airbridge.adImpression");

							Map<String, Object> admob = new HashMap<>();
							admob.put("value_micros", micros);
							admob.put("currency_code", currencyCode);
							admob.put("precision", precisionType);
							admob.put("ad_unit_id", adUnitId);
							admob.put("ad_network_adapter", adNetwork);

							Map<String, Object> adPartners = new HashMap<>();
							adPartners.put("admob", admob);

							Map<String, Object> semantics = new HashMap<>();
							semantics.put("adPartners", adPartners);
							semantics.put("currency", currencyCode);

							event.setAction(adUnitId);
							event.setLabel(adNetwork);
							event.setValue(micros / 1000000.0);
							event.setSemanticAttributes(semantics);

							Airbridge.trackEvent(event);

							AppActivity.callbackAdPaidRewarded((int) adValue.getValueMicros());
						});

						AppActivity.callbackRewardVideoLoaded();
					}
				});
	}

	/**
	 * Fails at once unless the market is Google Play and its store app is installed and enabled;
	 * otherwise it requests review info and launches the flow with it.
	 */
	protected void internalRequestReviewFlow() {
    	if (!isMarketStoreAvailable() || !isGooglePlayInstalled()) {
			callbackReviewFlowFail();
			return;
		}
        if(mReviewManager == null) {
            mReviewManager = ReviewManagerFactory.create(this);
        }
        if(mReviewManager == null) {
        	callbackReviewFlowFail();
        	return;
        }
        mReviewManager.requestReviewFlow().addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// We got the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				// Ok is reported when the launch task completes, without checking its result.
				mReviewManager.launchReviewFlow(mAppActivity, reviewInfo).addOnCompleteListener(launchTask -> {
                    AppActivity.callbackReviewFlowOk();
				});
			} else {
                AppActivity.callbackReviewFlowFail();
			}
		});
	}

    /**
     * Hides the view without destroying it, so the loaded ad stays in it for the next show.
     */
    protected void internalHideAdmobBanner() {
        if(mAdmobBannerView == null) {
            return;
        }
        mAdmobBannerView.setVisibility(View.GONE);
        mAdBannerShown = false;
	}
    
    protected void internalShowAdmobBanner() {
    	// Triggers a load first, which does nothing while an earlier request is still flagged as
    	// loading.
    	internalLoadAdmobBanner();
        if(mAdmobBannerView == null) {
            return;
        }
        mAdmobBannerView.setVisibility(View.VISIBLE);
        mAdBannerShown = true;
    }

    /**
     * Attaches the callbacks just before showing. Each callback drops the held ad and resets the
     * flags, so once the ad appears a new load can start even while it is on screen.
     */
    protected void internalShowAdmobInterstitial() {
        if(mAdmobInterstitialView == null) {
            return;
        }
        mAdmobInterstitialView.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				mAdmobInterstitialView = null;
				mInterstitialReady = false;
				mInterstitialFailed = false;
				mInterstitialLoading = false;
				AppActivity.callbackInterstitialDismissed();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
				mAdmobInterstitialView = null;
				mInterstitialReady = false;
				mInterstitialFailed = true;
				mInterstitialLoading = false;
				AppActivity.callbackInterstitialFailedToShow();
			}

			@Override
			public void onAdShowedFullScreenContent() {
				mAdmobInterstitialView = null;
				mInterstitialReady = false;
				mInterstitialFailed = false;
				mInterstitialLoading = false;
				AppActivity.callbackInterstitialShown();
			}
        });
        // Shows over this activity; results come only through the callbacks above.
        mAdmobInterstitialView.show(this);
    }

    /**
     * With no held ad, returns without any callback to the native side.
     */
    protected void internalShowAdmobRewardedVideo() {
        if (mRewardedVideoAd == null) {
            return;
        }
        
        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				mRewardedVideoAd = null;
				mRewardedVideoReady = false;
				mRewardedVideoFailed = false;
				mRewardedVideoLoading = false;
				AppActivity.callbackRewardVideoDismissed();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
				mRewardedVideoAd = null;
				mRewardedVideoReady = false;
				mRewardedVideoLoading = false;
				mRewardedVideoFailed = true;
				AppActivity.callbackRewardVideoFailedToShow();
			}

			@Override
			public void onAdShowedFullScreenContent() {
				// The ad is dropped as soon as it appears, so a new load may start while the video
				// is still on screen.
				mRewardedVideoReady = false;
				mRewardedVideoLoading = false;
				mRewardedVideoFailed = false;
				mRewardedVideoAd = null;
				AppActivity.callbackRewardVideoShown();
			}
        });
        
        // user earned reward
        mRewardedVideoAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Clears the state again and reports the grant through callbackRewardVideoGranted,
                // separate from the Shown and Dismissed reports.
                mRewardedVideoAd = null;

                mRewardedVideoReady = false;
                mRewardedVideoFailed = false;
                mRewardedVideoLoading = false;

                AppActivity.callbackRewardVideoGranted();
            }
        });
    }

	/**
	 * FirebaseApp.getInstance throws IllegalStateException when no default app exists, and that
	 * becomes false here.
	 */
	public boolean isFirebaseInitialized() {
		try {
			if(FirebaseApp.getInstance() != null) {
				return true;
			}
		} catch (IllegalStateException exception){
			return false;
		}
		return false;
	}
    protected void internalInitAds() {
		// Outside GDPR, personalized ads are allowed; inside it, they need the consents that
		// canShowPersonalizedAds checks. With gdprApplies 1 and purposes 1, 3 and 4 consented, but
		// neither consent nor legitimate interest for purpose 7, the value is false.
		boolean shouldShowPersonalizedAds = !isGDPR() || canShowPersonalizedAds();

		// The same decision goes to each mediation SDK's consent setting before the ad SDK is
		// initialized.
		MetaData metaData = new MetaData(this);
		metaData.set("gdpr.consent", shouldShowPersonalizedAds);
		metaData.commit();

		AppLovinPrivacySettings.setHasUserConsent(shouldShowPersonalizedAds, this);

		// 1 = consent given, 0 = consent refused
		MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
		if (shouldShowPersonalizedAds) {
			sdk.setConsentStatus(this, 1);
		} else {
			sdk.setConsentStatus(this, 0);
		}

		// The Airbridge device aliases record the region and the two consent outcomes as the text
		// 1 or 0; outside GDPR only the region alias is set.
		if (isGDPR()) {
			Airbridge.setDeviceAlias("eea", "1");
			if(canShowPersonalizedAds()) {
				Airbridge.setDeviceAlias("adPersonalization", "1");
			} else {
				Airbridge.setDeviceAlias("adPersonalization", "0");
			}
			if(canTrackUser()) {
				Airbridge.setDeviceAlias("adUserData", "1");
			} else {
				Airbridge.setDeviceAlias("adUserData", "0");
			}
		} else {
			Airbridge.setDeviceAlias("eea", "0");
		}
		// Tracking starts only after the aliases are set.
		Airbridge.startTracking();

    	// MobileAds.initialize runs on a new background thread; its completion and any thrown
    	// exception are both reported to native code on the UI thread.
    	Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileAds.initialize(mAppActivity, new OnInitializationCompleteListener() {
                        @Override public void onInitializationComplete(InitializationStatus pStatus) {
                        	mAppActivity.runOnUiThread(new Runnable() {
								@Override public void run() {
									AppActivity.callbackInitialized();
								}
							});
                        }
                    });
                } catch(Exception ex) {
                	mAppActivity.runOnUiThread(new Runnable() {
						@Override public void run() {
							AppActivity.callbackInitializationFailed();
						}
					});
                }
            }
        });
        thread.start();
    }
    
    /**
     * Requests a consent status update and, if that succeeds, shows the consent form only when it
     * is required.
     */
    protected void internalInitCMP() {
		ConsentRequestParameters params = new ConsentRequestParameters
			.Builder()
			.setTagForUnderAgeOfConsent(false)
			.build();
		mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
		mConsentInformation.requestConsentInfoUpdate(this, params, () -> {
			UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
				loadAndShowError -> {
					if (loadAndShowError != null) {
						callbackInitializedFailedCMP();
					} else {
						callbackInitializedCMP();
					}
					// Updated after the form step whether or not that step failed; when the status
					// update itself fails, the flag keeps its previous value.
					if (mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
						mShowConsentSettings = true;
					} else {
						mShowConsentSettings = false;
					}
				}
			);
		},
		requestConsentError -> {
			// A failed status update skips the form and leaves mShowConsentSettings unchanged.
			callbackInitializedFailedCMP();
		});
    }

    /**
     * The form's completion error is ignored, and no native callback follows.
     */
    protected void internalShowCMPSettings() {
		UserMessagingPlatform.showPrivacyOptionsForm(
				this,
				formError -> {
				}
		);
    }

    /**
     * Gets the instance only when a default FirebaseApp exists; otherwise the field stays null and
     * failure is reported.
     */
    protected void internalRemoteConfigInit() {
		if(isFirebaseInitialized()) {
			mFirebaseRemoteConfig 		= FirebaseRemoteConfig.getInstance();
		}

		if(mFirebaseRemoteConfig == null) {
			remoteConfigCallbackInitializationFailed();
            return;
        }
		
        // With a minimum fetch interval of 3600 seconds, a fetch within one hour of the last
        // successful one is answered from cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults come from R.xml.rc_defaults and apply until fetched values are
        // activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.rc_defaults)
            .addOnCompleteListener(this, new OnCompleteListener<Void>() {
				// Initialized is reported only after the defaults are applied, so reads after that
				// callback see at least the defaults.
				@Override public void onComplete(@NonNull Task<Void> pTask) {
					if (pTask.isSuccessful()) {
						remoteConfigCallbackInitialized();
		            }
		            else {
						remoteConfigCallbackInitializationFailed();
		            }
		        }
		    });
    }

    protected void internalRemoteConfigFetch() {
        if(mFirebaseRemoteConfig == null) {
            return;
        }
        
        // On completion, success reports Fetched. The task carries no result.
        mFirebaseRemoteConfig.fetch()
            .addOnCompleteListener(this, new OnCompleteListener<Void>() {
				// The listener is tied to this activity, so it is removed if the activity stops
				// before the task completes, and then no callback is sent.
				@Override public void onComplete(@NonNull Task<Void> pTask) {
					if (pTask.isSuccessful()) {
						remoteConfigCallbackFetched();
		            }
		            else {
		            	remoteConfigCallbackFetchFailed();
		            }
		        }
		    });
    }

    /**
     * Applies the last fetched values; the Boolean result, which tells whether anything changed,
     * is not examined here.
     */
    protected void internalRemoteConfigActivate() {
        if(mFirebaseRemoteConfig == null) {
            return;
        }
        
        mFirebaseRemoteConfig.activate()
            .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
				@Override public void onComplete(@NonNull Task<Boolean> pTask) {
					if (pTask.isSuccessful()) {
						remoteConfigCallbackActivated();
		            }
		            else {
		            	remoteConfigCallbackActivateFailed();
		            }
		        }
		    });
    }

    /**
     * Fetches and applies in one task; the Boolean result tells newly applied values apart from
     * the case where nothing new was activated.
     */
    protected void internalRemoteConfigFetchAndActivate() {
        if(mFirebaseRemoteConfig == null) {
            return;
        }
        
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
	            @Override public void onComplete(@NonNull Task<Boolean> pTask) {
	                if (pTask.isSuccessful()) {
	                    // True means fetched values were activated, reported as Update; false
	                    // means nothing newer was applied.
	                    boolean updated 		= pTask.getResult();
	                    if(updated) {
	                    	remoteConfigCallbackFetchedAndActivatedUpdate();
	                    }
	                    else {
	                    	remoteConfigCallbackFetchedAndActivated();
	                    }
	                }
	                else {
	                	remoteConfigCallbackFetchedAndActivatedFailed();
	                }
	            }
	        });
    }
}
