package com.obrolio.serieswatchdog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolio.serieswatchdog.data.Show;
import com.obrolio.serieswatchdog.loader.ShowChangeObserver;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up of the tests: the app's background tasks run in place, and the screens are driven
 * from the launcher activity as the app starts its activities.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    Context context;

    private final List<Runnable> heldTasks = new ArrayList<>();

    @Before
    public void setUpApp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShowChangeObserver.getInstance().setLoader(null);
        context = RuntimeEnvironment.getApplication();
        // The refresh of all shows is tested on its own; other tests open the list just refreshed.
        context.getSharedPreferences("showtracker", Context.MODE_PRIVATE).edit()
                .putLong("updatetime", System.currentTimeMillis()).commit();
    }

    /**
     * Keeps the background tasks that start from now on from running until runHeldTasks.
     */
    void holdTasks() {
        ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
    }

    void runHeldTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        while (!heldTasks.isEmpty()) {
            heldTasks.remove(0).run();
        }
        settle();
    }

    static Show show(int id, String name, String status, String next, String nextDate,
            int... episodesPerSeason) {
        Show show = new Show();
        show.setShowId(id);
        show.setName(name);
        show.setImage("noImage");
        show.setStatus(status);
        show.setNextEpisode(next);
        show.setNextAirDate(nextDate);
        show.setTitle(next.equals("end") ? "end" : "Title of " + next);
        show.setAirtime("21:00");
        SparseIntArray seasons = new SparseIntArray();
        for (int i = 0; i < episodesPerSeason.length; i++) {
            seasons.put(i + 1, episodesPerSeason[i]);
        }
        show.setEpisodes(seasons);
        return show;
    }

    /**
     * The stored form of a next air date: midnight of the day, in milliseconds.
     */
    static String millis(int daysFromToday) {
        return String.valueOf(LocalDate.now().plusDays(daysFromToday)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        settle();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Starts the activity that the given one asked for last.
     */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        return launch(type, next);
    }

    /**
     * The texts of each row of the list, as its adapter shows them, joined by '|'.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(String.join("|", texts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    /**
     * The texts of the shown text views below the view, in layout order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
