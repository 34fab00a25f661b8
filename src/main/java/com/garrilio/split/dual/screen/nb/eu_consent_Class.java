/*
 * Static helpers with no shared state. isOnline reports whether the active network is connected.
 * DoConsentProcess asks whether ads may be personalised and saves the answer through FastSave.
 * ExitDialog asks for confirmation before finishing an activity.
 */
package com.garrilio.split.dual.screen.nb;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The ads consent question, the network check the ad code runs first, and the plain exit dialog.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which the check turns into
        // false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Stores the answer under ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS, the keys the ad code reads.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // The dialog is not cancelable, so back or an outside tap cannot close it; the keys change
        // only when a button is pressed.
        new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("May the ads you see be personalised to your interests?")
                .setCancelable(false)
                .setPositiveButton("Personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Personalised stores false, because the stored flag asks for
                        // non-personalised ads.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("Non-personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Non-personalised stores true, so SHOW_NON_PERSONALIZE_ADS reads true
                        // afterwards.
                        SaveConsent(true);
                    }
                })
                .show();
    }

    private static void SaveConsent(boolean non_personalize) {
        // ADS_CONSENT_SET marks that a choice exists, and the next key holds the choice. For
        // example, pressing Non-personalised leaves both keys true.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
    }

    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the given activity finishes; No has a null listener and just closes
                        // the dialog.
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
