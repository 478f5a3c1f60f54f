/*
 * Connects the game's native code to Android services: AdMob banner, interstitial and rewarded
 * ads, the UMP/TCF consent flow and the consent values it passes to the mediation SDKs, Firebase
 * Analytics and Remote Config, billing through PurchaseManager, in-app review and scheduled
 * reminder work. Most public static methods post their work to the UI thread through mAppActivity,
 * the last instance created in onCreate. Results go back through the static native callbacks at
 * the end of the class. Ad state lives in static flags that the is... query methods read on the
 * caller's thread. onCreate must run before any static entry point. initCMP should finish before
 * initAds, and remoteConfigInit must run before fetch, activate or get.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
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
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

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
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;

import pl.albenex.ballsbreakerhd.R;

/**
 * Implements PurchaseEventListener so that the PurchaseManager created in onCreate reports billing
 * results to this instance. The instance forwards each result to a native callback as JSON text or
 * as a code and message.
 */
public class AppActivity extends Cocos2dxActivity implements	PurchaseEventListener
{

	/**
	 * The banner loads with the fixed-size mediation unit ID, interstitials with
	 * DEF_AD_ADMOB_INTERSTITIAL_ID and rewarded ads with DEF_AD_ADMOB_REWARDED_VIDEO_UNIT_ID.
	 */
	private final static String DEF_AD_ADMOB_APP_ID 							= "ca-app-pub-0000000000000000~0000000000";
	private final static String DEF_AD_ADMOB_BANNER_ID 						= "ca-app-pub-0000000000000000/0000000001";
	private final static String DEF_AD_ADMOB_INTERSTITIAL_ID					= "ca-app-pub-0000000000000000/0000000002";
	private final static String DEF_AD_ADMOB_REWARDED_VIDEO_UNIT_ID 			= "ca-app-pub-0000000000000000/0000000003";
	private final static String DEF_MEDIATION_FIREBASE_AD_ADMOB_BANNER_UNIT_ID 				= "ca-app-pub-0000000000000000/0000000004";
	private final static String DEF_MEDIATION_FIREBASE_AD_ADMOB_BANNER_FIXED_SIZE_UNIT_ID 	= "ca-app-pub-0000000000000000/0000000001";
	private final static String DEF_MEDIATION_FIREBASE_AD_ADMOB_INTERSTITIAL_UNIT_ID			= "ca-app-pub-0000000000000000/0000000002";
	private final static String DEF_MEDIATION_FIREBASE_AD_ADMOB_INTERSTITIAL_PLAY_UNIT_ID	= "ca-app-pub-0000000000000000/0000000005";
	private final static String DEF_MEDIATION_FIREBASE_AD_ADMOB_REWARDED_UNIT_ID 				= "ca-app-pub-0000000000000000/0000000003";
	/**
	 * Store type values for mMarketType; getMarketUrl turns each into the matching link, and any
	 * unlisted value gets the Google Play link.
	 */
	private final static int	DEF_MARKET_GOOGLEPLAY = 1;
	private final static int	DEF_MARKET_SLIDEME = 2;
	private final static int	DEF_MARKET_SAMSUNGAPPS = 3;
	private final static String DEF_MARKET_LINK_GOOGLEPLAY = "market://details?id=com.example.game";
	private final static String DEF_MARKET_LINK_SLIDEME = "sam://details?id=com.example.game";
	private final static String DEF_MARKET_LINK_SAMSUNGAPPS = "samsungapps://ProductDetail/com.example.game";
	private final static int	DEF_MARKET_AMAZON = 4;
	private final static String DEF_MARKET_LINK_AMAZON = "https://www.amazon.com/dp/B000000000";
	/**
	 * Integer keys that callers pass to remoteConfigGetInt, which maps each one to a remote config
	 * parameter name. Each value must stay unique because all of them are case labels in one
	 * switch. The numbers don't follow the name order: PW_8 is 323 while PW_4 is 326.
	 */
	private static final int	DEF_RC_ID_RATING_LAUNCHES					= 	1;
	private static final int	DEF_RC_ID_RATING_GAMES						= 	2;
	private static final int	DEF_RC_ID_RATING_LAUNCHES_POSTPONED			= 	3;
	private static final int	DEF_RC_ID_RATING_GAMES_POSTPONED			= 	4;
	private static final int	DEF_RC_ID_RATING_POSTPONED_COUNT			= 	5;
	private static final int	DEF_RC_ID_PRICE_SKIP						= 	300;
	private static final int	DEF_RC_ID_PRICE_STORE_BALLS					= 	301;
	private static final int	DEF_RC_ID_PRICE_STORE_THEMES				= 	302;
	private static final int	DEF_RC_ID_PRICE_STORE_AVATARS				= 	303;
	private static final int	DEF_RC_ID_COINS_STARS_3						= 	200;
	private static final int	DEF_RC_ID_COINS_STARS_2						= 	201;
	private static final int	DEF_RC_ID_COINS_STARS_1						= 	202;
	private static final int	DEF_RC_ID_PRICE_STORE_PW_1					= 	320;
	private static final int	DEF_RC_ID_PRICE_STORE_PW_2					= 	321;
	private static final int	DEF_RC_ID_PRICE_STORE_PW_3					= 	322;
	private static final int	DEF_RC_ID_PRICE_STORE_PW_4					= 	326;
	private static final int	DEF_RC_ID_PRICE_STORE_PW_6					= 	327;
	private static final int	DEF_RC_ID_PRICE_STORE_PW_7					= 	328;
	private static final int	DEF_RC_ID_PRICE_STORE_PW_8					= 	323;
	private static final int	DEF_RC_ID_PRICE_STORE_PW_9					= 	324;
	private static final int	DEF_RC_ID_PRICE_STORE_PW_10					= 	325;
	private static final int	DEF_RC_ID_PRICE_PW_PIN						= 	350;
	private static final int	DEF_RC_ID_PRICE_PW_LINE						= 	351;
	private static final int	DEF_RC_ID_PRICE_PW_COLOR					= 	352;
	private static final int	DEF_RC_ID_PRICE_UNDO						= 	353;
	private static final int	DEF_RC_ID_ADRV_COINS						= 	400;
	private static final int	DEF_RC_ID_ADRV_PW_PERC_PIN					= 	401;
	private static final int	DEF_RC_ID_ADRV_PW_PERC_LINE					= 	402;
	private static final int	DEF_RC_ID_ADRV_PW_PERC_COLOR				= 	403;
	private static final int	DEF_RC_ID_SURPRISE_DISCARD					= 	500;
	/**
	 * Keys 800 and 820 select ads_time_def and ads_count_def, and 801 to 805 and 821 to 825 select
	 * the numbered variants 0 to 4.
	 */
	private static final int	DEF_RC_ID_ADS_TIME_DEF						= 	800;
	private static final int	DEF_RC_ID_ADS_TIME_0						= 	801;
	private static final int	DEF_RC_ID_ADS_TIME_1						= 	802;
	private static final int	DEF_RC_ID_ADS_TIME_2						= 	803;
	private static final int	DEF_RC_ID_ADS_TIME_3						= 	804;
	private static final int	DEF_RC_ID_ADS_TIME_4						= 	805;
	private static final int	DEF_RC_ID_ADS_COUNT_DEF						= 	820;
	private static final int	DEF_RC_ID_ADS_COUNT_0						= 	821;
	private static final int	DEF_RC_ID_ADS_COUNT_1						= 	822;
	private static final int	DEF_RC_ID_ADS_COUNT_2						= 	823;
	private static final int	DEF_RC_ID_ADS_COUNT_3						= 	824;
	private static final int	DEF_RC_ID_ADS_COUNT_4						= 	825;
	private static final int	DEF_RC_ID_REPEAT_LEVEL						= 	900;
	private static final int	DEF_RC_ID_SKIP_LEVEL						= 	901;

	/**
	 * Each string is both the tag and the unique work name of one reminder in checkNotifications,
	 * so scheduling that day again replaces its pending request.
	 */
	private static final String workTag1 	= "workDay1";
	private static final String workTag2 	= "workDay2";
	private static final String workTag3 	= "workDay3";
	private static final String workTag4 	= "workDay4";
	private static final String workTag5 	= "workDay5";
	private static final String workTag6 	= "workDay6";
	private static final String workTag7 	= "workDay7";
	private static final String workTag10 	= "workDay10";
	private static final String workTag15 	= "workDay15";
	private static final String workTag21 	= "workDay21";
	private static final String workTag28 	= "workDay28";
	private static final String workTag35 	= "workDay35";

