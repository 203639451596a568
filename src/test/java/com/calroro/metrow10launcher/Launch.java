/*
 * Starts the launcher app under Robolectric with native graphics and finds the activity that this
 * package offers for a HOME intent. It brings that activity up and lets queued main-thread work
 * run for half a second. It then renders the window's decor view into a bitmap and saves it as a
 * PNG.
 */
package com.calroro.metrow10launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the launcher under Robolectric as the HOME intent does and writes its window to
 * target/launch.png. Not a test: run it with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        System.out.println("Started " + FileExplorerApp.getInstance());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
        // If the package has no HOME activity, the run stops here and writes no image.
        if (info == null) {
            System.out.println("No HOME activity yet: the application alone was started.");
            return;
        }
        // asSubclass throws ClassCastException if the resolved class is not an Activity, and
        // setup() takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), home).setup().get();
        // Lets the posted first layout of the desktop run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View window = activity.getWindow().getDecorView();
        // The size comes from the decor view's last layout, so a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/launch.png of " + info.activityInfo.name);
    }
}
