/*
 * Checks the rules the user tasks rest on. These are LottoDatabase defaults and in-place round
 * updates, and the staleness test that decides whether LtprMain fetches. They also cover how the
 * generator and recommendation screens turn FixedValue into stored lines, and the cached pool
 * fallback. The last two are JsonFetcher's server override and null result, and which pushes
 * become notifications. storedNumbers gathers the numbers of every stored line and asserts each
 * line holds six distinct ones, so one set check covers the whole table.
 */
package com.garrirex.lottoautolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

/** The rules the jobs rest on: storage, staleness, fixed-number forms, pools, fetching, pushes. */
public class RulesTest extends AppTest {
    static Set<Integer> storedNumbers() {
        Set<Integer> all = new HashSet<>();
        Cursor c = db().queryNumbers();
        // The loop runs only when rows exist and stops once moveToNext passes the last row; like
        // the other readers, it relies on the cursor starting on its first row.
        for (boolean more = c.getCount() > 0; more; more = c.moveToNext()) {
            Set<Integer> line = new HashSet<>();
            for (int i = 1; i <= 6; i++) {
                line.add(c.getInt(c.getColumnIndex("n" + i)));
            }
            // A line with a repeated number would shrink the set below six.
            assertEquals(6, line.size());
            all.addAll(line);
        }
        c.close();
        return all;
    }

    static Set<Integer> numbers(Integer... n) {
        return new HashSet<>(Arrays.asList(n));
    }

