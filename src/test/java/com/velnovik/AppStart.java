/*
 * Boots the app the way its launcher would under Robolectric. It builds SplashActivity, takes the
 * intent the splash started, builds whatever activity that intent names, lets the main looper run
 * for a second, then draws the window's decor view into a bitmap and saves it as a PNG. Native
 * graphics mode makes the drawing produce real pixels, and the qualifiers fix the screen's size
 * and density.
 */
package com.velnovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velnovik.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README), not part of the test run: starts the app from its launcher, follows it to the
 * screen it lands on, prints that activity's name and writes a screenshot to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric does not launch started activities by itself, so the target class is loaded
        // from the intent's component name and built with that intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // One second of looper time lets delayed posts, such as fragment work, run before the
        // screen is captured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Started: " + screen.getClass().getSimpleName());

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
