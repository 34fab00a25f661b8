/*
 * Shows a menu with entries for a tile service screen and a float service screen, plus a back
 * control. Each choice records a target in OnNextClick. Unless REMOVE_ADS is set, it then tries to
 * show an interstitial before BackScreen acts on that target. BackScreen runs from onAdClosed
 * after an ad, or at once when no ad is loaded, when the app is not in the foreground, or when ads
 * are removed. Ads are requested on each resume through AdMobConsent, which gates loading on being
 * online, on stored consent for EEA users, and on GOOGLE_PLAY_STORE_USERS_ONLY.
 */
package com.garrilio.split.dual.screen.nb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

public class Split_Service_Option_Activity extends AppCompatActivity {

    /**
     * Assigned in onResume and cleared in onDestroy only while it still points at this instance.
     */
    public static Activity activity;
    AdRequest interstitial_adRequest;
    /**
     * Target read by BackScreen: 0 finishes, 1 opens the tile screen, 2 opens the float screen. It
     * is set before the ad is shown because onAdClosed reads it later.
     */
    int OnNextClick;
    /**
     * Null until LoadAd succeeds in creating it; ShowInterstitialAd treats null as no ad and
     * navigates at once.
     */
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.split_service_option_activity);

        RelativeLayout rel_tile_service = findViewById(R.id.rel_tile_service);
        rel_tile_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextClick = 1;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        RelativeLayout rel_float_service = findViewById(R.id.rel_float_service);
        rel_float_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnNextClick = 2;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });

        RelativeLayout rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            // Runs on every resume, so returning from a child screen can request a fresh
            // interstitial when the conditions in AdMobConsent hold.
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            // When offline nothing is loaded, and admob_interstitial keeps whatever it held
            // before.
            if (eu_consent_Class.isOnline(Split_Service_Option_Activity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // activity was assigned just above in onResume, so both arguments refer to
                        // this screen.
                        eu_consent_Class.DoConsentProcess(Split_Service_Option_Activity.this, activity);
                    }
                } else {
                    AdsProcess();
                }
            }
        }
    }

    private void AdsProcess() {
        // No ad is requested unless this flag is true.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAd();
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa extra asks AdMob for non-personalized ads, and it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_interstitial = new InterstitialAd(Split_Service_Option_Activity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.ad_mob_interstitial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Only onAdClosed acts. It calls BackScreen so the chosen target follows the ad. A
            // failed load does nothing here, and ShowInterstitialAd later sees isLoaded false and
            // navigates at once.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            // A failure while building or loading the ad is only printed; the menu still works
            // because ShowInterstitialAd falls back to BackScreen.
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent width, truncating. For example, 1080 px at
        // density 2.75 gives 392.7, cast to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onDestroy() {
        // Drop the static reference so the finished screen is not kept alive.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always targets case 0, after the ad if one is shown; BackScreen finishes.
        OnNextClick = 0;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // Every branch either shows the ad or calls BackScreen, so a missing, unloaded or
        // backgrounded ad never blocks navigation.
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                // ProcessLifecycleOwner reports the whole app process, so the ad shows only while
                // some activity of the app is at least started.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    admob_interstitial.show();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        // Cases 1 and 2 start the next screen without finishing this one, so Back there returns to
        // this menu. Any other value does nothing.
        switch (OnNextClick) {
            case 0:
                finish();
                // Zero for both animations makes the finish happen without a transition.
                overridePendingTransition(0, 0);
                break;
            case 1:
                startActivity(new Intent(this, Split_Tile_Service.class));
                break;
            case 2:
                startActivity(new Intent(this, Split_Float_Service.class));
                break;
        }
    }
}
