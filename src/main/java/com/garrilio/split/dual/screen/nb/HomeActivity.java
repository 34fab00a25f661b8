/*
 * Home screen that routes four taps: two panels open the single- and dual-browser activities, one
 * icon opens this app's store listing, and another shows the privacy policy in a dialog. Every one
 * of the four views uses this activity as its click listener, and onClick picks the action by view
 * id.
 */
package com.garrilio.split.dual.screen.nb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rltv_single_screen,rltv_dual_screen;
    ImageView img_rateus,img_privacy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        rltv_single_screen=findViewById(R.id.rltv_single_screen);
        rltv_dual_screen=findViewById(R.id.rltv_dual_screen);
        img_rateus=findViewById(R.id.img_rateus);
        img_privacy=findViewById(R.id.img_privacy);

        // All four views route to onClick below.
        rltv_single_screen.setOnClickListener(this);
        rltv_dual_screen.setOnClickListener(this);
        img_rateus.setOnClickListener(this);
        img_privacy.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // A view whose id matches none of the cases is ignored.
        switch(view.getId()) {
            case R.id.rltv_single_screen:
                singleBrowserScreen();
                break;
            case R.id.rltv_dual_screen:
                DualBrowserScreen();
                break;
            case R.id.img_rateus:
                RateScreen();
                break;
            case R.id.img_privacy:
                PrivacyScreen();
                break;
        }
    }
    private void singleBrowserScreen() {
        startActivity(new Intent(HomeActivity.this,BrowserActivity.class));
    }
    private void DualBrowserScreen() {
        startActivity(new Intent(HomeActivity.this,DualBrowserActivity.class));
    }

      public void RateScreen() {
          try {
              // The market: scheme is handled by an installed store app; getPackageName makes the
              // listing this app's own.
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
          } catch (ActivityNotFoundException e) {
              // No store app: open the store's web page.
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
          }
      }

    /**
     * Title and message come from string resources; the OK button has a null listener, so pressing
     * it just dismisses the dialog.
     */
    public void PrivacyScreen() {
        new AlertDialog.Builder(this).setTitle(R.string.privacy_policy_title).setMessage(R.string.privacy_policy)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
