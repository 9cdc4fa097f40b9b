/*
 * End-to-end tests that each drive one user task through the real activities under Robolectric.
 * Each test seeds storage with the AppTest helpers, then launches screens and clicks menus, drawer
 * items and dialog buttons. It then checks stored rows, preferences, view texts, toasts,
 * notifications and started intents. Tests that need served data call startServer first and wait
 * for views the fetch changes. The others run against the refused address, and any round they
 * store is dated today so LtprMain starts no fetch.
 */
package com.garrirex.lottoautolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** One short test a job, each started where the user starts it. */
public class JobsTest extends AppTest {
    @Test
    public void mainScreenShowsLatestRoundAndRanksEachLine() {
        // Latest round 1100 has numbers 4 5 12 20 33 41 and bonus 7. Lines are inserted oldest
        // first: three in batch 1, then three in batch 2.
        storeRound(1100, 4, 5, 12, 20, 33, 41, 7);
        storeLine(1, 1, 2, 6, 8, 9, 10);         // no match
        storeLine(1, 4, 5, 12, 20, 34, 44);      // 4
        storeLine(1, 3, 5, 12, 20, 34, 44);      // 3: "3" must not match inside "33"
        storeLine(2, 4, 5, 12, 20, 33, 41);      // 6
        storeLine(2, 4, 5, 7, 12, 20, 33);       // 5 + bonus
        storeLine(2, 4, 5, 8, 12, 20, 33);       // 5

        // The round is dated today, so this launch starts no fetch and the refused server plays no
        // part.
        LtprMain main = launch(LtprMain.class);

        // The title pairs the latest stored round number with a fixed suffix.
        assertEquals("1100 회  로또당첨", main.getTitle().toString());
        assertTrue(text(main, R.id.txtLottoDate).endsWith("일 추첨"));
        assertEquals("4 5 12 20 33 41 7", String.join(" ", text(main, R.id.btnN1), text(main, R.id.btnN2),
                text(main, R.id.btnN3), text(main, R.id.btnN4), text(main, R.id.btnN5), text(main, R.id.btnN6),
                text(main, R.id.btnB1)));
        // newest first
        assertEquals("3 등", row(main, 0).get(6));
        // Row 1 is 4 5 7 12 20 33: five winning numbers plus bonus 7 gives rank 2. Row 0 is 4 5 8
        // 12 20 33: five numbers without the bonus gives rank 3.
        assertEquals("2 등", row(main, 1).get(6));
        // Row 2 repeats all six winning numbers, so it gets rank 1.
        assertEquals("1 등", row(main, 2).get(6));
        // Row 3 is 3 5 12 20 34 44 and shares only 5, 12 and 20, so it gets rank 5. Row 4 shares
        // four numbers and gets rank 4.
        assertEquals("5 등", row(main, 3).get(6));
        assertEquals("4 등", row(main, 4).get(6));
        // A line that shares no number shows "x" instead of a rank.
        assertEquals("x", row(main, 5).get(6));
        // While lines are stored, the empty-state layout stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layNotEntered).getVisibility());
        // the latest batch is highlighted, the rest not
        ListView list = main.findViewById(android.R.id.list);
        // Backgrounds are compared by the drawable resource they were built from. Rows 0 to 2 come
        // from batch 2, the highest batch, so they use the active selector; rows 3 to 5 use the
        // inactive one.
        int latest = shadowOf(list.getAdapter().getView(0, null, list).getBackground()).getCreatedFromResId();
        int older = shadowOf(list.getAdapter().getView(5, null, list).getBackground()).getCreatedFromResId();
        assertEquals(R.drawable.view_item_selector, latest);
        assertEquals(R.drawable.view_item_selector_inactive, older);
    }

    @Test
    public void fetchSavesServedRoundsOnResumeAndFromTheMenu() throws Exception {
        startServer();
        LtprMain main = launch(LtprMain.class);          // nothing stored: stale, fetch starts
        // The progress message is hidden once the fetch task has posted its result.
        waitFor(() -> main.findViewById(R.id.txtTransWinMsg).getVisibility() == View.GONE);

        assertEquals("1200 회  로또당첨", main.getTitle().toString());
        // The summary joins round, date, six numbers and bonus with "m"; these values are the stub
        // server's newest draw.
        assertTrue(db().getWinningSummary().startsWith("1200m20261212m5m12m20m31m39m43m16"));
        // The saved version is the one served with round 1200, not the empty-table default.
        assertEquals("202612120001", db().getLatestVersion());
        assertTrue(shows(main.getWindow().getDecorView(), "최근 당첨번호 받기가 완료 되었습니다."));

        // from the menu; a second tap while fetching only toasts
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertEquals("최근 당첨번호를 받고 있는 중입니다.", latestToast());
        // Lets the menu-started fetch finish before the After hook stops the server.
        waitFor(() -> main.findViewById(R.id.txtTransWinMsg).getVisibility() == View.GONE);
    }

