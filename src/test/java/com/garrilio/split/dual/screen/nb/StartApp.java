/*
 * Finds each activity of the app's package that answers MAIN with the LAUNCHER category, runs it
 * through Robolectric's full setup, and draws its decor view into a bitmap written out as a PNG
 * named after the class. The output directory comes from the start.out system property, defaults
 * to target, and is created if it is missing.
 */
package com.garrilio.split.dual.screen.nb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): under Robolectric, starts the Application and each LAUNCHER
 * activity, and writes a PNG of each screen to the build directory. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        File out = new File(System.getProperty("start.out", "target"));
        out.mkdirs();
        for (ResolveInfo info : infos) {
            // Class.forName loads the manifest's class name, and asSubclass throws a
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            View decor = activity.getWindow().getDecorView();
            // The decor view has its size only after setup. createBitmap throws an
            // IllegalArgumentException if the width or height is 0.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(out, type.getSimpleName() + ".png");
            FileOutputStream stream = new FileOutputStream(png);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            System.out.println("Started " + type.getSimpleName() + ", screen written to " + png);
        }
    }
}
