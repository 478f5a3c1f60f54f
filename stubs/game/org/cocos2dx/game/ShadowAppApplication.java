/*
 * The Android host's part at process start that Robolectric leaves out: before the application's
 * onCreate, Android creates the content providers that the manifest declares, highest initOrder
 * first. Firebase and WorkManager start from theirs.
 */
package org.cocos2dx.game;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.Arrays;
import java.util.Comparator;

import org.cocos2dx.cpp.AppApplication;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(AppApplication.class)
public class ShadowAppApplication extends ShadowApplication {
    @RealObject
    private AppApplication application;

    @Implementation
    protected void onCreate() throws Exception {
        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo info) -> info.initOrder).reversed());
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