    @Test
    public void databaseDefaultsUpdatesARoundInPlaceAndFormatsLines() {
        LottoDatabase db = db();
        assertEquals("00000000", db.getLatestWinDate());
        assertEquals("200101010001", db.getLatestVersion());
        assertEquals(0, (int) db.getMaxNumberSeq());
        assertEquals("", db.getWinningSummary());
        // An empty database reports fixed defaults, and deleting all lines returns false when
        // there are none.
        assertFalse(db.deleteAllNumbers());

        // A new round returns a positive value. Saving 1100 again returns 1, the single row
        // updated in place, instead of adding a row.
        assertTrue(db.saveWinningNumbers(1100, 3, 5, 12, 20, 33, 41, 7, "20240106", "202401060001") > 0);
        db.saveWinningNumbers(1099, 1, 2, 3, 4, 5, 6, 7, "20231230", "202312300001");
        assertEquals(1, db.saveWinningNumbers(1100, 4, 5, 12, 20, 33, 41, 8, "20240106", "202401060002"));
        // The summary shows round 1100's updated numbers and bonus 8; round 1099, saved later,
        // does not replace it.
        assertEquals("1100m20240106m4m5m12m20m33m41m8", db.getWinningSummary());
        assertEquals("202401060002", db.getLatestVersion());
        assertEquals("20240106", db.getLatestWinDate());

        storeLine(7, 1, 2, 3, 4, 5, 6);
        storeLine(7, 7, 8, 9, 10, 11, 12);
        Cursor c = db.queryNumbers();
        assertEquals(7, c.getInt(c.getColumnIndex("n1")));                 // newest first
        // Each line's creation date and time are stored formatted, as yyyy.MM.dd and HH:mm:ss.
        assertTrue(c.getString(c.getColumnIndex("credate")).matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        assertTrue(c.getString(c.getColumnIndex("cretime")).matches("\\d{2}:\\d{2}:\\d{2}"));
        // An id past every existing row deletes nothing and returns false.
        assertFalse(db.deleteNumber(c.getLong(0) + 100));
        c.close();
        // The max sequence is the highest batch stored, 7.
        assertEquals(7, (int) db.getMaxNumberSeq());
    }

    @Test
    public void withoutWinningNumbersTheRankIsBlankAndPlaceholdersShow() {
        storeLine(1, 1, 12, 23, 34, 41, 42);
        LtprMain main = launch(LtprMain.class);
        // With no round stored, the rank cell is empty rather than "x".
        assertEquals("", row(main, 0).get(6));
        // The number buttons keep their layout text, and the date stays blank.
        assertEquals("1", text(main, R.id.btnN1));
        assertEquals("", text(main, R.id.txtLottoDate));
    }

    @Test
    public void onlyDataOlderThanLastWeeksSaturdayIsFetchedOnResume() throws Exception {
        startServer();
        storeRound(1100, 3, 5, 12, 20, 33, 41, 7);             // dated today
        LtprMain fresh = launch(LtprMain.class);
        // No fetch runs, so the progress message stays hidden.
        assertEquals(View.GONE, fresh.findViewById(R.id.txtTransWinMsg).getVisibility());

        // Redating the same round nine days back makes it stale, so the next launch fetches round
        // 1200.
        db().saveWinningNumbers(1100, 3, 5, 12, 20, 33, 41, 7, daysAgo(9), "200101010002");
        LtprMain stale = launch(LtprMain.class);
        waitFor(() -> stale.getTitle().toString().startsWith("1200"));
    }

    @Test
    public void generatorKeepsFixedNumbersInBothForms() {
        prefs().edit().putString("FixedValue", "3.17").commit();
        LtprGen gen = launch(LtprGen.class);
        for (int i = 1; i <= 45; i++) {
            int id = gen.getResources().getIdentifier("btnMark" + i, "id", gen.getPackageName());
            // Each mark's tag is 1 when fixed and 0 otherwise; the stored "3.17" marks exactly 3
            // and 17.
            assertEquals("btnMark" + i, i == 3 || i == 17 ? 1 : 0, (int) gen.findViewById(id).getTag());
        }
        passTime(2000);
        gen.findViewById(R.id.btnMark17).performClick();         // off
        gen.findViewById(R.id.btnMark42).performClick();
        gen.findViewById(R.id.btnMark5).performClick();
        gen.findViewById(R.id.btnGenLottoNumber).performClick();
        // The saved form is sorted ascending, so marks 3, 42 and 5 become "3.5.42".
        assertEquals("3.5.42", prefs().getString("FixedValue", ""));
        assertEquals(5, countLines());                          // the default count
        assertTrue(storedNumbers().containsAll(numbers(3, 5, 42)));

        // more than six fixed numbers: each line is six of them
        db().deleteAllNumbers();
        prefs().edit().putString("FixedValue", "1.2.3.4.5.6.7.8").commit();
        gen = launch(LtprGen.class);
        passTime(2000);
        gen.findViewById(R.id.btnGenLottoNumber).performClick();
        // With eight fixed numbers, every line draws only from those eight.
        assertTrue(numbers(1, 2, 3, 4, 5, 6, 7, 8).containsAll(storedNumbers()));
    }

    @Test
    public void recommendedLineTakesExactlySixOrSixOfMoreFixedNumbers() {
        prefs().edit().putString("FixedValue", "4.8.15.16.23.42").commit();
        launch(LtprRecmOne.class);
        // Exactly six fixed numbers form the one stored line.
        assertEquals(numbers(4, 8, 15, 16, 23, 42), storedNumbers());

        db().deleteAllNumbers();
        prefs().edit().putString("FixedValue", "1.2.3.4.5.6.7.8").commit();
        launch(LtprRecmOne.class);
        assertTrue(numbers(1, 2, 3, 4, 5, 6, 7, 8).containsAll(storedNumbers()));
    }

    @Test
    public void recommendationFallsBackToCachedPoolsSplitInTwoDigits() {
        LtprRecm none = launch(LtprRecm.class);                  // server refused, nothing cached
        waitFor(() -> none.findViewById(R.id.layGenLotto).getVisibility() == View.VISIBLE);
        assertTrue(shows(none.getWindow().getDecorView(), "로또생성이 준비중입니다."));
        // With no pools, no fixed numbers are saved.
        assertEquals("", prefs().getString("FixedValue", ""));

        // The cached pools are split into two-digit parts. shwv "07152" gives 07, 15 and a
        // trailing 2, and shwc 3 takes all three. nshv "4445" gives 44 and 45, and nshc 1 takes
        // one of them. gmcnt 2 becomes the game count.
        prefs().edit().putInt("lotseq", 1100).putString("shwv", "07152").putInt("shwc", 3)
                .putString("nshv", "4445").putInt("nshc", 1).putInt("gmcnt", 2).commit();
        LtprRecm cached = launch(LtprRecm.class);
        waitFor(() -> cached.findViewById(R.id.layGenLotto).getVisibility() == View.VISIBLE);
        assertTrue(shows(cached.getWindow().getDecorView(), "로또생성 작업이 준비 되었습니다."));
        String fixed = prefs().getString("FixedValue", "");
        assertTrue(fixed, fixed.equals("2.7.15.44") || fixed.equals("2.7.15.45"));   // an odd length ends in "2"
        assertEquals("2", prefs().getString("createdGameCount", ""));
    }

    @Test
    public void jsonFetcherFollowsTheSettingAndGivesNullOnFailure() throws Exception {
        String[] seen = new String[1];
        // A loopback server on a free port records each request's method and URI, and answers
        // non-JSON to paths ending in bad.php.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            seen[0] = ex.getRequestMethod() + " " + ex.getRequestURI();
            byte[] body = (ex.getRequestURI().getPath().endsWith("bad.php") ? "<html>" : "{\"ok\":1}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HashMap<String, String> params = new HashMap<>();
        params.put("tr", "2001 01");
        JsonFetcher fetcher = new JsonFetcher();

        assertNull(fetcher.fetchJson("https://appserver.example/calgrp/x.php", "GET", params));   // refused
        // Only scheme and host are replaced; the original path and query reach this server.
        System.setProperty("lottoautolite.server", "http://127.0.0.1:" + server.getAddress().getPort());
        JSONObject ok = fetcher.fetchJson("https://appserver.example/calgrp/x.php", "GET", params);
        assertEquals(1, ok.getInt("ok"));
        // URLEncoder form-encodes the space in "2001 01" as "+".
        assertEquals("GET /calgrp/x.php?tr=2001+01", seen[0]);
        // A non-JSON body makes the JSONObject constructor throw, which also yields null.
        assertNull(fetcher.fetchJson("https://appserver.example/calgrp/bad.php", "GET", params));
    }

    @Test
    public void pushNeedsDataAndTheTopicAndFallsBackToDefaults() {
        // Subscribes to both topics, so only the data and the sender decide what is shown.
        FirebaseMessaging.getInstance().subscribeToTopic("lottoautolitenoti");
        FirebaseMessaging.getInstance().subscribeToTopic("other");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // A push with no data and a push from another topic both give no notification.
        push(TOPIC);
        push("/topics/other", "msg", "x");
        assertEquals(0, shadowOf(nm).size());

        push(TOPIC, "text", "글", "body", "본문");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Without a title or msg, the notification gets a default title, the body value becomes
        // its text, and the tap intent carries a default msg.
        assertEquals("자동번호", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("본문", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("새로운 소식을 확인 하세요.", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msg"));

        push(TOPIC, "msg", "m");
        n = shadowOf(nm).getAllNotifications().get(0);
        // Every push uses the same notification id, so the new one replaces the old and the count
        // stays at one.
        assertEquals(1, shadowOf(nm).size());                   // one id: replaced
        // A push with only msg gets a default body text.
        assertEquals("새로운 소식이 도착하였습니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