	/**
	 * Static so the static log methods can reach it. onCreate sets it only when a default
	 * FirebaseApp exists, and while it is null every log method drops its event.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Null from onCreate until internalRemoteConfigInit gets an instance. Fetch, activate and
	 * fetch-and-activate return early while it is null, and remoteConfigGetInt returns -1.
	 */
	private static FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * Most recently created instance. Static entry points dereference it, so they need onCreate to
	 * have run.
	 */
	private static AppActivity mAppActivity;
	/**
	 * Set to DEF_MARKET_GOOGLEPLAY in onCreate and read through getMarketType by getMarketUrl and
	 * isMarketStoreAvailable.
	 */
	private static int mMarketType;
	/**
	 * Source of the random choice among the four banner animations in getAdAnimation.
	 */
	private Random mRandom;
	// Admob
	AdView mAdmobBannerView;
	/**
	 * True from the moment a banner request is sent until a load fails; it keeps
	 * internalLoadAdmobBanner from sending overlapping requests.
	 */
	private boolean mAdBannerLoading;
	/**
	 * Static copy of the banner's visibility, so isBannerAdShown can answer without a UI-thread
	 * hop.
	 */
	private static boolean mAdBannerShown;
	/**
	 * Banner height in dp from getBannerHeightRaw, computed once in onCreate.
	 */
	private static int mBannerHeight;
	/**
	 * The loaded interstitial, held until a show callback or a failed load clears it.
	 * internalLoadAdmobInterstitial treats a held ad as ready.
	 */
	private InterstitialAd mAdmobInterstitialView;
	/**
	 * Static so isInterstitialReady and isInterstitialFailed can be polled from any thread. Load
	 * and show callbacks write these flags on the UI thread, and resetInterstitial writes them on
	 * the caller's thread.
	 */
	private static boolean mInterstitialReady;
	private static boolean mInterstitialFailed;
	private static boolean mInterstitialLoading;
	/**
	 * The loaded rewarded ad. Every show outcome clears it, so the next load request fetches a new
	 * one.
	 */
	private RewardedAd mRewardedVideoAd;
	/**
	 * Static ready and failed flags polled by isRewardedVideoReady and isRewardedVideoFailed; the
	 * instance field mRewardedVideoLoading blocks overlapping requests.
	 */
	private static boolean mRewardedVideoReady;
	private static boolean mRewardedVideoFailed;
	private boolean mRewardedVideoLoading;
	// CMP
	private static boolean mUserFromEU;
	/**
	 * True when the consent SDK reports that a privacy options entry point is required; set after
	 * each consent form result and read by isCMPSettings.
	 */
	private static boolean mShowConsentSettings;
	/**
	 * Kept in a field because the consent form callback reads the privacy options requirement from
	 * it.
	 */
	private ConsentInformation mConsentInformation;
	// In-Apps
	private PurchaseManager		mPurchaseManager;
	// In-App reviews
	private ReviewManager mReviewManager;

	/**
	 * Static fields outlive an activity instance within the process, so every ad flag is reset
	 * here. Without the reset, a recreated activity would report the previous instance's ad state.
	 * The purchase manager and the banner view are also built here, which is why the static entry
	 * points depend on this method having run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Keeps the display on while this activity's window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mAppActivity = this;
		mMarketType = DEF_MARKET_GOOGLEPLAY;
		mFirebaseAnalytics = null;
		mFirebaseRemoteConfig = null;
		mRandom = new Random();

		mAdBannerLoading = false;
		mAdBannerShown = false;
		mInterstitialReady = false;
		mInterstitialFailed = false;
		mInterstitialLoading = false;
		mRewardedVideoReady = false;
		mRewardedVideoFailed = false;
		mRewardedVideoLoading = false;
		mUserFromEU = true;

		// Height in dp of the AdSize that getBannerSize picks: 50 below 468 dp of width, otherwise
		// 60.
		mBannerHeight = getBannerHeightRaw(this);

		// Without a default FirebaseApp, analytics stays null and the logging methods skip their
		// events.
		if(isFirebaseInitialized())
		{
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}

		// Created before initBanner and given this activity as its listener; onDestroy removes the
		// listener again.
		mPurchaseManager = new PurchaseManager(this);
		mPurchaseManager.setPurchaseEventListener(this);
		initBanner();
	}

	/**
	 * Rebuilds the manager lazily if the field is null. It dereferences mAppActivity, so onCreate
	 * must have run.
	 */
	public static PurchaseManager getPurchaseManager()
	{
		if(mAppActivity.mPurchaseManager == null)
		{
			mAppActivity.mPurchaseManager = new PurchaseManager(mAppActivity);
		}
		return mAppActivity.mPurchaseManager;
	}

	/**
	 * FirebaseApp.getInstance throws IllegalStateException when no default app has been
	 * initialized; that exception is caught and reported as false.
	 */
	public boolean isFirebaseInitialized()
	{
		boolean bRet = false;

		try
		{
			if(FirebaseApp.getInstance() != null)
			{
				bRet = true;
			}
		}
		catch(IllegalStateException e)
		{
		}

		return bRet;
	}