    /**
     * Two lines in batch 1 under a round dated today, so no fetch starts.
     */
    private static LtprMain mainWithTwoLines() {
        storeRound(1100, 3, 5, 12, 20, 33, 41, 7);
        storeLine(1, 1, 2, 3, 4, 5, 6);
        storeLine(1, 7, 8, 9, 10, 11, 12);
        return launch(LtprMain.class);
    }

    @Test
    public void deleteAllAsksFirst() {
        LtprMain main = mainWithTwoLines();

        nav(main, R.id.nav_delete_all);
        // Cancelling the confirm dialog must leave both lines in place.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, countLines());

        nav(main, R.id.nav_delete_all);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Only the positive button deletes, and the list and empty-state view update at once.
        assertEquals(0, countLines());
        assertEquals("자료가 모두 삭제 되었습니다.", latestToast());
        assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNotEntered).getVisibility());
    }

    @Test
    public void deleteOneFromTheRowsContextMenu() {
        LtprMain main = mainWithTwoLines();
        ListView list = main.findViewById(android.R.id.list);
        // Row 0 is the newest line, 7 8 9 10 11 12.
        long rowId = list.getAdapter().getItemId(0);
        View rowView = list.getAdapter().getView(0, null, list);

        // The menu item with id 3 leads here to a confirm dialog. The anonymous item supplies the
        // row info that a long-press would attach.
        main.onContextItemSelected(new RoboMenuItem(3) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(rowView, 0, rowId);
            }
        });
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, countLines());
        // Only the older line, 1 2 3 4 5 6, remains.
        assertEquals("1 2 3 4 5 6 ", String.join(" ", row(main, 0).subList(0, 6)) + " ");
    }

    @Test
    public void notificationSettingSubscribesAndGatesPushes() {
        LtprMain main = launch(LtprMain.class);
        assertEquals(1, prefs().getInt("PushEnabledNoti", 0));                  // onCreate allows by default

        // The alarm item opens a dialog with two radio choices, and the positive button saves the
        // choice.
        nav(main, R.id.nav_alarm);
        AlertDialog dialog = latestDialog();
        RadioGroup group = dialog.findViewById(R.id.radioGroupNew);
        group.getChildAt(1).performClick();                    // block
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // 2 means blocked and 1 means allowed.
        assertEquals(2, prefs().getInt("PushEnabledNoti", 0));
        assertEquals("알림이 차단 되었습니다.", latestToast());
        // While blocked, a topic push shows no notification.
        push(TOPIC, "msg", "hello");
        assertEquals(0, notificationCount());

        // onCreate repeats the stored choice
        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("lottoautolitenoti");
        launch(LtprMain.class);
        push(TOPIC, "msg", "hello");
        assertEquals(0, notificationCount());

        nav(main, R.id.nav_alarm);
        dialog = latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.radioGroupNew)).getChildAt(0).performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("PushEnabledNoti", 0));
        push(TOPIC, "msg", "hello");
        // Once allowed again, the same push gives exactly one notification.
        assertEquals(1, notificationCount());
    }

    @Test
    public void shareOffersTextTargetsWithoutSbrowser() {
        LtprMain main = launch(LtprMain.class);
        nav(main, R.id.nav_share);
        assertNull(nextStarted());                              // no target: nothing

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registers three text/plain targets for the share intent; one of them is the sbrowser
        // package.
        for (String pkg : new String[] {"com.example.mail", "com.sec.android.app.sbrowser", "com.example.chat"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, info);
        }
        // The chooser is only started once targets exist.
        nav(main, R.id.nav_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Set<String> packages = new HashSet<>();
        // Each initial intent names one package; only the two non-sbrowser packages may appear.
        for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            packages.add(((Intent) p).getPackage());
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.chat")), packages);
    }

    @Test
    public void helpAndPolicyPagesOpenTheSavedUrl() {
        LtprMain main = launch(LtprMain.class);
        nav(main, R.id.nav_policy);
        Intent started = nextStarted();
        assertEquals(LtprWeb.class.getName(), started.getComponent().getClassName());
        // Replays the started intent into a real LtprWeb, so the title and URL come from the
        // extras LtprMain put in it.
        LtprWeb web = Robolectric.buildActivity(LtprWeb.class, started).setup().get();
        assertEquals("개인정보처리방침", web.getTitle().toString());
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://appserver.example/policy/lottoautolite.php", shadowOf(view).getLastLoadedUrl());

        // links outside the policy prefix open externally
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://lotto.example/policy/a"));
        // true means the WebView does not load the link itself; the activity starts an ACTION_VIEW
        // intent instead, checked next.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());

        nav(main, R.id.nav_help);
        web = Robolectric.buildActivity(LtprWeb.class, nextStarted()).setup().get();
        assertEquals("도움말 / 새소식", web.getTitle().toString());
        // The help item reuses LtprWeb with a different title and page.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().contains("lottoautolite_help.php"));
    }

    @Test
    public void pushMessageNotifiesAndOpensTheNewsDialog() throws Exception {
        startServer();
        storeRound(1100, 3, 5, 12, 20, 33, 41, 7);
        launch(LtprMain.class);                                 // subscribes to the topic
        // Title, text and msg travel as data extras; msg is what the notification's tap intent
        // carries into LtprMain.
        push(TOPIC, "title", "제목", "text", "본문", "msg", "새 번호가 나왔습니다");

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("제목", n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        // The pending intent's saved intent is what a tap would deliver.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();

        // Launching with that intent makes LtprMain open the news dialog with the msg text.
        LtprMain main = Robolectric.buildActivity(LtprMain.class, tap).setup().get();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("새 번호가 나왔습니다", ((TextView) dialog.findViewById(R.id.titledata)).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);         // 닫기 starts a fetch
        // The title reaches 1200 only after the fetch from the local server has saved that round.
        waitFor(() -> main.getTitle().toString().startsWith("1200"));
    }

    @Test
    public void recommendationSavesFixedNumbersFromTheServedPools() throws Exception {
        startServer();
        storeRound(1100, 3, 5, 12, 20, 33, 41, 7);
        LtprMain main = launch(LtprMain.class);
        // The floating button starts the recommendation screen.
        main.findViewById(R.id.fab).performClick();
        LtprRecm recm = Robolectric.buildActivity(LtprRecm.class, nextStarted()).setup().get();
        // The title names the round after the latest stored one: 1100 + 1 = 1101.
        assertEquals("제 1101 회 로또예상번호", recm.getTitle().toString());
        // The generate layout appears once the pool request to the local server has finished.
        waitFor(() -> recm.findViewById(R.id.layGenLotto).getVisibility() == View.VISIBLE);

        // FixedValue holds dot-separated numbers; split takes a regex, hence "[.]".
        String[] fixed = prefs().getString("FixedValue", "").split("[.]");
        assertEquals("5", prefs().getString("createdGameCount", ""));
        List<String> shown = Arrays.asList("5", "12", "20", "31", "39", "43");   // round 1200
        int fromShown = 0;
        int last = 0;
        // Every value must be larger than the one before, so the list is strictly ascending.
        for (String f : fixed) {
            fromShown += shown.contains(f) ? 1 : 0;
            assertTrue("sorted", Integer.parseInt(f) > last);
            last = Integer.parseInt(f);
        }
        assertEquals(7, fixed.length);
        // Seven fixed numbers in all, and exactly three of them are from round 1200's six.
        assertEquals(3, fromShown);
        assertTrue(shows(recm.getWindow().getDecorView(), "로또생성이 준비 되었습니다."));
        // The generate button is hidden once the numbers are ready.
        assertEquals(View.GONE, recm.findViewById(R.id.btnGenLottoNumber).getVisibility());
    }

    @Test
    public void recommendedLineHoldsTheFixedNumbersAndIsStored() {
        storeRound(1100, 3, 5, 12, 20, 33, 41, 7);
        // Committed before launch, so LtprRecm reads these three fixed numbers when it starts.
        prefs().edit().putString("FixedValue", "3.17.25").commit();
        LtprRecm recm = launch(LtprRecm.class);
        // Two seconds of looper time pass before the button is tapped.
        passTime(2000);
        recm.findViewById(R.id.btnViewLottoNumber).performClick();
        Intent first = nextStarted();
        assertEquals(LtprRecmOne.class.getName(), first.getComponent().getClassName());

        LtprRecmOne one = Robolectric.buildActivity(LtprRecmOne.class, first).setup().get();
        assertEquals("제 1101 회 로또예상번호", text(one, R.id.txtTopText));
        Set<String> balls = new HashSet<>();
        for (int id : new int[] {R.id.btnN1, R.id.btnN2, R.id.btnN3, R.id.btnN4, R.id.btnN5, R.id.btnN6}) {
            balls.add(text(one, id));
        }
        assertEquals(6, balls.size());
        // The other three balls are filled so that all six differ.
        assertTrue(balls.containsAll(Arrays.asList("3", "17", "25")));
        // Opening the line stores it as exactly one row.
        assertEquals(1, countLines());

        // the second tap goes through the interstitial, then opens the line
        LtprRecm again = launch(LtprRecm.class);
        passTime(2000);
        again.findViewById(R.id.btnViewLottoNumber).performClick();
        // Right after the second tap nothing has started yet; the line screen opens only 600 ms
        // later.
        assertNull(nextStarted());
        passTime(600);
        assertEquals(LtprRecmOne.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void generatorStoresOneBatchWithTheFixedNumbers() {
        LtprRecm recm = launch(LtprRecm.class);
        passTime(2000);
        // The generator is reached from the recommendation screen's button.
        recm.findViewById(R.id.btnGoBackGen).performClick();
        ActivityController<LtprGen> controller = Robolectric.buildActivity(LtprGen.class, nextStarted()).setup();
        LtprGen gen = controller.get();
        passTime(2000);
        // Marks 3 and 17 as fixed numbers.
        gen.findViewById(R.id.btnMark3).performClick();
        gen.findViewById(R.id.btnMark17).performClick();

        // the count dialog: 4 lines
        gen.findViewById(R.id.spnCnt).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A single down event on the count spinner opens the dialog.
        AlertDialog dialog = latestDialog();
        dialog.findViewById(R.id.btnMark4).performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        passTime(2000);

        // The menu action generates the lines, and 1100 ms of looper time lets the delayed save
        // run.
        assertTrue(shadowOf(gen).clickMenuItem(R.id.action_gen));
        passTime(1100);
        assertEquals(4, countLines());
        Cursor c = db().queryNumbers();
        // do-while reads the current row before moving, which relies on queryNumbers returning a
        // cursor already on its first row; the count check above ensures there is one.
        do {
            List<Integer> line = new ArrayList<>();
            for (int i = 1; i <= 6; i++) {
                line.add(c.getInt(c.getColumnIndex("n" + i)));
            }
            assertTrue(line.containsAll(Arrays.asList(3, 17)));
            assertEquals(6, new HashSet<>(line).size());
        } while (c.moveToNext());
        c.close();
        // All four lines share one batch, number 1, the first batch in an empty table.
        assertEquals(1, (int) db().getMaxNumberSeq());
        assertEquals("3.17", prefs().getString("FixedValue", ""));
        // A successful generate closes the screen.
        assertTrue(gen.isFinishing());

        // clearing the fixed numbers
        gen = launch(LtprGen.class);
        // Clearing empties FixedValue and sets each mark's tag back to 0.
        assertTrue(shadowOf(gen).clickMenuItem(R.id.action_gen_clear));
        assertEquals("", prefs().getString("FixedValue", null));
        assertEquals(0, (int) gen.findViewById(R.id.btnMark3).getTag());
    }

    @Test
    public void upFinishesSubScreensAndBackOnMainNeedsTwoPresses() {
        // Each sub-screen finishes on the Up item.
        for (Class<? extends Activity> type : Arrays.asList(LtprGen.class, LtprRecm.class, LtprRecmOne.class, LtprWeb.class)) {
            Activity screen = launch(type);
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }

        LtprMain main = launch(LtprMain.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();                                   // closes the drawer
        assertFalse(main.isFinishing());
        // the drawer moves only while it is drawn
        View root = main.getWindow().getDecorView();
        // Sixty 16 ms frames, about one second, drive the close animation by drawing the decor
        // view into a bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            passTime(16);
            root.draw(new Canvas(bmp));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        passTime(3000);
        main.onBackPressed();
        // The first press after the drawer has closed only shows the toast.
        assertEquals("뒤로 버튼을 한번 더\n누르시면 종료됩니다.", latestToast());
        passTime(2100);                                          // too late: starts over
        main.onBackPressed();
        // After 2100 ms the earlier press no longer counts, so this press is a first press again.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A second press within the window finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyScreenBindsTheNativeAd() {
        List<Activity> screens = Arrays.asList(launch(LtprMain.class), launch(LtprGen.class), launch(LtprRecm.class),
                launch(LtprRecmOne.class), launch(LtprWeb.class));
        // Holder ids follow the launch order: the two recommendation screens use AdsHolder and the
        // rest use frameAdsHolder.
        int[] holders = {R.id.frameAdsHolder, R.id.frameAdsHolder, R.id.AdsHolder, R.id.AdsHolder, R.id.frameAdsHolder};
        // Lets the posted ad loads bind before the holders are searched.
        passTime(10);
        for (int i = 0; i < holders.length; i++) {
            ViewGroup holder = screens.get(i).findViewById(holders[i]);
            // The screen's class name is the failure message, so a failing screen is named.
            assertTrue(screens.get(i).getLocalClassName(), shows(holder, "Test ad"));
        }
    }
}
