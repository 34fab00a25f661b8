/*
 * A screen with two tappable rows: rel_back acts like the back button, and rel_ads_consent reopens
 * the ads consent dialog so the stored choice can be changed. The answer is written by
 * eu_consent_Class when a dialog button is pressed, not by this activity.
 */
package com.garrilio.split.dual.screen.nb;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen: lets the user change the ads choice.
 */
public class Admob_Native_Admob_Intersital_SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_ads);

        RelativeLayout rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through onBackPressed, so it behaves exactly like the system back key.
                onBackPressed();
            }
        });

        RelativeLayout rel_ads_consent = findViewById(R.id.rel_ads_consent);
        rel_ads_consent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity serves both as the dialog's Context and as its Activity argument.
                eu_consent_Class.DoConsentProcess(Admob_Native_Admob_Intersital_SettingsActivity.this,
                        Admob_Native_Admob_Intersital_SettingsActivity.this);
            }
        });
    }
}
