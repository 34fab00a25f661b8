/*
 * Runs the app's home menu. onCreate connects each menu tile to its feature screen. While ads are
 * not removed, it also enables a boot receiver and starts two notification services, and it
 * connects a Play Billing client whose purchase results come back to this activity. A FastSave
 * flag, "REMOVE_ADS", holds the shared state: queryPurchases, onPurchasesUpdated and
 * handlePurchase can set it to true, and onCreate, AdMobConsent and onBackPressed read it to
 * choose between showing ads and exiting plainly. Each onResume reruns the consent checks, which
 * either load a native ad into the ad layout or hide that layout. The split feature opens only
 * when this app's accessibility service is enabled; otherwise the user is sent to system settings,
 * and the service state is checked again in onActivityResult.
 */
package com.garrilio.split.dual.screen.nb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.split.dual.screen.nb.firebase.EveningNotifyService;
import com.garrilio.split.dual.screen.nb.firebase.MorningNotifyService;
import com.garrilio.split.dual.screen.nb.firebase.ReBootReceiver;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.judemanutd.autostarter.AutoStartPermissionHelper;

import java.util.ArrayList;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

/**
 * Registered as the billing client's PurchasesUpdatedListener in onCreate, so the outcome of every
 * launchBillingFlow started from ConfirmInAppDialog arrives in onPurchasesUpdated.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Auto-start tile, visible only when AutoStartPermissionHelper reports an auto-start settings
     * screen on this device.
     */
    RelativeLayout start_rel_auto_mode;
    boolean AccessibilitySettings_open;
    /**
     * Request code that ties the accessibility-settings launch in
     * Show_AccessibilitySettings_Dialog to the matching branch in onActivityResult.
     */
    int CODE_ACCESSIBILITY_PERMISSION = 3002;
    /**
     * Set at the start of onCreate because MyExitView.init and the later consent and exit helpers
     * all receive it.
     */
    Activity home_activity = null;

    //native ad
    AdRequest native_ad_request;
    /**
     * Ad container, found lazily by the hide and load methods and by HideViews, so it stays null
     * until one of them has run.
     */
    RelativeLayout rel_native_ad;
    /**
     * Last native ad bound to a view, kept so onPause and onDestroy can call destroy on it.
     */
    UnifiedNativeAd unified_native_ad;

    //in app purchases
    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned before any other step because MyExitView.init on the next line and later
        // eu_consent_Class calls take this reference.
        home_activity = MainActivity.this;
        MyExitView.init(home_activity);

        // The default false means a fresh install counts as not ad-free, so it enables the
        // receiver and starts the services; once the purchase flag is true they are no longer
        // started from here.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            RegisterServices();
        }

        // Play Billing requires enablePendingPurchases before build; setListener(this) routes
        // purchase updates to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Both connection callbacks are empty, so a completed setup or a disconnect starts no
        // further work in this activity.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // Reads the client's record of owned in-app items and can set REMOVE_ADS to true; it is
        // called straight after startConnection returns.
        queryPurchases();

        start_rel_auto_mode = findViewById(R.id.start_rel_auto_mode);

        // Same helper check as in showAutoStartDialog, done here only to decide whether the tile
        // is shown at all.
        if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(MainActivity.this)) {
            start_rel_auto_mode.setVisibility(View.VISIBLE);
        } else {
            start_rel_auto_mode.setVisibility(View.GONE);
        }

        start_rel_auto_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAutoStartDialog();
            }
        });

        RelativeLayout rel_setting = findViewById(R.id.rel_setting);
        rel_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, Admob_Native_Admob_Intersital_SettingsActivity.class);
                startActivity(intent);

            }
        });

        RelativeLayout rel_split_service = findViewById(R.id.rel_split_service);
        rel_split_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked on every tap, so a service enabled later in system settings takes effect
                // without restarting the activity.
                if (isAccessibilitySettingsOn(getApplicationContext())) {
                    Intent intent = new Intent(MainActivity.this, Split_Service_Option_Activity.class);
                    startActivity(intent);
                } else {
                    // If the service is off, the dialog offers a route to accessibility settings,
                    // and the result is handled in onActivityResult.
                    Show_AccessibilitySettings_Dialog(MainActivity.this);
                }
            }
        });

        RelativeLayout rel_multi_service = findViewById(R.id.rel_multi_service);
        rel_multi_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, MultiWindow_Float_Service.class);
                startActivity(intent);

            }
        });
        RelativeLayout rel_dual_service = findViewById(R.id.rel_dual_service);
        rel_dual_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DualBrowserScreen();
            }
        });
        RelativeLayout rel_remove_ads = findViewById(R.id.rel_remove_ads);
        rel_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's BUY button queries product details and starts the purchase; the
                // outcome is delivered to onPurchasesUpdated.
                ConfirmInAppDialog(MainActivity.this);
            }
        });
    }

    /**
     * Shows a custom dialog telling the user how to enable auto start. When the device has an
     * auto-start screen, the yes button opens it through AutoStartPermissionHelper and a Cancel
     * button appears; otherwise only an OK button shows, and it just closes the dialog.
     */
    private void showAutoStartDialog() {

        final Dialog conform_dialog = new Dialog(MainActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_autostart);
        RelativeLayout yes_btn = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        RelativeLayout no_btn = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txtHeader = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txtMessage = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        TextView txtYes = conform_dialog.findViewById(R.id.dialog_conform_txt_yes);
        TextView txtNo = conform_dialog.findViewById(R.id.dialog_conform_txt_no);

        String message = "For accurate result it is compulsory to enable Auto Start\n\n- Click Auto Start\n- Find App " + getApplicationContext().getString(R.string.app_name) + "\n- Enable auto start service";
        txtHeader.setText("Auto Start");
        txtMessage.setText(message);
        // Hidden by default and shown again below only when an auto-start screen exists.
        no_btn.setVisibility(View.GONE);

        // Held in a final local so the click listener can capture it; checked again here rather
        // than reusing the onCreate result.
        final boolean isAutoStartAvail = AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(MainActivity.this);

        if (isAutoStartAvail) {
            txtYes.setText("Auto Start");
            txtNo.setText("Cancel");
            no_btn.setVisibility(View.VISIBLE);
        } else {
            txtYes.setText("OK");
            txtNo.setText("Cancel");
            no_btn.setVisibility(View.GONE);
        }

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches dismiss the dialog; only the first opens the auto-start settings
                // before closing.
                if (isAutoStartAvail) {
                    AutoStartPermissionHelper.getInstance().getAutoStartPermission(MainActivity.this);
                    conform_dialog.dismiss();
                } else {
                    conform_dialog.dismiss();
                }
            }
        });

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Builds a standard alert whose Settings button opens the system accessibility settings for a
     * result under CODE_ACCESSIBILITY_PERMISSION. Cancel only dismisses, so the user stays on the
     * menu.
     */
    private void Show_AccessibilitySettings_Dialog(Context context) {

        new AlertDialog.Builder(context)
                .setTitle("Accessibility Access")
                .setMessage("Split screen service will not run without Accessibility permissions.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(DialogInterface dialog, int which) {
                        // Set just before the settings screen is launched.
                        AccessibilitySettings_open = true;
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Zero enter and exit animation resources make the settings screen
                            // appear without a transition; ActivityOptions needs API 16, hence the
                            // version check.
                            ActivityOptions options = ActivityOptions.makeCustomAnimation(MainActivity.this, 0, 0);
                            startActivityForResult(intent, CODE_ACCESSIBILITY_PERMISSION, options.toBundle());
                        } else {
                            // On platforms older than API 16, the same request code is used
                            // without options.
                            startActivityForResult(intent, CODE_ACCESSIBILITY_PERMISSION);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create().show();
    }

    private void DualBrowserScreen() {
        // Opens the dual browser screen; no accessibility or ad state is checked first.
        startActivity(new Intent(this, DualBrowserActivity.class));
    }

    // Checks whether this app's accessibility service is among the enabled ones
    public boolean isAccessibilitySettingsOn(Context mContext) {

        // Starts at 0, so if ACCESSIBILITY_ENABLED is missing (the exception is caught and
        // printed) the service list is never read and the method returns false.
        int accessibilityEnabled = 0;
        // Builds the entry format used by the system list, "package/class". Because
        // MyAccessibilityService is in this package, the result is
        // "com.garrilio.split.dual.screen.nb/com.garrilio.split.dual.screen.nb.MyAccessibilityService".
        final String service = mContext.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // The global accessibility switch must read exactly 1 before the per-service list is
        // searched.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A null list means no service is enabled, and the method falls through to false.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                // Walks the colon-separated entries one by one and returns true at the first
                // match, ignoring case; for "a/A:pkg/Svc", the entries "a/A" and then "pkg/Svc"
                // are compared.
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach super; just the accessibility-settings return is handled
        // here.
        if (requestCode == CODE_ACCESSIBILITY_PERMISSION) {
            // The settings screen returns no result, so the service's own state decides.
            if (isAccessibilitySettingsOn(getApplicationContext())) {
                // Same destination as the split tile, so a user who enables the service and
                // presses back goes straight to the options screen.
                Intent intent = new Intent(MainActivity.this, Split_Service_Option_Activity.class);
                startActivity(intent);

            } else {
                String message = "ACCESSIBILITY IS DISABLED";
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Enables the ReBootReceiver component at runtime with DONT_KILL_APP, so the app process is
     * not killed by the state change, then starts the morning and evening notify services. Its
     * only caller is onCreate, when REMOVE_ADS is false.
     */
    private void RegisterServices() {

        ComponentName receiver = new ComponentName(this, ReBootReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(this, MorningNotifyService.class);
        startService(intent);
        Intent intent1 = new Intent(this, EveningNotifyService.class);
        startService(intent1);
    }

    /**
     * Shows a custom confirmation dialog in the asset font. BUY asks the billing client for
     * details of the remove-ads product and launches its purchase flow; Cancel only closes the
     * dialog.
     */
    public void ConfirmInAppDialog(Context context) {

        final Dialog conform_dialog = new Dialog(context, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.eu_consent_dialog_rate);
        Button yes_btn = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button no_btn = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txtHeader = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txtMessage = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), eu_consent_Helper.roboto_font_path);
        yes_btn.setTypeface(typeface);
        no_btn.setTypeface(typeface);
        txtHeader.setTypeface(typeface);
        txtMessage.setTypeface(typeface);
        txtHeader.setText("Confirm Your In-App Purchase");
        txtMessage.setText("With purchasing this item all ads from application will be removed.");
        yes_btn.setText("BUY");
        no_btn.setText("Cancel");

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The try only covers exceptions thrown while the query is built and sent;
                // anything inside the asynchronous response runs later, outside it.
                try {
                    List<String> skuList = new ArrayList<>();
                    skuList.add(eu_consent_Helper.REMOVE_ADS_PRODUCT_ID);
                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                    builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    // Asynchronous: the dialog is dismissed immediately after this call, without
                    // waiting for the details response.
                    mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                            // A null details list ends the response silently, so the user sees no
                            // purchase screen and no message.
                            if (skuDetailsList == null) {
                                return;
                            }

                            for (SkuDetails skuDetails : skuDetailsList) {

                                String sku = skuDetails.getSku();

                                // Only the entry whose SKU equals the remove-ads product id starts
                                // a flow; launchBillingFlow opens the purchase UI over this
                                // activity, and the purchase itself is reported through
                                // onPurchasesUpdated.
                                if (eu_consent_Helper.REMOVE_ADS_PRODUCT_ID.equals(sku)) {
                                    BillingFlowParams billingParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                    int responseCode = mBillingClient.launchBillingFlow(MainActivity.this, billingParams).getResponseCode();
                                }
                            }
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every return to the foreground, so ad visibility is decided again from the
        // current flags each time, including after a purchase made elsewhere.
        AdMobConsent();
    }

    /**
     * Decides the ad container's fate from FastSave flags, all defaulting to false. Ad-free or
     * offline hides it. Outside the EEA, GOOGLE_PLAY_STORE_USERS_ONLY alone picks loading or
     * hiding; EEA users first need ADS_CONSENT_SET. For example, with REMOVE_ADS false, online,
     * EEA_USER true and ADS_CONSENT_SET false, the consent process starts; with consent set and
     * GOOGLE_PLAY_STORE_USERS_ONLY true, LoadAd runs.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(MainActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Only_Ad_Layout();
                        }
                    } else {
                        // On this path the container is neither loaded nor hidden;
                        // eu_consent_Class takes over with both activity references.
                        eu_consent_Class.DoConsentProcess(MainActivity.this, home_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                    } else {
                        Hide_Only_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    /**
     * Used when ads are removed or the device is offline; it hides the same ad_layout as
     * Hide_Only_Ad_Layout.
     */
    private void Hide_Ad_Layout() {

        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Used when online but GOOGLE_PLAY_STORE_USERS_ONLY is false; same view and same effect as
     * Hide_Ad_Layout.
     */
    private void Hide_Only_Ad_Layout() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * Makes the container visible before requesting, so it stays shown even if the request later
     * fails; exceptions are printed and leave the visibility as it was set.
     */
    private void LoadAd() {

        try {

            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            LoadUnifiedNativeAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds an AdLoader for the native ad unit id. On success it inflates native_ad_unified,
     * fills it through PopulateUnifiedNativeAdView and swaps it into native_ad_layout. Video
     * assets start muted, and the request carries the non-personalized extra when the flag asks
     * for it.
     */
    private void LoadUnifiedNativeAd() {

        AdLoader.Builder native_ad_builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        native_ad_builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing first means each onResume load replaces the previous ad view instead of
                // stacking another one in the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        native_ad_builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = native_ad_builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                // A failure is only logged; the container that LoadAd made visible stays on screen
                // with its previous content.
                Log.e("Unified Native:", "Failed to load native ad!");

            }
        }).build();

        Bundle extras = new Bundle();
        // In the AdMob adapter, an "npa" value of "1" requests non-personalized ads; this bundle
        // is attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each asset view with the ad view, fills the text, icon and rating from the ad, and
     * calls setNativeAd last so the SDK binds to a fully prepared view. It also stores the ad for
     * onPause and onDestroy.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        unified_native_ad = nativeAd;
        VideoController vc = nativeAd.getVideoController();
        // The end-of-video callback only calls super, so video completion changes nothing here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        View adImageView = adView.findViewById(R.id.ad_app_icon);

        View adHeadlineView = adView.findViewById(R.id.ad_headline);
        View adBodyView = adView.findViewById(R.id.ad_body);
        View adStarRatingView = adView.findViewById(R.id.ad_stars);
        View adPriceView = adView.findViewById(R.id.ad_price);
        View adStoreView = adView.findViewById(R.id.ad_store);
        View adAdvertiserView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(adImageView);
        adView.setHeadlineView(adHeadlineView);
        adView.setBodyView(adBodyView);
        adView.setStarRatingView(adStarRatingView);
        adView.setPriceView(adPriceView);
        adView.setStoreView(adStoreView);
        adView.setAdvertiserView(adAdvertiserView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        ((TextView) adHeadlineView).setText(nativeAd.getHeadline());
        ((TextView) adBodyView).setText(nativeAd.getBody());
        ((Button) callToActionView).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE and collapses its space, while the other optional assets below
        // use INVISIBLE and keep theirs.
        if (nativeAd.getIcon() == null) {
            adImageView.setVisibility(View.GONE);
        } else {
            ((ImageView) adImageView)
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adImageView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPriceView.setVisibility(View.INVISIBLE);
        } else {
            adPriceView.setVisibility(View.VISIBLE);
            ((TextView) adPriceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStoreView.setVisibility(View.INVISIBLE);
        } else {
            adStoreView.setVisibility(View.VISIBLE);
            ((TextView) adStoreView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStarRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStarRatingView)
                    .setRating(nativeAd.getStarRating().floatValue());
            adStarRatingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiserView).setText(nativeAd.getAdvertiser());
            adAdvertiserView.setVisibility(View.VISIBLE);
        }

        // These settings run after the null checks and override them: body, stars and advertiser
        // always end VISIBLE, so an ad with no star rating still shows the bar at its default
        // value.
        adBodyView.setVisibility(View.VISIBLE);
        adStarRatingView.setVisibility(View.VISIBLE);
        adAdvertiserView.setVisibility(View.VISIBLE);

        // Store and price always end GONE, so an ad that carries a price still shows none.
        adStoreView.setVisibility(View.GONE);
        adPriceView.setVisibility(View.GONE);

        // Must come after every asset view is registered and filled, since this call links the ad
        // to those views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Reads the client's locally known in-app purchases synchronously and sets REMOVE_ADS to true
     * when any of them has the remove-ads product id. It never sets the flag back to false; a null
     * result or null list returns with no change.
     */
    private void queryPurchases() {
        Purchase.PurchasesResult queryAlreadyPurchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (queryAlreadyPurchasesResult != null) {
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if (alreadyPurchases == null) {
                return;
            }

            // An empty list skips the loop, so a user with no purchases keeps whatever flag value
            // is already stored.
            if (!alreadyPurchases.isEmpty()){
                for (Purchase purchase : alreadyPurchases) {

                    if (purchase.getSku().equals(eu_consent_Helper.REMOVE_ADS_PRODUCT_ID)) {

                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                    }
                }
            }

        }
    }

    /**
     * Handles each purchase when the response is OK and the list is non-null. USER_CANCELED does
     * nothing. ITEM_ALREADY_OWNED sets the ad-free flag and hides the ad layout at once; any other
     * code is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {


        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

            HideViews();
        }
    }

    /**
     * Acts only on purchases in the PURCHASED state, so pending ones are skipped until a later
     * update. An unacknowledged purchase is acknowledged, as Play Billing requires, and the flag
     * is set only when that acknowledgment returns OK. An already acknowledged one is checked
     * against the literal "REMOVE_ADS".
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    // Logs the response code and debug message for every acknowledgment outcome,
                    // success or not.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

                        HideViews();
                    }
                }
            };

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else if (purchase.getSku().equals("REMOVE_ADS")) {
                FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                HideViews();
            }
        }
    }

    /**
     * Looks up ad_layout only when no earlier method has cached it; the null check covers a layout
     * without that id. It hides the container but leaves any loaded ad object alone.
     */
    private void HideViews() {
        if (rel_native_ad == null) {
            rel_native_ad = findViewById(R.id.ad_layout);
        }
        if (rel_native_ad != null) {
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    /**
     * The MyExitView exit screen is used only when ads are not removed, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; every other combination goes to
     * eu_consent_Class.ExitDialog.
     */
    @Override
    public void onBackPressed() {

        boolean REMOVE_ADS = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (!REMOVE_ADS) {
            if (eu_consent_Class.isOnline(MainActivity.this)) {
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    // REMOVE_ADS is always false on this path; the consent flags and ad unit id go
                    // along so the exit screen can build its own ad request.
                    MyExitView.OpenExitScreen(REMOVE_ADS, FastSave.getInstance().getBoolean("EEA_USER", false),
                            FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                            FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                            eu_consent_Helper.ad_mob_native_ad_id);
                } else {
                    eu_consent_Class.ExitDialog(MainActivity.this, home_activity);
                }
            } else {
                eu_consent_Class.ExitDialog(MainActivity.this, home_activity);
            }
        } else {
            eu_consent_Class.ExitDialog(MainActivity.this, home_activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the stored native ad when the activity is destroyed.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Destroys the ad on every pause; the next onResume runs AdMobConsent again, which can
        // load a new one.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }
    }
}
