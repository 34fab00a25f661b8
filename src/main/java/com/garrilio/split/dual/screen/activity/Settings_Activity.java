/*
 * Shows the browser preference screen and raises the IntentUnit change flag whenever a preference
 * changes while that screen is in front. The activity adds the fragment. The fragment loads its
 * entries from preferences_browser. It listens to the screen's SharedPreferences only between
 * onResume and onPause.
 */
package com.garrilio.split.dual.screen.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.split.dual.screen.nb.R;
import com.garrilio.split.dual.screen.second.unit.IntentUnit;

/** The browser's settings; a change makes the pane re-read them on resume. */
public class Settings_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // here only on a fresh start avoids stacking a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_browser);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            // This pairs with the registration in onResume, so the fragment hears changes only
            // while it is resumed.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any key sets the flag, and neither the key nor the new value is examined; the flag
            // only says that something changed.
            IntentUnit.setSPChange(true);
        }
    }
}
