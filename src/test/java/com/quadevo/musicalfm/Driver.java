/*
 * Helpers for Robolectric tests that act on the app from outside. They launch MainActivity, choose
 * drawer items, switch the network and pull to refresh. They also read lists, rows, started
 * intents and the stored profile. Work posted to the main looper runs only when idle or until
 * drives it, so tests call one of them after each action; until also sleeps in real time so
 * background threads can finish. Reads of started activities pop Robolectric's queue, so each
 * intent is seen only once.
 */
package com.quadevo.musicalfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.musicalfm.activity.MainActivity;
import com.quadevo.musicalfm.services.BancoController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would: launches it, opens drawer items, waits for the main thread.
 */
public final class Driver {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs every task already due on the paused main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread, frames included, until done holds, for at most ten seconds. */
    public static void until(BooleanSupplier done) {
        // The ten-second limit is wall-clock time, because background threads run in real time and
        // not on the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Moves the looper's clock forward 20 ms each round, so that delayed posts and
            // animation frames come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // The timeout check comes after the condition, so a condition that first holds right
            // at the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The real sleep gives other threads time to post their results before the next
                // round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts MainActivity as the launcher does. */
    public static ActivityController<MainActivity> launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist and are attached before the test acts.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static void drawer(MainActivity activity, int itemId) {
        // performIdentifierAction fires the menu's item handler as a tap would, and idle then runs
        // what that handler posted.
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    public static void network(boolean on) {
        // A connected Wi-Fi network; setting null as the active network instead makes the app see
        // no connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? wifi : null);
    }

    /** Pulls a SwipeRefreshLayout down, as a finger does, to start its refresh. */
    public static void pull(SwipeRefreshLayout swipe) {
        try {
            // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection
            // and called directly. If the field cannot be found, the test fails with an
            // AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static int count(RecyclerView list) {
        // Returns -1 when the list has no adapter, which sets it apart from an empty adapter that
        // gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row at position, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        // A holder exists only after layout, which until brings about by running frames.
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The intent inside the chooser that the app started last. */
    public static Intent chosen() {
        // getNextStartedActivity removes the intent from the queue, so a second call sees a later
        // one.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Whether a TextView under root shows exactly text. */
    public static boolean shows(View root, String text) {
        // Searches depth-first. The match must equal the whole text, so a TextView that shows more
        // around it does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first profile row, read through the app's own BancoController. */
    public static Cursor perfil() {
        return new BancoController(app()).carregaDados();
    }

    public static int perfilInt(String column) {
        Cursor cursor = perfil();
        // Reads the column by name from the cursor at the row perfil leaves it on, without moving
        // the cursor first.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
