/*
 * Base for the Robolectric tests. Static helpers seed and read the app's database and "myPref"
 * preferences, run the main looper, search views, toasts and dialogs for text, and deliver fake
 * pushes to the messaging service. Before each test the "lottoautolite.server" property points at
 * a refused local port, so any fetch fails without leaving the machine. startServer swaps in a
 * LottoServer on a free port, and the After hook stops that server and clears the property.
 * JsonFetcher replaces scheme and host with this property, so the app's requests reach whichever
 * server the test chose.
 */
package com.garrirex.lottoautolite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import lottoserver.LottoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the app's storage, the main looper, its views, and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Sender path that push() puts in "from"; it matches the topic the app subscribes to.
     */
    static final String TOPIC = "/topics/lottoautolitenoti";
    /**
     * Set by startServer or directly by a test; stopServer stops it after each test.
     */
    HttpServer server;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's "myPref" preferences. */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    /**
     * Each call opens a new LottoDatabase on the app context, so it sees whatever the app itself
     * wrote; these helpers do not close it.
     */
    static LottoDatabase db() {
        return new LottoDatabase(app()).open();
    }

    /**
     * Date the given number of days back, in the yyyyMMdd form stored with a round; daysAgo(0) is
     * today.
     */
    static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }

    /** Stores one round dated today, so LtprMain starts no fetch; every served round is newer. */
    static void storeRound(int round, int... n) {
        // n holds the six numbers and then the bonus, in that order.
        db().saveWinningNumbers(round, n[0], n[1], n[2], n[3], n[4], n[5], n[6], daysAgo(0), "200101010002");
    }

    static void storeLine(int batch, int... n) {
        // Only the batch and the six numbers vary between calls; the other arguments are the same
        // for every line.
        db().insertNumbers(0, batch, 1, 3, n[0], n[1], n[2], n[3], n[4], n[5], 1, "0", "0");
    }

    static int countLines() {
        Cursor c = db().queryNumbers();
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Runs the main looper (and the clock) until the condition holds; AsyncTasks run on real threads. */
    static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds of 20 ms looper time plus 20 ms of real sleep, about ten seconds of
        // wall time; the sleep gives AsyncTask threads time to finish, and the idle delivers their
        // posted results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition that never holds fails only after the
        // whole wait.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void passTime(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether a TextView under root shows the text (zero-width spaces ignored). */
    static boolean shows(View root, String text) {
        // Strips U+200B before matching, so a text broken up by zero-width spaces still matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().replace("\u200B", "").contains(text)) {
            return true;
        }
        // Depth-first over the children; the first match ends the search.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view keeps its text in R.id.text; a plain toast is read through
        // the shadow instead.
        return toast.getView() != null ? ((TextView) toast.getView().findViewById(R.id.text)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The 10 ms idle lets work posted by the click run before the caller checks results.
        passTime(10);
    }

    static <T extends Activity> T launch(Class<T> type) {
        // setup() moves the activity through create, start, resume and visible, so onResume logic
        // such as a fetch has already started.
        return Robolectric.buildActivity(type).setup().get();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The texts a history row shows: date, six numbers, rank. */
    static List<String> row(LtprMain main, int position) {
        ListView list = main.findViewById(android.R.id.list);
        // Builds a new row view from the adapter, so the texts reflect the adapter's data without
        // any layout pass.
        View v = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<>();
        for (int id : new int[] {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.txtWinResult}) {
            texts.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void nav(LtprMain main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Fires the drawer item through the menu, as a tap would, then drains 10 ms of looper.
        nav.getMenu().performIdentifierAction(id, 0);
        passTime(10);
    }

    static void push(String from, String... keyValues) {
        // Builds the messaging event intent the service handles; "from" and each extra reach it as
        // message data.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", from);
        // keyValues alternates key and value; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    static int notificationCount() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the property.
        server = new LottoServer("stubs/draws.csv", 3, 4, 5).start(0);
        System.setProperty("lottoautolite.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Runs before every test, so any test that never calls startServer sees failed fetches.
     */
    @Before
    public void noServer() {
        System.setProperty("lottoautolite.server", "http://127.0.0.1:1");   // refused: nothing leaves the machine
    }

    @After
    public void stopServer() {
        // server stays null when the test started none.
        if (server != null) {
            server.stop(0);
        }
        // Removes the JVM-wide override so it does not outlive the test.
        System.clearProperty("lottoautolite.server");
    }
}