	/**
	 * Builds the banner AdView once, with its size from getBannerSize. The view goes into a
	 * full-size RelativeLayout added to the inherited frame layout, aligned bottom centre, and it
	 * starts hidden. Requests are sent separately by internalLoadAdmobBanner.
	 */
	protected void initBanner()
	{
		if(mAdmobBannerView == null)
		{
			mAdmobBannerView = new AdView(this);
			mAdmobBannerView.setAdSize(getBannerSize(this));
			mAdmobBannerView.setAdUnitId(DEF_MEDIATION_FIREBASE_AD_ADMOB_BANNER_FIXED_SIZE_UNIT_ID);
			mAdmobBannerView.setBackgroundColor(Color.TRANSPARENT);
			// On API levels 16 to 20 the banner draws in a software layer.
			if(isAndroid44())
			{
				mAdmobBannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			mAdmobBannerView.setAdListener(new AdListener()
			{

				@Override
				public void onAdLoaded()
				{
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
				{
					// The next load or show requests a banner again.
					mAdBannerLoading = false;
				}
			});
			// Each paid event is handled on the UI thread, where the AdView is read. It is
			// reported as an Airbridge ad impression and then passed to native code. The event
			// value is valueMicros divided by 1,000,000, so 2,500 micros gives 0.0025 in
			// currency_code units. The native callback receives the raw micros narrowed to int.
			mAdmobBannerView.setOnPaidEventListener( value-> mAppActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					long valueMicros = value.getValueMicros();
					String currencyCode = value.getCurrencyCode();
					int precisionType = value.getPrecisionType();
					String adUnitId = mAdmobBannerView.getAdUnitId();
					String mediationAdapterClassName = mAdmobBannerView.getResponseInfo().getMediationAdapterClassName();

					Event event = new Event("airbridge.adImpression");
					Map<String, Object> valueFields = new HashMap<>();
					valueFields.put("value_micros", valueMicros);
					valueFields.put("currency_code", currencyCode);
					valueFields.put("precision", precisionType);
					valueFields.put("ad_unit_id", adUnitId);
					valueFields.put("ad_network_adapter", mediationAdapterClassName);

					// Payload nesting: adPartners holds admob, which holds the five value fields;
					// currency sits beside adPartners.
					Map<String, Object> adPartnerMap = new HashMap<>();
					adPartnerMap.put("admob", valueFields);

					Map<String, Object> semanticAttributes = new HashMap<>();
					semanticAttributes.put("adPartners", adPartnerMap);
					semanticAttributes.put("currency", currencyCode);

					event.setAction(adUnitId);
					event.setLabel(mediationAdapterClassName);
					event.setValue(valueMicros / 1000000.0);
					event.setSemanticAttributes(semanticAttributes);

					Airbridge.trackEvent(event);

					callbackAdPaidBanner((int)value.getValueMicros());
				}
			}));

			// The container fills the parent while the banner inside it wraps its content, so the
			// banner covers only its own area at the bottom of the game view.
			RelativeLayout containerView = new RelativeLayout(this);
			containerView.setGravity(Gravity.BOTTOM);
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mFrameLayout.addView(containerView, containerParams);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			containerView.addView(mAdmobBannerView, params);

			// The view stays invisible even after a load succeeds, until internalShowAdmobBanner
			// makes it visible.
			mAdmobBannerView.setVisibility(View.GONE);
			mAdBannerShown = false;
		}
	}

	/**
	 * Returns the flag that onCreate sets, read on the caller's thread.
	 */
	public static boolean isUserFromEU()
	{
		return mUserFromEU;
	}

	/**
	 * False until the first consent form result in internalInitCMP; after that it reflects the
	 * latest one.
	 */
	public static boolean isCMPSettings()
	{
		return mShowConsentSettings;
	}

	/**
	 * Opens the consent SDK's privacy options form on the UI thread. Any form error is discarded,
	 * and no native callback follows.
	 */
	public static void showCMPSettings()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalShowCMPSettings();
			}
		});
	}

	/**
	 * Schedules the reminder series on the UI thread through checkNotifications.
	 */
	public static void setupNotifications()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.checkNotifications();
			}
		});
	}

	/**
	 * Sends the text through an ACTION_SEND intent of type text/plain. startActivity is called on
	 * the caller's thread, and it throws ActivityNotFoundException if no app handles the intent.
	 */
	public static void share(String url)
	{
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.setType("text/plain");
		mAppActivity.startActivity(shareIntent);
	}

	/**
	 * Does nothing when isTestDevice is true. Consent values are read when internalInitAds runs,
	 * so values written by the flow that initCMP starts count only if that flow has finished by
	 * then.
	 */
	public static void initAds()
	{
		if(isTestDevice()) return;
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalInitAds();
			}
		});
	}

	/**
	 * Reads the TCF value that a consent platform stores in default shared preferences; a missing
	 * key reads as 0, which counts as not GDPR.
	 */
	public boolean isGDPR()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int gdpr = prefs.getInt("IABTCF_gdprApplies", 0);
		return gdpr == 1;
	}

	/**
	 * Positions are 1-based, so index 3 checks charAt(2). For the input 10110, index 3 is true,
	 * index 2 is false and index 6 is false, because the string is only 5 characters long.
	 */
	private boolean hasAttribute(String input, int index)
	{
		return input.length() >= index && input.charAt(index - 1) == '1';
	}

	/**
	 * Every listed purpose must be set in purposeConsent, and the vendor must have consent as
	 * well. The &= evaluates every purpose rather than stopping at the first false. An empty list
	 * gives true, and a false vendor flag makes any non-empty list false.
	 */
	private boolean hasConsentFor(List<Integer> purposes, String purposeConsent, boolean hasVendorConsent)
	{
		boolean hasConsent = true;
		for(Integer p : purposes)
		{
			hasConsent &= hasAttribute(purposeConsent, p) && hasVendorConsent;
		}
		return hasConsent;
	}

	/**
	 * && binds tighter than ||, so each purpose passes on legitimate interest plus vendor
	 * legitimate interest, or on consent plus vendor consent. For example, purpose 7 passes when
	 * position 7 of purposeLI is 1 and the vendor has legitimate interest, even if purposeConsent
	 * lacks that position.
	 */
	private boolean hasConsentOrLegitimateInterestFor(List<Integer> purposes, String purposeConsent, String purposeLI,
													  boolean hasVendorConsent, boolean hasVendorLI)
	{
		boolean hasConsentOrLI = true;
		for(Integer p : purposes)
		{
			hasConsentOrLI &= hasAttribute(purposeLI, p) && hasVendorLI ||
					hasAttribute(purposeConsent, p) && hasVendorConsent;
		}
		return hasConsentOrLI;
	}

	/**
	 * Needs consent for purpose 1 and consent or legitimate interest for purposes 2, 7, 9 and 10.
	 * Each purpose check is paired with the bit at position 755 of the matching vendor string.
	 */
	private boolean canShowAds()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
		String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
		String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
		String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
		boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
		boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);
		List<Integer> requiredPurposes = new ArrayList<>();
		requiredPurposes.add(1);
		List<Integer> requiredLIPurposes = new ArrayList<>();
		requiredLIPurposes.add(2);
		requiredLIPurposes.add(7);
		requiredLIPurposes.add(9);
		requiredLIPurposes.add(10);
		return hasConsentFor(requiredPurposes, purposeConsent, hasGoogleVendorConsent) &&
				hasConsentOrLegitimateInterestFor(requiredLIPurposes, purposeConsent,
						purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI);
	}

	/**
	 * Same check as canShowAds, except that purposes 3 and 4 also need consent. The result decides
	 * the consent value sent to every mediation SDK and the adPersonalization alias.
	 */
	private boolean canShowPersonalizedAds()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
		String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
		String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
		String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
		boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
		boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);
		List<Integer> requiredPurposes = new ArrayList<>();
		requiredPurposes.add(1);
		requiredPurposes.add(3);
		requiredPurposes.add(4);

		List<Integer> requiredLIPurposes = new ArrayList<>();
		requiredLIPurposes.add(2);
		requiredLIPurposes.add(7);
		requiredLIPurposes.add(9);
		requiredLIPurposes.add(10);
		return hasConsentFor(requiredPurposes, purposeConsent, hasGoogleVendorConsent) &&
				hasConsentOrLegitimateInterestFor(requiredLIPurposes, purposeConsent,
						purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI);
	}

	/**
	 * Needs consent for purposes 1, 3 and 4 and consent or legitimate interest for purpose 7 only.
	 * The result sets Airbridge's adUserData alias.
	 */
	private boolean canTrackUser()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
		String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
		String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
		String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
		boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
		boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);
		List<Integer> requiredPurposes = new ArrayList<>();
		requiredPurposes.add(1);
		requiredPurposes.add(3);
		requiredPurposes.add(4);

		List<Integer> requiredLIPurposes = new ArrayList<>();
		requiredLIPurposes.add(7);

		return hasConsentFor(requiredPurposes, purposeConsent, hasGoogleVendorConsent) &&
				hasConsentOrLegitimateInterestFor(requiredLIPurposes, purposeConsent,
						purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI);
	}

	/**
	 * Sends consent to each mediation SDK before MobileAds initializes. Outside GDPR scope
	 * personalized ads are allowed outright; inside it, canShowPersonalizedAds decides. Airbridge
	 * gets its aliases before startTracking. MobileAds.initialize runs on a new thread, and both
	 * outcomes are posted back to the UI thread as native callbacks.
	 */
	protected void internalInitAds()
	{
		boolean isGDPR = isGDPR();
		boolean shouldShowPersonalizedAds = ! isGDPR || canShowPersonalizedAds();
		MetaData gdprConsentMetaData = new MetaData(this);
		gdprConsentMetaData.set("gdpr.consent", shouldShowPersonalizedAds);
		gdprConsentMetaData.commit();
		AppLovinPrivacySettings.setHasUserConsent(shouldShowPersonalizedAds, this);
		IronSource.setConsent(shouldShowPersonalizedAds);
		final MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
		if (shouldShowPersonalizedAds)
		{
			// MBridge takes 1 for consent given and 0 for consent refused.
			sdk.setConsentStatus(this, 1);
		}
		else
		{
			sdk.setConsentStatus(this, 0);
		}
		// Only GDPR users get the adPersonalization and adUserData aliases; everyone else gets
		// just eea set to 0.
		if (isGDPR)
		{
			Airbridge.setDeviceAlias("eea", "1");
			if (canShowPersonalizedAds())
			{
				Airbridge.setDeviceAlias("adPersonalization", "1");
			}
			else
			{
				Airbridge.setDeviceAlias("adPersonalization", "0");
			}
			if (canTrackUser())
			{
				Airbridge.setDeviceAlias("adUserData", "1");
			}
			else
			{
				Airbridge.setDeviceAlias("adUserData", "0");
			}
		}
		else
		{
			Airbridge.setDeviceAlias("eea", "0");
		}
		Airbridge.startTracking();

		// The catch receives only exceptions thrown synchronously by initialize. After initialize
		// returns, the completion listener is the only path to callbackInitialized.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// init ads
				try
				{
					MobileAds.initialize(mAppActivity, new OnInitializationCompleteListener()
					{
						@Override
						public void onInitializationComplete(InitializationStatus initializationStatus)
						{
							// Posted to the UI thread so the native callback runs on the same
							// thread as the other ad callbacks.
							mAppActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									callbackInitialized();
								}
							});
						}
					});
				}
				catch (Exception e)
				{
					mAppActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							callbackInitializationFailed();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Starts the consent flow on the UI thread. When isTestDevice is true the call returns at once
	 * and neither consent callback fires.
	 */
	public static void initCMP()
	{
		if(isTestDevice())  return;
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalInitCMP();
			}
		});
	}

	/**
	 * Requests a consent info update. On success it loads the consent form, shows it if required
	 * and reports the form result to native code. mShowConsentSettings is updated after that
	 * callback, so isCMPSettings read inside the callback still returns the old value. A failed
	 * update only reports failure and leaves the flag unchanged.
	 */
	protected void internalInitCMP()
	{
		final ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
		final ConsentInformation.OnConsentInfoUpdateSuccessListener consentInfoUpdateSuccessListener = () -> UserMessagingPlatform
				.loadAndShowConsentFormIfRequired(this, formError ->
		{
			if(formError != null)
			{
				callbackInitializedFailedCMP();
			}
			else
			{
				callbackInitializedCMP();
			}
			mShowConsentSettings = mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
		});
		final ConsentInformation.OnConsentInfoUpdateFailureListener consentInfoUpdateFailureListener = formError -> callbackInitializedFailedCMP();
		mConsentInformation.requestConsentInfoUpdate(this, params, consentInfoUpdateSuccessListener, consentInfoUpdateFailureListener);
	}

	protected void internalShowCMPSettings()
	{
		UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {});
	}

	/**
	 * Each banner wrapper returns at once when isTestDevice is true; otherwise it hops to the UI
	 * thread, where the AdView is touched.
	 */
	public static void loadBannerAd()
	{
		if(isTestDevice()) return;
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalLoadAdmobBanner();
			}
		});
	}

	public static void showBannerAd()
	{
		if(isTestDevice()) return;
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalShowAdmobBanner();
			}
		});
	}

	public static void hideBannerAd()
	{
		if(isTestDevice()) return;
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalHideAdmobBanner();
			}
		});
	}

	/**
	 * Turns true when the show request runs on the UI thread, not when an ad has loaded.
	 */
	public static boolean isBannerAdShown()
	{
		if(isTestDevice()) return false;
		return mAdBannerShown;
	}

	/**
	 * Returns if a load is already running. Otherwise it clears all three flags on the caller's
	 * thread before posting the load, so a poll right after this call sees not ready and not
	 * failed.
	 */
	public static void loadInterstitialAd()
	{
		if(isTestDevice()) return;
		if(mInterstitialLoading) return;
		resetInterstitial();
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalLoadAdmobInterstitial();
			}
		});
	}

	/**
	 * The flags are reset on the caller's thread right after posting, before the UI thread runs
	 * the show. isInterstitialReady therefore reads false at once, even though nothing has been
	 * shown yet.
	 */
	public static void showInterstitialAd()
	{
		if(isTestDevice()) return;
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalShowAdmobInterstitial();
			}
		});
		resetInterstitial();
	}

	/**
	 * Clears only the flags; a held ad object stays, and the next internalLoadAdmobInterstitial
	 * marks it ready again without sending a request.
	 */
	public static void resetInterstitial()
	{
		if(isTestDevice()) return;
		mInterstitialLoading = false;
		mInterstitialReady = false;
		mInterstitialFailed = false;
	}

	public static boolean isInterstitialReady()
	{
		if(isTestDevice()) return false;
		return mInterstitialReady;
	}

	/**
	 * When isTestDevice is true this reports failed, and isInterstitialReady reports not ready.
	 */
	public static boolean isInterstitialFailed()
	{
		if(isTestDevice()) return true;
		return mInterstitialFailed;
	}

	/**
	 * Returns the dp height fixed in onCreate, not the banner's current measured size.
	 */
	public static int getBannerHeight()
	{
		return mBannerHeight;
	}

	/**
	 * A load request; internalLoadAdmobRewardedVideo ignores it while an ad is ready or a request
	 * is running.
	 */
	public static void loadRewardedVideo()
	{
		if(isTestDevice()) return;
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalLoadAdmobRewardedVideo();
			}
		});
	}

	public static void showRewardedVideo()
	{
		if(isTestDevice()) return;
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalShowAdmobRewardedVideo();
			}
		});
	}

	public static boolean isRewardedVideoReady()
	{
		if(isTestDevice()) return false;
		return mRewardedVideoReady;
	}

	/**
	 * When isTestDevice is true this reports failed, and isRewardedVideoReady reports not ready.
	 */
	public static boolean isRewardedVideoFailed()
	{
		if(isTestDevice()) return true;
		return mRewardedVideoFailed;
	}

	/**
	 * Opens the store link from getMarketUrl through Cocos2dxHelper, bypassing the in-app review
	 * flow.
	 */
	public static void requestReview()
	{
		// run in UI thread
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxHelper.openURL(mAppActivity.getMarketUrl());
			}
		});
	}

	/**
	 * Starts the in-app review flow on the UI thread. It ends in callbackReviewFlowOk or
	 * callbackReviewFlowFail.
	 */
	public static void requestReviewFlow()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalRequestReviewFlow();
			}
		});
	}

	/**
	 * Any type other than DEF_MARKET_SLIDEME, DEF_MARKET_SAMSUNGAPPS or DEF_MARKET_AMAZON gets the
	 * Google Play link.
	 */
	private String getMarketUrl()
	{
		String sourceUrl = "";
		switch(getMarketType())
		{
			case DEF_MARKET_SLIDEME:
				sourceUrl = DEF_MARKET_LINK_SLIDEME;
				break;
			case DEF_MARKET_SAMSUNGAPPS:
				sourceUrl = DEF_MARKET_LINK_SAMSUNGAPPS;
				break;
			case DEF_MARKET_AMAZON:
				sourceUrl = DEF_MARKET_LINK_AMAZON;
				break;
			default:
				sourceUrl = DEF_MARKET_LINK_GOOGLEPLAY;
				break;
		}
		return sourceUrl;
	}

	private boolean isMarketStoreAvailable()
	{
		return getMarketType() == DEF_MARKET_GOOGLEPLAY;
	}

	/**
	 * Fails at once below API 22, for any store type other than Google Play, or when the
	 * com.android.vending package is missing or disabled. callbackReviewFlowOk fires once the
	 * launch task completes, because the result of that task is not checked.
	 */
	protected void internalRequestReviewFlow()
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || ! isMarketStoreAvailable() || !isGooglePlayInstalled())
		{
			callbackReviewFlowFail();
			return;
		}

		if(mReviewManager == null)
		{
			mReviewManager = ReviewManagerFactory.create(this);
		}
		// A null from the factory also ends in callbackReviewFlowFail instead of a null
		// dereference.
		if(mReviewManager == null)
		{
			callbackReviewFlowFail();
			return;
		}
		Task<ReviewInfo> request = mReviewManager.requestReviewFlow();
		request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>()
		{
			@Override
			public void onComplete(Task<ReviewInfo> task) {
				if (task.isSuccessful()) {
					// We got the ReviewInfo object
					ReviewInfo reviewInfo = task.getResult();

					Task<Void> flow = mReviewManager.launchReviewFlow(mAppActivity, reviewInfo);
					flow.addOnCompleteListener(new OnCompleteListener<Void>()
					{
						@Override
						public void onComplete(Task<Void> task)
						{
							callbackReviewFlowOk();
						}
					});
				}
				else
				{
					callbackReviewFlowFail();
				}
			}
		});

	}

	/**
	 * Reads the enabled flag of the com.android.vending package. NameNotFoundException, thrown
	 * when the package isn't installed, leaves the result false.
	 */
	private boolean isGooglePlayInstalled()
	{
		boolean bRet = false;

		try
		{
			bRet = getPackageManager().getApplicationInfo("com.android.vending", 0).enabled;
		}
		catch(PackageManager.NameNotFoundException e)
		{
		}

		return bRet;
	}

	/**
	 * Rebuilds the AdView if onDestroy has nulled it, then sends at most one request.
	 */
	protected void internalLoadAdmobBanner()
	{
		if(mAdmobBannerView == null)
		{
			initBanner();
		}
		// Only a failed load clears mAdBannerLoading after it is set. Until then later calls
		// return here.
		if(mAdBannerLoading) return;
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdmobBannerView.loadAd(adRequest);

		mAdBannerLoading = true;
	}

	/**
	 * nextInt(4) returns 0 to 3, so one of the four cases always runs and the result is never
	 * null. Each animation lasts 1000 ms, accelerates and keeps its end state. The slide distances
	 * come from the banner's current size: with a 320 px wide banner, case 2 starts 320 px to the
	 * left. Before layout the size is 0, and the slides don't move.
	 */
	protected Animation getAdAnimation()
	{
		Animation animation = null;

	    int number = mRandom.nextInt(4);
	    switch (number)
	    {

	        case 0: // Fade
	            animation = new AlphaAnimation(0, 1);
	            animation.setDuration(1000);
	            animation.setFillAfter(true);
	            animation.setInterpolator(new AccelerateInterpolator());
	            break;
	        case 1: // Up
	            animation = new TranslateAnimation(
	            		0, 0, mAdmobBannerView.getHeight(), 0);
	            animation.setDuration(1000);
	            animation.setFillAfter(true);
	            animation.setInterpolator(new AccelerateInterpolator());
	            break;
	        case 2: // Right
	            animation = new TranslateAnimation(
	            		-mAdmobBannerView.getWidth(), 0, 0, 0);
	            animation.setDuration(1000);
	            animation.setFillAfter(true);
	            animation.setInterpolator(new AccelerateInterpolator());
	            break;
	        case 3: // Left
	            animation = new TranslateAnimation(
	            		mAdmobBannerView.getWidth(), 0, 0, 0);
	            animation.setDuration(1000);
	            animation.setFillAfter(true);
	            animation.setInterpolator(new AccelerateInterpolator());
	            break;
	    }

		return animation;
	}

	/**
	 * Calls the load first, which sends a request only if none is pending, then shows the view at
	 * once. The banner area is visible before any ad has loaded.
	 */
	protected void internalShowAdmobBanner()
	{
		internalLoadAdmobBanner();
		if(mAdmobBannerView == null) return;
		mAdmobBannerView.setVisibility(View.VISIBLE);
		mAdBannerShown = true;
	}

	/**
	 * Hides without destroying, so the next show reuses the same AdView.
	 */
	protected void internalHideAdmobBanner()
	{
		if(mAdmobBannerView == null) return;

		mAdmobBannerView.setVisibility(View.GONE);
		mAdBannerShown = false;
	}

	/**
	 * Sends one interstitial request. Success stores the ad, sets ready and attaches a paid-event
	 * reporter; failure drops the ad. That paid listener runs on the SDK's callback thread, unlike
	 * the banner's, which posts to the UI thread.
	 */
	protected void internalLoadAdmobInterstitial()
	{
		// While an ad object is still held, no new request starts and it is ready again.
		if(mAdmobInterstitialView != null)
		{
			mInterstitialReady = true;
			return;
		}
		mInterstitialReady = false;
		mInterstitialLoading = true;

		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(mAppActivity, DEF_AD_ADMOB_INTERSTITIAL_ID, adRequest,
				new InterstitialAdLoadCallback()
				{
					@Override
					public void onAdLoaded(@NonNull InterstitialAd ad)
					{
						mAdmobInterstitialView = ad;
						mInterstitialReady = true;
						mInterstitialFailed = false;
						mInterstitialLoading = false;
						mAdmobInterstitialView.setOnPaidEventListener( value-> {
							long valueMicros = value.getValueMicros();
							String currencyCode = value.getCurrencyCode();
							int precisionType = value.getPrecisionType();
							String adUnitId = ad.getAdUnitId();
							String mediationAdapterClassName = ad.getResponseInfo().getMediationAdapterClassName();

							Event event = new Event("airbridge.adImpression");
							Map<String, Object> valueFields = new HashMap<>();
							valueFields.put("value_micros", valueMicros);
							valueFields.put("currency_code", currencyCode);
							valueFields.put("precision", precisionType);
							valueFields.put("ad_unit_id", adUnitId);
							valueFields.put("ad_network_adapter", mediationAdapterClassName);

							Map<String, Object> adPartnerMap = new HashMap<>();
							adPartnerMap.put("admob", valueFields);

							Map<String, Object> semanticAttributes = new HashMap<>();
							semanticAttributes.put("adPartners", adPartnerMap);
							semanticAttributes.put("currency", currencyCode);

							event.setAction(adUnitId);
							event.setLabel(mediationAdapterClassName);
							event.setValue(valueMicros / 1000000.0);
							event.setSemanticAttributes(semanticAttributes);

							Airbridge.trackEvent(event);

							callbackAdPaidInterstitial((int)value.getValueMicros());
						});
						callbackInterstitialLoaded();
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
					{
						// A failed load leaves mInterstitialFailed false, so isInterstitialFailed
						// turns true only after a failed show.
						mAdmobInterstitialView = null;
						mInterstitialReady = false;
						mInterstitialFailed = false;
						mInterstitialLoading = false;
						callbackInterstitialFailedToLoad();
					}
				});
	}

	/**
	 * Does nothing without a loaded ad. The callback drops the ad on every outcome.
	 * onAdShowedFullScreenContent already clears it, so a load requested while the ad is still on
	 * screen starts a new request.
	 */
	protected void internalShowAdmobInterstitial()
	{
		if(mAdmobInterstitialView == null) return;
		mAdmobInterstitialView.setFullScreenContentCallback(new FullScreenContentCallback()
		{
			@Override
			public void onAdDismissedFullScreenContent()
			{
				mAdmobInterstitialView = null;
				mInterstitialReady = false;
				mInterstitialFailed = false;
				mInterstitialLoading = false;
				callbackInterstitialDismissed();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
			{
				mAdmobInterstitialView = null;
				mInterstitialReady = false;
				mInterstitialFailed = true;
				mInterstitialLoading = false;
				callbackInterstitialFailedToShow();
			}

			@Override
			public void onAdShowedFullScreenContent()
			{
				mAdmobInterstitialView = null;
				mInterstitialReady = false;
				mInterstitialFailed = false;
				mInterstitialLoading = false;
				callbackInterstitialShown();
			}
		});
		mAdmobInterstitialView.show(this);
	}

	/**
	 * Returns while an ad is ready and held, or while a request is running. Otherwise it clears
	 * the state, tells native code that a load is starting and requests a new ad; one of the two
	 * load callbacks then fires.
	 */
	protected void internalLoadAdmobRewardedVideo()
	{
		if(mRewardedVideoReady && mRewardedVideoAd != null) return;
		if(mRewardedVideoLoading) return;
		mRewardedVideoReady = false;
		mRewardedVideoFailed = false;
		mRewardedVideoLoading = true;
		mRewardedVideoAd = null;
		callbackRewardVideoLoading();
		RewardedAd.load(this, DEF_AD_ADMOB_REWARDED_VIDEO_UNIT_ID,
				new AdRequest.Builder().build(), new RewardedAdLoadCallback()
		{
			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
			{
				mRewardedVideoAd = null;
				mRewardedVideoReady = false;
				mRewardedVideoFailed = true;
				mRewardedVideoLoading = false;
				callbackRewardVideoFailedToLoad();
			}

			@Override
			public void onAdLoaded(@NonNull RewardedAd rewardedAd)
			{
				mRewardedVideoAd = rewardedAd;
				mRewardedVideoReady = true;
				mRewardedVideoFailed = false;
				mRewardedVideoLoading = false;
				mRewardedVideoAd.setOnPaidEventListener( value -> {
					long valueMicros = value.getValueMicros();
					String currencyCode = value.getCurrencyCode();
					int precisionType = value.getPrecisionType();
					String adUnitId = rewardedAd.getAdUnitId();
					String mediationAdapterClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();

					Event event = new Event("airbridge.adImpression");
					Map<String, Object> valueFields = new HashMap<>();
					valueFields.put("value_micros", valueMicros);
					valueFields.put("currency_code", currencyCode);
					valueFields.put("precision", precisionType);
					valueFields.put("ad_unit_id", adUnitId);
					valueFields.put("ad_network_adapter", mediationAdapterClassName);

					Map<String, Object> adPartnerMap = new HashMap<>();
					adPartnerMap.put("admob", valueFields);

					Map<String, Object> semanticAttributes = new HashMap<>();
					semanticAttributes.put("adPartners", adPartnerMap);
					semanticAttributes.put("currency", currencyCode);

					event.setAction(adUnitId);
					event.setLabel(mediationAdapterClassName);
					event.setValue(valueMicros / 1000000.0);
					event.setSemanticAttributes(semanticAttributes);

					Airbridge.trackEvent(event);

					callbackAdPaidRewarded((int)value.getValueMicros());
				});
				callbackRewardVideoLoaded();
			}
		});
	}

	/**
	 * Does nothing without a loaded ad. Native code gets Shown, FailedToShow, Dismissed and
	 * Granted as separate callbacks, and only Granted signals an earned reward. Every path clears
	 * the ad, so the next show needs a new load.
	 */
	protected void internalShowAdmobRewardedVideo()
	{
		if(mRewardedVideoAd == null) return;
		mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback()
		{
			@Override
			public void onAdShowedFullScreenContent()
			{
				mRewardedVideoReady = false;
				mRewardedVideoLoading = false;
				mRewardedVideoFailed = false;
				mRewardedVideoAd = null;
				callbackRewardVideoShown();
			}

			@Override
			public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
			{
				mRewardedVideoAd = null;
				mRewardedVideoReady = false;
				mRewardedVideoLoading = false;
				mRewardedVideoFailed = true;
				callbackRewardVideoFailedToShow();
			}

			@Override
			public void onAdDismissedFullScreenContent()
			{
				mRewardedVideoAd = null;
				mRewardedVideoReady = false;
				mRewardedVideoFailed = false;
				mRewardedVideoLoading = false;
				callbackRewardVideoDismissed();
			}
		});
		mRewardedVideoAd.show(this, new OnUserEarnedRewardListener()
		{
			@Override
			public void onUserEarnedReward(@NonNull RewardItem rewardItem)
			{
				mRewardedVideoAd = null;
				mRewardedVideoReady = false;
				mRewardedVideoFailed = false;
				mRewardedVideoLoading = false;
				callbackRewardVideoGranted();
			}
		});
	}

	/**
	 * Resumes the banner, requests focus for the GL surface, including in touch mode, and forwards
	 * the resume to IronSource.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(mAdmobBannerView != null)
		{
			mAdmobBannerView.resume();
		}
		if(getGLSurfaceView() != null)
		{
			getGLSurfaceView().requestFocus();
			getGLSurfaceView().requestFocusFromTouch();
		}
		IronSource.onResume(this);
	}

	/**
	 * Pauses the banner before the base class pauses, then forwards the pause to IronSource.
	 */
	@Override
	protected void onPause()
	{
		if(mAdmobBannerView != null)
		{
			mAdmobBannerView.pause();
		}
		super.onPause();
		IronSource.onPause(this);
	}

	/**
	 * Destroys the banner and detaches this activity from the purchase manager before the base
	 * class tears down. The field is nulled, so internalLoadAdmobBanner would build a new view.
	 */
	@Override
	protected void onDestroy()
	{
		if(mAdmobBannerView != null)
		{
			mAdmobBannerView.destroy();
		}
		mAdmobBannerView = null;
		if(mPurchaseManager != null)
		{
			mPurchaseManager.removePurchaseEventListener();
		}
		super.onDestroy();
	}

	/**
	 * True only for API levels 16 through 20.
	 */
	protected boolean isAndroid44()
	{
		return (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) ||
				(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) ||
				(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) ||
				(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) ||
				(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH);
	}

	/**
	 * Logs on the UI thread and drops the event when analytics wasn't set up in onCreate.
	 */
	public static void logEvent(final String e)
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			private String _name = e;
			@Override
			public void run()
			{
				if(mFirebaseAnalytics != null)
				{
					mFirebaseAnalytics.logEvent(_name, null);
				}
			}
		});
	}

	/**
	 * Logs the same parameterless event cnt times, so cnt 3 gives three events; cnt 0 or below
	 * logs none.
	 */
	public static void logEventCount(final String e, final int cnt)
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			private int _count = cnt;
			private String _name = e;
			@Override
			public void run()
			{
				if(mFirebaseAnalytics != null)
				{
					for(int i = 0; i < _count; i ++)
					{
						mFirebaseAnalytics.logEvent(_name, null);
					}
				}
			}
		});
	}

	/**
	 * The event carries one string parameter named by ctx.
	 */
	public static void logEventParamStr(final String e, final String ctx, final String param)
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			private String _name = e;
			private String _ctx = ctx;
			private String _param = param;
			@Override
			public void run()
			{
				Bundle bundle = new Bundle();
				bundle.putString(_ctx, _param);
				if(mFirebaseAnalytics != null)
				{
					mFirebaseAnalytics.logEvent(_name, bundle);
				}
			}
		});
	}

	/**
	 * The int is stored with putLong, so analytics receives the parameter as a long.
	 */
	public static void logEventParamInt(final String e, final String ctx, final int param)
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			private String _name = e;
			private String _ctx = ctx;
			private int _param = param;
			@Override
			public void run()
			{
				Bundle bundle = new Bundle();
				bundle.putLong(_ctx, _param);
				if(mFirebaseAnalytics != null)
				{
					mFirebaseAnalytics.logEvent(_name, bundle);
				}
			}
		});
	}

	private int getMarketType()
	{
		return mMarketType;
	}

	/**
	 * Reads the system setting firebase.test.lab. Boolean.valueOf gives true only for the string
	 * true in any letter case, and false for null or anything else. The ad and consent wrappers
	 * check it first.
	 */
	private static boolean isTestDevice()
	{
		return Boolean.valueOf(Settings.System.getString(mAppActivity.getContentResolver(), "firebase.test.lab"));
	}

	/**
	 * Logs z_level_selected with the level number as a long under z_level_id.
	 */
	public static void logLevelSelected(final int lvl)
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			private int _data = lvl;
			@Override
			public void run()
			{
				Bundle bundle = new Bundle();
				bundle.putLong("z_level_id", _data);
				if(mFirebaseAnalytics != null)
				{
					mFirebaseAnalytics.logEvent("z_level_selected", bundle);
				}
			}
		});
	}

	/**
	 * Width is measured in dp: 1080 px at density 2.625 is about 411 dp, which gives 60; 768 dp
	 * gives 100 and 500 dp gives 70.
	 */
	protected int getBannerHeightInDP(Activity activity)
	{
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
		int adHeight;

		if(dpWidth >= 728)
		{
			adHeight = 100;
		}
		else if(dpWidth >= 468)
		{
			adHeight = 70;
		}
		else
		{
			adHeight = 60;
		}

		return adHeight;
	}

	/**
	 * Same tiers as getBannerHeightInDP, converted to pixels and rounded up: 60 dp at density
	 * 2.625 is 157.5, returned as 158.
	 */
	protected int getBannerHeightInPixels(Activity activity)
	{
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
		int adHeight;

		if(dpWidth >= 728)
		{
			adHeight = 100;
		}
		else if(dpWidth >= 468)
		{
			adHeight = 70;
		}
		else
		{
			adHeight = 60;
		}

		float density = displayMetrics.density;
		return (int)Math.ceil(adHeight * density);
	}

	/**
	 * Screens at least 468 dp wide get FULL_BANNER (468x60 dp) and narrower ones get BANNER
	 * (320x50 dp); the two upper tiers choose the same size.
	 */
	protected AdSize getBannerSize(Activity activity)
	{
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
		AdSize adBannerSize;

		if(dpWidth >= 728)
		{
			adBannerSize = AdSize.FULL_BANNER;
		}
		else if(dpWidth >= 468)
		{
			adBannerSize = AdSize.FULL_BANNER;
		}
		else
		{
			adBannerSize = AdSize.BANNER;
		}
		return adBannerSize;
	}

	/**
	 * Gives the dp height of the size that getBannerSize picks: 60 for FULL_BANNER widths and 50
	 * below 468 dp. The tiers of the two methods must change together.
	 */
	protected int getBannerHeightRaw(Activity activity)
	{
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
		int adHeight;

		if(dpWidth >= 728)
		{
			adHeight = 60;
		}
		else if(dpWidth >= 468)
		{
			adHeight = 60;
		}
		else
		{
			adHeight = 50;
		}
		return adHeight;
	}

	/**
	 * Builds an anchored adaptive size for the full display width in dp: 1080 px at density 2.625
	 * is truncated to 411.
	 */
	protected AdSize getAdBannerSize(Activity activity)
	{
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		int adWidth = (int) (adWidthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
	}

	/**
	 * WorkManager.getInstance throws IllegalStateException when WorkManager hasn't been
	 * initialized. That case reports false, and checkNotifications then schedules nothing.
	 */
	private boolean isWorkManagerInitialized()
	{
		boolean bRet = false;

		try
		{
			if(WorkManager.getInstance(getApplicationContext()) != null)
			{
				bRet = true;
			}
		}
		catch(IllegalStateException e)
		{
		}

		return bRet;
	}

	/**
	 * Schedules twelve one-time reminders, for days 1 to 7, 10, 15, 21, 28 and 35 after the call.
	 * Each call replaces the pending series, so the delays always count from the latest call. If
	 * this runs on every launch, the day-1 reminder fires only after 24 hours without another
	 * call.
	 */
	private void checkNotifications()
	{
		if(! isWorkManagerInitialized())
		{
			return;
		}
		// Each delay is the day number times 24 hours, e.g. day 35 is 840 h. Each is unique work
		// named by its tag, so a later call replaces the earlier set.
		final OneTimeWorkRequest reminderRequest1 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay1.class)
						.setInitialDelay(24, TimeUnit.HOURS)
						.addTag(workTag1)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag1, ExistingWorkPolicy.REPLACE, reminderRequest1);

		final OneTimeWorkRequest reminderRequest2 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay2.class)
						.setInitialDelay(48, TimeUnit.HOURS)
						.addTag(workTag2)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag2, ExistingWorkPolicy.REPLACE, reminderRequest2);

		final OneTimeWorkRequest reminderRequest3 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay3.class)
						.setInitialDelay(72, TimeUnit.HOURS)
						.addTag(workTag3)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag3, ExistingWorkPolicy.REPLACE, reminderRequest3);

		final OneTimeWorkRequest reminderRequest4 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay4.class)
						.setInitialDelay(96, TimeUnit.HOURS)
						.addTag(workTag4)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag4, ExistingWorkPolicy.REPLACE, reminderRequest4);

		final OneTimeWorkRequest reminderRequest5 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay5.class)
						.setInitialDelay(120, TimeUnit.HOURS)
						.addTag(workTag5)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag5, ExistingWorkPolicy.REPLACE, reminderRequest5);

		final OneTimeWorkRequest reminderRequest6 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay6.class)
						.setInitialDelay(144, TimeUnit.HOURS)
						.addTag(workTag6)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag6, ExistingWorkPolicy.REPLACE, reminderRequest6);

		final OneTimeWorkRequest reminderRequest7 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay7.class)
						.setInitialDelay(168, TimeUnit.HOURS)
						.addTag(workTag7)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag7, ExistingWorkPolicy.REPLACE, reminderRequest7);

		final OneTimeWorkRequest reminderRequest10 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay10.class)
						.setInitialDelay(240, TimeUnit.HOURS)
						.addTag(workTag10)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag10, ExistingWorkPolicy.REPLACE, reminderRequest10);

		final OneTimeWorkRequest reminderRequest15 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay15.class)
						.setInitialDelay(360, TimeUnit.HOURS)
						.addTag(workTag15)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag15, ExistingWorkPolicy.REPLACE, reminderRequest15);

		final OneTimeWorkRequest reminderRequest21 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay21.class)
						.setInitialDelay(504, TimeUnit.HOURS)
						.addTag(workTag21)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag21, ExistingWorkPolicy.REPLACE, reminderRequest21);

		final OneTimeWorkRequest reminderRequest28 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay28.class)
						.setInitialDelay(672, TimeUnit.HOURS)
						.addTag(workTag28)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag28, ExistingWorkPolicy.REPLACE, reminderRequest28);

		final OneTimeWorkRequest reminderRequest35 =
				new OneTimeWorkRequest.Builder(NotifyWorkerDay35.class)
						.setInitialDelay(840, TimeUnit.HOURS)
						.addTag(workTag35)
						.build();
		WorkManager.getInstance(getApplicationContext()).
				enqueueUniqueWork(workTag35, ExistingWorkPolicy.REPLACE, reminderRequest35);
	}

	// Remote config

	public static void remoteConfigInit()
	{
		// The remote config entry points post to the UI thread. remoteConfigInit must come first,
		// because the other three return silently, with no callback, while the config is null.
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalRemoteConfigInit();
			}
		});
	}

	public static void remoteConfigFetch()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalRemoteConfigFetch();
			}
		});
	}

	public static void remoteConfigActivate()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalRemoteConfigActivate();
			}
		});
	}

	public static void remoteConfigFetchAndActivate()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.internalRemoteConfigFetchAndActivate();
			}
		});
	}

	/**
	 * Without a default FirebaseApp the field stays null and the failure callback fires at once.
	 * The minimum fetch interval is 3600 s, so a fetch within an hour of the last one is served
	 * from cache. Only the defaults load decides the init callback; the settings call isn't waited
	 * for.
	 */
	protected void internalRemoteConfigInit()
	{
		if(isFirebaseInitialized())
		{
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		}

		if(mFirebaseRemoteConfig == null)
		{
			remoteConfigCallbackInitializationFailed();
			return;
		}

		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(3600)
				.build();
		mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
		mFirebaseRemoteConfig.setDefaultsAsync(R.xml.rc_defaults)
				.addOnCompleteListener(this, new OnCompleteListener<Void>()
				{
					@Override
					public void onComplete(@NonNull Task<Void> task)
					{
						if(task.isSuccessful())
						{
							remoteConfigCallbackInitialized();
						}
						else
						{
							remoteConfigCallbackInitializationFailed();
						}
					}
				});
	}

	/**
	 * Fetch only: the fetched values take effect after internalRemoteConfigActivate.
	 */
	protected void internalRemoteConfigFetch()
	{
		if(mFirebaseRemoteConfig == null)
		{
			return;
		}
		mFirebaseRemoteConfig.fetch()
				.addOnCompleteListener(this, new OnCompleteListener<Void>()
				{
					@Override
					public void onComplete(@NonNull Task<Void> task)
					{
						if(task.isSuccessful())
						{
							remoteConfigCallbackFetched();
						}
						else
						{
							remoteConfigCallbackFetchFailed();
						}
					}
				});
	}

	protected void internalRemoteConfigActivate()
	{
		if(mFirebaseRemoteConfig == null)
		{
			return;
		}
		mFirebaseRemoteConfig.activate()
				.addOnCompleteListener(this, new OnCompleteListener<Boolean>()
				{
					@Override
					public void onComplete(@NonNull Task<Boolean> task)
					{
						if(task.isSuccessful())
						{
							remoteConfigCallbackActivated();
						}
						else
						{
							remoteConfigCallbackActivateFailed();
						}
					}
				});
	}

	/**
	 * The task result is true when this call activated newly fetched values, which selects the
	 * Update callback; false selects the plain one.
	 */
	protected void internalRemoteConfigFetchAndActivate()
	{
		if(mFirebaseRemoteConfig == null)
		{
			return;
		}
		mFirebaseRemoteConfig.fetchAndActivate()
				.addOnCompleteListener(this, new OnCompleteListener<Boolean>()
				{
					@Override
					public void onComplete(@NonNull Task<Boolean> task)
					{
						if(task.isSuccessful())
						{
							boolean updated = task.getResult();
							if(updated)
							{
								remoteConfigCallbackFetchedAndActivatedUpdate();
							}
							else
							{
								remoteConfigCallbackFetchedAndActivated();
							}
						}
						else
						{
							remoteConfigCallbackFetchedAndActivatedFailed();
						}
					}
				});
	}


	/**
	 * Runs on the caller's thread. Returns -1 before remote config is set up or for an unknown
	 * key. Otherwise it looks up the named parameter and narrows its long to int: key 300 reads
	 * price_skip.
	 */
	public static int remoteConfigGetInt(final int key)
	{
		if(mFirebaseRemoteConfig == null)
		{
			return -1;
		}

		String rkey;
		switch (key)
		{
			case DEF_RC_ID_RATING_LAUNCHES:
				rkey = "rating_launches";
				break;
			case DEF_RC_ID_RATING_GAMES:
				rkey = "rating_games";
				break;
			case DEF_RC_ID_RATING_LAUNCHES_POSTPONED:
				rkey = "rating_launches_postponed";
				break;
			case DEF_RC_ID_RATING_GAMES_POSTPONED:
				rkey = "rating_games_postponed";
				break;
			case DEF_RC_ID_RATING_POSTPONED_COUNT:
				rkey = "rating_postponed_count";
				break;
			case DEF_RC_ID_PRICE_SKIP:
				rkey = "price_skip";
				break;
			case DEF_RC_ID_PRICE_STORE_BALLS:
				rkey = "price_store_balls";
				break;
			case DEF_RC_ID_PRICE_STORE_THEMES:
				rkey = "price_store_themes";
				break;
			case DEF_RC_ID_PRICE_STORE_AVATARS:
				rkey = "price_store_avatars";
				break;
			case DEF_RC_ID_COINS_STARS_3:
				rkey = "coins_stars_3";
				break;
			case DEF_RC_ID_COINS_STARS_2:
				rkey = "coins_stars_2";
				break;
			case DEF_RC_ID_COINS_STARS_1:
				rkey = "coins_stars_1";
				break;
			case DEF_RC_ID_PRICE_STORE_PW_1:
				rkey = "price_store_pw_1";
				break;
			case DEF_RC_ID_PRICE_STORE_PW_2:
				rkey = "price_store_pw_2";
				break;
			case DEF_RC_ID_PRICE_STORE_PW_3:
				rkey = "price_store_pw_3";
				break;
			case DEF_RC_ID_PRICE_STORE_PW_4:
				rkey = "price_store_pw_4";
				break;
			case DEF_RC_ID_PRICE_STORE_PW_6:
				rkey = "price_store_pw_6";
				break;
			case DEF_RC_ID_PRICE_STORE_PW_7:
				rkey = "price_store_pw_7";
				break;
			case DEF_RC_ID_PRICE_STORE_PW_8:
				rkey = "price_store_pw_8";
				break;
			case DEF_RC_ID_PRICE_STORE_PW_9:
				rkey = "price_store_pw_9";
				break;
			case DEF_RC_ID_PRICE_STORE_PW_10:
				rkey = "price_store_pw_10";
				break;
			case DEF_RC_ID_PRICE_PW_PIN:
				rkey = "price_pw_pin";
				break;
			case DEF_RC_ID_PRICE_PW_LINE:
				rkey = "price_pw_line";
				break;
			case DEF_RC_ID_PRICE_PW_COLOR:
				rkey = "price_pw_color";
				break;
			case DEF_RC_ID_PRICE_UNDO:
				rkey = "price_undo";
				break;
			case DEF_RC_ID_ADRV_COINS:
				rkey = "adrv_coins";
				break;
			case DEF_RC_ID_ADRV_PW_PERC_PIN:
				rkey = "adrv_pw_perc_pin";
				break;
			case DEF_RC_ID_ADRV_PW_PERC_LINE:
				rkey = "adrv_pw_perc_line";
				break;
			case DEF_RC_ID_ADRV_PW_PERC_COLOR:
				rkey = "adrv_pw_perc_color";
				break;
			case DEF_RC_ID_SURPRISE_DISCARD:
				rkey = "surp_discard";
				break;
			case DEF_RC_ID_ADS_TIME_DEF:
				rkey = "ads_time_def";
				break;
			case DEF_RC_ID_ADS_TIME_0:
				rkey = "ads_time_0";
				break;
			case DEF_RC_ID_ADS_TIME_1:
				rkey = "ads_time_1";
				break;
			case DEF_RC_ID_ADS_TIME_2:
				rkey = "ads_time_2";
				break;
			case DEF_RC_ID_ADS_TIME_3:
				rkey = "ads_time_3";
				break;
			case DEF_RC_ID_ADS_TIME_4:
				rkey = "ads_time_4";
				break;
			case DEF_RC_ID_ADS_COUNT_DEF:
				rkey = "ads_count_def";
				break;
			case DEF_RC_ID_ADS_COUNT_0:
				rkey = "ads_count_0";
				break;
			case DEF_RC_ID_ADS_COUNT_1:
				rkey = "ads_count_1";
				break;
			case DEF_RC_ID_ADS_COUNT_2:
				rkey = "ads_count_2";
				break;
			case DEF_RC_ID_ADS_COUNT_3:
				rkey = "ads_count_3";
				break;
			case DEF_RC_ID_ADS_COUNT_4:
				rkey = "ads_count_4";
				break;
			case DEF_RC_ID_REPEAT_LEVEL:
				rkey = "repeat_level";
				break;
			case DEF_RC_ID_SKIP_LEVEL:
				rkey = "skip_level";
				break;
			default:
				return -1;
		}
		// Reads are serialized on the config object.
		synchronized (mFirebaseRemoteConfig)
		{
			return (int) (mFirebaseRemoteConfig.getLong(rkey));
		}
	}

	// In-Apps

	public static void inappsInit(final String configFile)
	{
		// The file name reaches PurchaseManager.init unchanged, on the UI thread; results return
		// through the listener methods below.
		mAppActivity.runOnUiThread(new Runnable()
		{
			private String _configFile = configFile;
			@Override
			public void run()
			{
				mAppActivity.inappsInternalInit(_configFile);
			}
		});
	}

	public static void inappsTerm()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.inappsInternalTerm();
			}
		});
	}

	/**
	 * Queries the manager on the caller's thread, not the UI thread, and reports false while no
	 * manager exists.
	 */
	public static boolean inappsIsInitialized()
	{
		return mAppActivity.inappsInternalIsInitialized();
	}

	public static void inappsRefresh()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.inappsInternalRefresh();
			}
		});
	}

	public static void inappsPurchase(final String productId)
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			private String _productId = productId;
			@Override
			public void run()
			{
				mAppActivity.inappsInternalPurchase(_productId);
			}
		});
	}

	public static void inappsConsume(final String productId)
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			private String _productId = productId;
			@Override
			public void run()
			{
				mAppActivity.inappsInternalConsume(_productId);
			}
		});
	}

	/**
	 * Same pattern as inappsConsume, but calls acknowledge on the UI thread.
	 */
	public static void inaapsAcknowledge(final String productId)
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			private String _productId = productId;
			@Override
			public void run()
			{
				mAppActivity.inappsInternalAcknowledge(_productId);
			}
		});
	}

	public static void inappsGetPurchaseHistory()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.inappsInternalGetPurchaseHistory();
			}
		});
	}

	public static void inappsRestore()
	{
		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAppActivity.inappsInternalRestore();
			}
		});
	}

	/**
	 * The listener methods forward PurchaseManager results to native code; product lists and
	 * history arrive there as JSON array text.
	 */
	@Override
	public void onInitialized(boolean isSuccess)
	{
		callbackInAppsOnInitialized(isSuccess);
	}

	@Override
	public void onRefreshSuccess(JSONArray products)
	{
		callbackInAppsOnRefreshSuccess(products.toString());
	}

	@Override
	public void onRefreshFailure(String errorMessage)
	{
		callbackInAppsOnRefreshFailure(errorMessage);

	}

	@Override
	public void onPurchaseHistoryRequestSuccess(JSONArray historyList)
	{
		callbackInAppsOnPurchaseHistoryRequestSuccess(historyList.toString());
	}

	@Override
	public void onPurchaseSuccess(Product product)
	{
		// If toJson throws JSONException, the result is dropped and native code gets no callback;
		// the same applies to every product callback below.
		try
		{
			callbackInAppsOnPurchaseSuccess(product.toJson().toString());
		}
		catch (JSONException e)
		{
		}
	}

	@Override
	public void onPurchaseFailure(Product product, int responseCode, String debugMessage)
	{
		try
		{
			callbackInAppsOnPurchaseFailure(product.toJson().toString(), responseCode, debugMessage);
		}
		catch (JSONException e)
		{
		}
	}

	@Override
	public void onPurchaseCanceled(Product product)
	{
		try
		{
			callbackInAppsOnPurchaseCanceled(product.toJson().toString());
		}
		catch (JSONException e)
		{
		}
	}

	@Override
	public void onConsumeSuccess(Product product)
	{
		try
		{
			callbackInAppsOnConsumeSuccess(product.toJson().toString());
		}
		catch (JSONException e)
		{
		}
	}

	@Override
	public void onConsumeFailure(Product product, int responseCode, String debugMessage) {
		try
		{
			callbackInAppsOnConsumeFailure(product.toJson().toString(), responseCode, debugMessage);
		}
		catch (JSONException e)
		{
		}
	}

	@Override
	public void onAcknowledgeSuccess(Product product)
	{
		try
		{
			callbackInAppsOnAcknowledgeSuccess(product.toJson().toString());
		}
		catch (JSONException e)
		{
		}
	}

	@Override
	public void onAcknowledgeFailure(Product product, int responseCode, String debugMessage)
	{
		try
		{
			callbackInAppsOnAcknowledgeFailure(product.toJson().toString(), responseCode, debugMessage);
		}
		catch (JSONException e)
		{
		}
	}

	@Override
	public void onRestoreSuccess(JSONArray products)
	{
		callbackInAppsOnRestoreSuccess(products.toString());
	}

	@Override
	public void onRestoreFailure(int responseCode, String debugMessage)
	{
		callbackInAppsOnRestoreFailure(responseCode, debugMessage);
	}

	/**
	 * Each internal billing method returns when the manager is null and otherwise makes one call
	 * on it.
	 */
	private void inappsInternalInit(final String configFile)
	{
		if(mPurchaseManager == null) return;
		mPurchaseManager.init(configFile);
	}

	private void inappsInternalTerm()
	{
		if(mPurchaseManager == null) return;
		mPurchaseManager.term();
	}

	private boolean inappsInternalIsInitialized()
	{
		if(mPurchaseManager == null) return false;
		return mPurchaseManager.isInitialized();
	}

	private void inappsInternalRefresh()
	{
		if(mPurchaseManager == null) return;
		mPurchaseManager.refreshPurchases();
	}

	private void inappsInternalPurchase(final String productId)
	{
		if(mPurchaseManager == null) return;
		mPurchaseManager.purchase(productId);
	}

	private void inappsInternalConsume(final String productId)
	{
		if(mPurchaseManager == null) return;
		mPurchaseManager.consume(productId);
	}

	private void inappsInternalAcknowledge(final String productId)
	{
		if(mPurchaseManager == null) return;
		mPurchaseManager.acknowledge(productId);
	}

	private void inappsInternalGetPurchaseHistory()
	{
		if(mPurchaseManager == null) return;
		mPurchaseManager.getPurchaseHistory();
	}

	private void inappsInternalRestore()
	{
		if(mPurchaseManager == null) return;
		mPurchaseManager.restorePurchases();
	}


	// Ads init and CMP
	public static native void callbackInitialized();
	/**
	 * Native callbacks run on the thread that calls them. That is the UI thread for posted work,
	 * but not for the interstitial and rewarded paid events or the billing listener methods, which
	 * call from their SDK's callback thread.
	 */
	public static native void callbackInitializationFailed();
	public static native void callbackInitializedCMP();
	public static native void callbackInitializedFailedCMP();
	// Banner ad
	public static native void callbackAdPaidBanner(int paid);
	// Interstitial ad
	public static native void callbackInterstitialLoaded();
	public static native void callbackInterstitialFailedToLoad();
	public static native void callbackInterstitialDismissed();
	public static native void callbackInterstitialFailedToShow();
	public static native void callbackInterstitialShown();
	public static native void callbackAdPaidInterstitial(int paid);
	// Rewarded ad
	public static native void callbackAdPaidRewarded(int paid);
	public static native void callbackRewardVideoLoaded();
	public static native void callbackRewardVideoFailedToLoad();
	/**
	 * Sent before each rewarded request starts, ahead of its Loaded or FailedToLoad result.
	 */
	public static native void callbackRewardVideoLoading();
	/**
	 * The only rewarded callback that signals an earned reward.
	 */
	public static native void callbackRewardVideoGranted();
	public static native void callbackRewardVideoFailedToShow();
	public static native void callbackRewardVideoDismissed();
	public static native void callbackRewardVideoShown();
	// Review
	public static native void callbackReviewFlowOk();
	public static native void callbackReviewFlowFail();
	// Remote config
	public static native void remoteConfigCallbackInitializationFailed();
	public static native void remoteConfigCallbackInitialized();
	public static native void remoteConfigCallbackFetchFailed();
	public static native void remoteConfigCallbackFetched();
	public static native void remoteConfigCallbackActivateFailed();
	public static native void remoteConfigCallbackActivated();
	public static native void remoteConfigCallbackFetchedAndActivatedFailed();
	/**
	 * Sent when fetchAndActivate activated new values; the next callback covers success without
	 * new values.
	 */
	public static native void remoteConfigCallbackFetchedAndActivatedUpdate();
	public static native void remoteConfigCallbackFetchedAndActivated();
	// Inapps
	public static native void callbackInAppsOnInitialized(boolean isSuccess);
	/**
	 * Receives the JSON array text of the refreshed products.
	 */
	public static native void callbackInAppsOnRefreshSuccess(String products);
	public static native void callbackInAppsOnRefreshFailure(String reason);
	public static native void callbackInAppsOnPurchaseHistoryRequestSuccess(String historyList);
	public static native void callbackInAppsOnPurchaseSuccess(String product);
	/**
	 * responseCode and debugMessage arrive as PurchaseManager passes them, beside the product's
	 * JSON text.
	 */
	public static native void callbackInAppsOnPurchaseFailure(String product, int responseCode, String debugMessage);
	public static native void callbackInAppsOnPurchaseCanceled(String product);
	public static native void callbackInAppsOnConsumeSuccess(String product);
	public static native void callbackInAppsOnConsumeFailure(String product, int responseCode,  String debugMessage);
	public static native void callbackInAppsOnAcknowledgeSuccess(String product);
	public static native void callbackInAppsOnAcknowledgeFailure(String product, int responseCode, String debugMessage);
	public static native void callbackInAppsOnRestoreSuccess(String products);
	/**
	 * Restore failures carry no product, only the code and message.
	 */
	public static native void callbackInAppsOnRestoreFailure(int responseCode, String debugMessage);
}
