/*
 * The Android host's part at process start that Robolectric leaves out. Robolectric starts a new
 * application for each run in the same JVM, as if in a new process, so the SDKs' singletons and
 * the stand-ins' state start empty again. Then, before the application's onCreate, Android creates
 * the content providers that the manifest declares, highest initOrder first: Firebase and
 * WorkManager start from theirs. The device has the Play Store installed and enabled, as a phone
 * does; its review service is ShadowReviewManagerFactory.
 */
package org.cocos2dx.game;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.PlayStoreStandIn;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.RemoteConfigServer;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.ads.metadata.MetaData;

import java.util.Arrays;
import java.util.Comparator;

import org.cocos2dx.cpp.AppApplication;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(AppApplication.class)
public class ShadowAppApplication extends ShadowApplication {
    @RealObject
    private AppApplication application;

    @Implementation
    protected void onCreate() throws Exception {
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        MobileAds.resetTestState();
        UserMessagingPlatform.resetTestState();
        IronSource.resetTestState();
        MBridgeSDKFactory.resetTestState();
        MetaData.resetTestState();
        RemoteConfigServer.reset();
        PlayStoreStandIn.reset();
        NativeGame.clear();

        // The Play Store package is given only a name and an ApplicationInfo, so unlike on a phone
        // its version code is 0 and its version name is null.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = playStore.packageName;
        shadowOf(application.getPackageManager()).installPackage(playStore);

        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo info) -> info.initOrder).reversed());
        // Every provider in the manifest is started here in one process, whatever its
        // android:process says, whereas Android starts in each process only the providers meant
        // for it.
        for (ProviderInfo info : providers) {
            ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(application, info);
            ShadowContentResolver.registerProviderInternal(info.authority, provider);
        }
        reflector(ApplicationReflector.class, application).onCreate();
    }

    @ForType(AppApplication.class)
    interface ApplicationReflector {
        @Direct
        void onCreate();
    }
}
