package com.obrolio.serieswatchdog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedStub;

/**
 * The README's start: runs the launcher activity that the manifest declares under Robolectric, with
 * the feed's stand-in serving stubs/shows.txt, and prints the texts that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        FeedStub feed = FeedStub.start(Paths.get("stubs/shows.txt"));
        try {
            // background tasks run in place, so the screen settles before it is read
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
            launcher.setClassName(context, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("== " + activity.getClass().getSimpleName());
            for (String text : AppHarness.texts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            feed.stop();
        }
    }
}
