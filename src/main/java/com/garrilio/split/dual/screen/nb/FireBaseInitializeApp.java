/*
 * Sets up the process-wide application object: it loads a native library, starts the mobile ads
 * SDK, records whether an accepted store installed the app, and copies the parts of two strings
 * returned by native methods into static fields of eu_consent_Helper. The library is loaded in a
 * static block before any instance exists, so StringAdmobCode and StringFBCode can be called from
 * onCreate. getInstance returns the object stored at the start of onCreate.
 */
package com.garrilio.split.dual.screen.nb;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {


    private static FireBaseInitializeApp fire_base_app;
    static {
        System.loadLibrary("native-lib");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        fire_base_app = this;

        // The completion callback is empty, so onCreate carries on without waiting for the SDK to
        // finish starting.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // FastSave must be initialized here before FastSave.getInstance is used two lines below.
        FastSave.init(getApplicationContext());
        boolean verified = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", verified);

        // The native string is split on "::" and read by position, so it needs at least eight
        // parts; fewer would throw ArrayIndexOutOfBoundsException and fail onCreate.
        String[] admob_ids = StringAdmobCode().split("::");
        eu_consent_Helper.ad_mob_pub_id=admob_ids[0];
        eu_consent_Helper.ad_mob_app_id=admob_ids[1];
        eu_consent_Helper.ad_mob_banner_ad_id=admob_ids[2];
        eu_consent_Helper.ad_mob_interstitial_ad_id=admob_ids[3];
        eu_consent_Helper.ad_mob_native_ad_id=admob_ids[4];
        eu_consent_Helper.ad_mob_banner_rect_ad_id=admob_ids[5];
        eu_consent_Helper.MERCHANT_ID=admob_ids[6];
        eu_consent_Helper.In_App_Public_Key=admob_ids[7];

        // Same scheme, needing at least four parts.
        String[] fb_ids = StringFBCode().split("::");
        eu_consent_Helper.fb_native_banner_id=fb_ids[0];
        eu_consent_Helper.fb_native_id=fb_ids[1];
        eu_consent_Helper.fb_rectangle_id=fb_ids[2];
        eu_consent_Helper.fb_interstitial_id=fb_ids[3];





    }

    /**
     * Returns false when no installer is recorded (null), and true only when the installer is one
     * of the two listed package names.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, so classes from secondary dex files can be loaded before
        // onCreate.
        MultiDex.install(this);
    }
    /**
     * Returns null until onCreate has run.
     */
    public static  synchronized FireBaseInitializeApp getInstance(){
        return fire_base_app;
    }

    public native String  StringAdmobCode();
    public native String  StringFBCode();

}
