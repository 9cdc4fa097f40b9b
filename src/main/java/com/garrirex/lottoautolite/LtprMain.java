/*
 * Drives the app's main screen: it reads the latest stored winning draw and the user's saved
 * number sets from LottoDatabase, shows the draw as colored balls, and lists each saved set with
 * its matched balls and prize rank. onResume rebuilds the list and starts FetchWinTask when the
 * stored draw is older than the Saturday of the previous week; the task downloads rounds in the
 * background, saves them, and reloads the list. reloadHistory fills winNumbers, bonusNumber and
 * latestRound before it creates the adapter, and the adapter reads them for every row. The
 * activity also hosts a native ad, a navigation drawer, push topic settings, sharing and delete
 * dialogs.
 */
package com.garrirex.lottoautolite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtprMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Builders made once in onCreate; each menu or context selection calls create() on them for a
     * fresh dialog, so the button handlers set in onCreate apply to every dialog shown.
     */
    private AlertDialog.Builder deleteAllDialog;     //전체삭제
    private AlertDialog.Builder deleteOneDialog;     //선택삭제

    /**
     * Opened in onCreate and read both on the UI thread and from FetchWinTask's background thread.
     */
    private LottoDatabase database;
    /**
     * Cursor behind the history list; this activity owns it, closing the old one on each reload
     * and the last one in onDestroy.
     */
    private Cursor cursor;
    /**
     * Created during construction on the main thread, so resetExitFlag also runs there.
     */
    private Handler handler = new Handler();

    /**
     * Six winning numbers as two-digit fields joined by '#', or all "00" when no draw is stored;
     * the adapter searches it for each saved number.
     */
    private String winNumbers;
    /**
     * Two-digit bonus number, "00" when no draw is stored; searched only for rows with exactly
     * five matches.
     */
    private String bonusNumber;
    private int drawRound;
    /**
     * Highest saved-set round from getMaxNumberSeq; rows whose lotqrp equals it get the active
     * background.
     */
    private int latestRound;

    /**
     * True from FetchWinTask.onPreExecute until onPostExecute; the refresh menu item checks it
     * before starting another fetch, and onResume clears it.
     */
    private boolean isFetching = false;

    /**
     * Row chosen by long press, kept here because the delete dialog's Yes button runs after
     * onContextItemSelected has returned and still needs its id.
     */
    private AdapterView.AdapterContextMenuInfo selectedMenuInfo = null;

    /**
     * Armed by the first back press; a second press while it is still true finishes the activity.
     */
    private boolean exitPending;
    /**
     * Posted 2000 ms after the first back press, closing the double-press window.
     */
    private final Runnable resetExitFlag = new Runnable()
    {
        @Override
        public void run()
        {
            exitPending = false;
        }
    };
    /**
     * Ad currently shown; a replaced ad and the last one in onDestroy are destroyed to release
     * them.
     */
    private NativeAd nativeAd;               //admob 구글

    //좌측 상단 최초 날짜 정보, 서비스 정상 표시.
    private void showWinNumbers()
    {
        // Fills the header from getWinningSummary, a string whose fields are separated by 'm':
        // round, an eight-digit yyyyMMdd date, six numbers and the bonus.
        TextView txtDate = (TextView)findViewById(R.id.txtLottoDate);
        TextView txtRound = (TextView)findViewById(R.id.txtSubTitle);

        // Winning Numbers 당첨번호 for round
        Button txtN1 = (Button)findViewById(R.id.btnN1);
        Button txtN2 = (Button)findViewById(R.id.btnN2);
        Button txtN3 = (Button)findViewById(R.id.btnN3);
        Button txtN4 = (Button)findViewById(R.id.btnN4);
        Button txtN5 = (Button)findViewById(R.id.btnN5);
        Button txtN6 = (Button)findViewById(R.id.btnN6);
        Button txtB = (Button)findViewById(R.id.btnB1);

        String numbers;

        numbers = database.getWinningSummary();
        if (numbers.contains("m"))
        {
            // Splitting on [m]+ treats consecutive separators as one, so the indexes below are
            // fixed: 0 round, 1 date, 2 to 7 the draw, 8 the bonus.
            String[] winningNumbers = numbers.split("[m]+");

            String strYear = winningNumbers[1].substring(0,4);
            String strMnth = winningNumbers[1].substring(4,6);
            String strDay = winningNumbers[1].substring(6);

            // parseInt drops leading zeros, so a month field "05" and day field "09" are shown as
            // 5 and 9.
            txtDate.setText(strYear + "년 " + String.valueOf(Integer.parseInt(strMnth)) + "월 " + String.valueOf(Integer.parseInt(strDay)) + "일 추첨");

            // The subtitle names the next round, the stored round plus one (stored 900 shows 901),
            // while the title below uses the stored round itself.
            int intRnd = Integer.parseInt(winningNumbers[0]) + 1;
            txtRound.setText("제 " + String.valueOf(intRnd) + " 회  " + "로또예상번호" + " / " + "당첨결과");
            txtN1.setText(winningNumbers[2]);
            txtN2.setText(winningNumbers[3]);
            txtN3.setText(winningNumbers[4]);
            txtN4.setText(winningNumbers[5]);
            txtN5.setText(winningNumbers[6]);
            txtN6.setText(winningNumbers[7]);
            txtB.setText(winningNumbers[8]);
            setTitle(winningNumbers[0] + " 회  " + "로또당첨");

        }
        else
        {
            // Without a stored draw, fixed sample balls are shown and the date is cleared; the
            // subtitle and title keep their previous text.
            txtDate.setText("");
            txtN1.setText("1");
            txtN2.setText("12");
            txtN3.setText("23");
            txtN4.setText("34");
            txtN5.setText("41");
            txtN6.setText("42");
            txtB.setText("7");
        }
        // Ball colors are read back from each button's text, so both branches above must leave
        // plain integers there or parseInt throws.
        setWinBallBackground(txtN1, Integer.parseInt(txtN1.getText().toString()));
        setWinBallBackground(txtN2, Integer.parseInt(txtN2.getText().toString()));
        setWinBallBackground(txtN3, Integer.parseInt(txtN3.getText().toString()));
        setWinBallBackground(txtN4, Integer.parseInt(txtN4.getText().toString()));
        setWinBallBackground(txtN5, Integer.parseInt(txtN5.getText().toString()));
        setWinBallBackground(txtN6, Integer.parseInt(txtN6.getText().toString()));
        setWinBallBackground(txtB, Integer.parseInt(txtB.getText().toString()));
    }

    // 회차 초기화 당첨번호 설정
    //reloadHistory 새로고침 기록
    private void reloadHistory()
    {
        // Reset first so that a missing draw leaves the "00" placeholders, which bindView treats
        // as no result to show.
        winNumbers = "00#00#00#00#00#00";
        bonusNumber = "00";
        drawRound = 0;

        String numbers = database.getWinningSummary();
        if (numbers.contains("m"))
        {
            String[] winningNumbers = numbers.split("[m]+");
            drawRound = Integer.parseInt(winningNumbers[0]);
            // Zero padding gives every field two digits, e.g. 3, 11 and 24 become "03#11#24...",
            // so a two-digit search in bindView can match only a whole field, since '#' separates
            // fields and never appears in the search text.
            winNumbers =  String.format("%02d", Integer.parseInt(winningNumbers[2])) + "#" +
                    String.format("%02d", Integer.parseInt(winningNumbers[3])) + "#" +
                    String.format("%02d", Integer.parseInt(winningNumbers[4])) + "#" +
                    String.format("%02d", Integer.parseInt(winningNumbers[5])) + "#" +
                    String.format("%02d", Integer.parseInt(winningNumbers[6])) + "#" +
                    String.format("%02d", Integer.parseInt(winningNumbers[7]));
            bonusNumber = String.format("%02d", Integer.parseInt(winningNumbers[8]));
        }
        // The header is refreshed on every reload; showWinNumbers reads the summary from the
        // database again rather than using the fields set above.
        showWinNumbers();
        // latestRound must be set before the adapter is created, because bindView compares every
        // row against it.
        latestRound = database.getMaxNumberSeq();
        // The list's previous cursor is closed before the new adapter replaces it.
        if (cursor != null) cursor.close();
        cursor = database.queryNumbers();
        HistoryAdapter adapter = new HistoryAdapter(this, cursor);
        ListView listView = (ListView)findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        // The empty-state layout is shown only when the new cursor has no rows.
        LinearLayout notEntered = (LinearLayout)findViewById(R.id.layNotEntered);
        if(listView.getAdapter().getCount() < 1)
        {
            notEntered.setVisibility(View.VISIBLE);
        }
        else
        {
            notEntered.setVisibility(View.GONE);
        }
    }

    //저장된 최신 당첨정보가 지난주 토요일보다 오래되었는지 확인
    private boolean isWinDataStale() {

        String older = "";

        // Expected in the same yyyyMMdd form the formatter below produces, so comparing both as
        // integers follows calendar order.
        String newer = database.getLatestWinDate();

        Calendar cal = Calendar.getInstance();
        // Setting DAY_OF_WEEK stays in the current week, whose first day follows the default
        // locale, and subtracting seven days gives the Saturday of the previous week. With a
        // Sunday-first week, a Wednesday lands four days back and a Saturday seven days back, so
        // it is the latest Saturday before today.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        cal.add(Calendar.DATE, -7);
        Date dtOlderSaturday = cal.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        older = formatter.format(dtOlderSaturday);

        // Stale means strictly older; a stored draw dated exactly on that Saturday counts as
        // current.
        if (Integer.parseInt(newer) < Integer.parseInt(older)) {
            return true;
        }
        else {
            return false;
        }
    }

    //admob 광고
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Registering the media view lets the ad library place images or video there; the listener
        // below makes any image it adds adjust its bounds to keep its aspect ratio.
        adView.setMediaView(mediaView);
        mediaView.setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener()
                {
                    @Override
                    public void onChildViewAdded(View parent, View child)
                    {
                        if (child instanceof ImageView)
                        {
                            ImageView imageView = (ImageView) child;
                            imageView.setAdjustViewBounds(true);
                        }
                    }
                    @Override
                    public void onChildViewRemoved(View parent, View child)
                    {
                    }
                });
        // 각각의 광고 자산 연결
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Each asset view is registered with the ad view here, before setNativeAd at the end binds
        // the ad to these views.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // 광고에 네이티브 광고 오브젝트 넣음
        String head_line = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(head_line);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // 비디오, PM, 앱기능확장 등등 일때 body가 없을수가 있다...
        if (nativeAd.getBody() == null) {
            // Body and call to action may be missing from an ad and are then hidden with
            // INVISIBLE, keeping their space, while price, rating and advertiser below use GONE.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            // The regex matches every character except the last and appends a zero-width space,
            // e.g. "ABC" becomes A, ZWSP, B, ZWSP, C, so long text can break and ellipsize at any
            // character; the headline gets the same treatment above.
            String body_text = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(body_text);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // 네이티브 광고로 부터 미디어 콘텐츠 가져옴
        MediaContent mediaContent = nativeAd.getMediaContent();

        // 세로로 긴 동영상이고 아이콘이 있으면 미디어 뷰 대신 아이콘을 표시
        mediaView.setVisibility(View.VISIBLE);
        adView.getIconView().setVisibility(View.GONE);

        // A tall video (aspect ratio below 0.8, e.g. 9:16 gives 0.5625) with an icon available is
        // replaced by the icon; otherwise the media view stays visible and the icon stays hidden.
        if (mediaContent.hasVideoContent() && nativeAd.getIcon() != null && mediaContent.getAspectRatio() < 0.8) {
            mediaView.setVisibility(View.GONE);

            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // 광고보기에 네이티브 광고 생성되었음을 알림
        adView.setNativeAd(nativeAd);
    }

    //푸쉬메세지
    private void showAlarmDialog(Intent intent) {

        // Only an intent carrying a non-null "msg" extra shows the dialog; every other intent
        // returns early.
        if (intent == null) {
            return;
        }

        if (!intent.hasExtra("msg")) {
            return;
        }

        String message = intent.getStringExtra("msg");

        if (message == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(
                R.layout.gnwd_alarm_dialog,
                (ViewGroup) findViewById(R.id.layout_alarm_root));

        TextView title = (TextView) layout.findViewById(R.id.titledata);
        title.setText(message);
        title.setText(message);

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.pushtop);

        builder.setTitle("새소식");
        builder.setView(layout);

        // Closing the dialog also starts a download of the latest winning numbers.
        builder.setNegativeButton("닫기", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                AppUtils.showBottomToast(getApplicationContext(), "행운이 가득한 하루 되세요~");

                new FetchWinTask().execute();

            }
        });

        // The dialog's window gravity is changed to the bottom of the screen before show.
        Dialog dlg = builder.create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();

        wmlp.gravity = Gravity.BOTTOM;

        dlg.show();

    }

    //네이티브 광고 로드
    private void loadNativeAd() {
        // Requests one native ad; the load callback runs later and may arrive after the activity
        // is gone.
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // isDestroyed exists only from API 17, hence the version check; an ad arriving
                // after destroy is released instead of being shown.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // The previous ad is destroyed before the new one takes its place, so only one ad
                // is held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }

                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameAdsHolder);
                NativeAdView adView = (NativeAdView)getLayoutInflater().inflate(R.layout.ad_unified_main, null);
                populateNativeAd(unifiedNativeAd, adView);
                // Old ad views are removed so the holder shows only the newest ad.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Load failures are ignored; the holder keeps whatever it already shows.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).build();


        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    //lottoball 번호설정
    private void setHistoryBallBackground(TextView targetText, int number)
    {
        // Picks a color band by number: 1–10, 11–20, 21–30, 31–40 and 41–45 each have their own
        // drawable, and anything else, such as 0 or 46, gets the sixth. For example, 27 gets
        // lottoball3.
        int resourceID = 0;
        if (number >= 1 && number <= 10)
        {
            resourceID = R.drawable.circle_button_lottoball1;
        }
        else if (number >= 11 && number <= 20)
        {
            resourceID = R.drawable.circle_button_lottoball2;
        }
        else if (number >= 21 && number <= 30)
        {
            resourceID = R.drawable.circle_button_lottoball3;
        }
        else if (number >= 31 && number <= 40)
        {
            resourceID = R.drawable.circle_button_lottoball4;
        }
        else if (number >= 41 && number <= 45)
        {
            resourceID = R.drawable.circle_button_lottoball5;
        }
        else
        {
            resourceID = R.drawable.circle_button_lottoball6;
        }
        targetText.setBackgroundResource(resourceID);
    }

    /**
     * Same number bands as setHistoryBallBackground, but with the win_button drawables used for
     * the header's Button balls.
     */
    private void setWinBallBackground(Button targetButton, int number)
    {
        int resourceID = 0;
        if (number >= 1 && number <= 10)
        {
            resourceID = R.drawable.win_button_lottoball1;
        }
        else if (number >= 11 && number <= 20)
        {
            resourceID = R.drawable.win_button_lottoball2;
        }
        else if (number >= 21 && number <= 30)
        {
            resourceID = R.drawable.win_button_lottoball3;
        }
        else if (number >= 31 && number <= 40)
        {
            resourceID = R.drawable.win_button_lottoball4;
        }
        else if (number >= 41 && number <= 45)
        {
            resourceID = R.drawable.win_button_lottoball5;
        }
        else
        {
            resourceID = R.drawable.win_button_lottoball6;
        }
        targetButton.setBackgroundResource(resourceID);
    }

    //알림 설정 화면
    private void showNotificationSettings()
    {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(
                R.layout.gnwd_setting_dialog,
                (ViewGroup) findViewById(R.id.layout_setting_root));

        final RadioGroup rgNoti = (RadioGroup) layout.findViewById(R.id.radioGroupNew);
        // PushEnabledNoti holds 1 for allowed and 2 for blocked; here a missing key reads as 1, so
        // the first radio button is checked.
        SharedPreferences pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        int radioIndex = 0;
        int pushEnable = pref.getInt("PushEnabledNoti", 1);
        if(pushEnable == 1){
            radioIndex = 0;
        }else{
            radioIndex = 1;
        }

        ((RadioButton)rgNoti.getChildAt(radioIndex)).setChecked(true);

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.pushtop_setting);

        builder.setTitle("알림 설정");
        builder.setView(layout);
        builder.setPositiveButton("적용", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
                // The checked button's position in the group decides the choice: index 0
                // subscribes to the topic and stores 1, any other index unsubscribes and stores 2.
                int selectedIndexNoti = rgNoti.indexOfChild(rgNoti.findViewById(rgNoti.getCheckedRadioButtonId()));
                FirebaseMessaging fbM = FirebaseMessaging.getInstance();
                int PushEnables = 0;

                if(selectedIndexNoti == 0){

                    PushEnables = 1;
                    fbM.subscribeToTopic("lottoautolitenoti");
                }else{

                    PushEnables = 2;
                    fbM.unsubscribeFromTopic("lottoautolitenoti");
                }
                editor.putInt("PushEnabledNoti", PushEnables);

                String notice = "";
                if(selectedIndexNoti == 0) {
                    notice = "알림이 허용 되었습니다.";
                }else{
                    notice = "알림이 차단 되었습니다.";
                }
                // commit writes synchronously, so the next onCreate reads the new value.
                editor.commit();

                AppUtils.showBottomToast(getApplicationContext(), notice);

            }
        });

        builder.setNegativeButton("닫기", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Toast toast1 = Toast.makeText(getApplicationContext(), "취소 되었습니다.", Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
            }
        });

        Dialog dlg = builder.create();
        // Touches outside the dialog don't dismiss it, so the user must pick apply or close.
        dlg.setCanceledOnTouchOutside(false);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        dlg.show();
    }

    //공유하기 설정부분
    public void shareNumbers()
    {
        // Builds one text share intent, then offers it through a chooser that also lists an
        // explicit intent for each activity that can receive it.
        String tmpLine = System.getProperty("line.separator");

        String message = "#로또 #예상번호 자동, 반자동으로 추천합니다. 당첨결과 확인 가능. #로또당첨 앱에서 #로또번호 생성하세요." + tmpLine
                + tmpLine
                + "자동번호 / 예상로또번호" + tmpLine
                + "https://appserver.example/lottoautolite";

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "자동번호 / 예상로또번호");
        share.putExtra(Intent.EXTRA_TEXT, message);

        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(share, 0);
        List<Intent> targets = new ArrayList<Intent>();

        // When no activity can handle a text/plain send, nothing is shown.
        if (resInfos == null || resInfos.isEmpty())
        {
            return;
        }
        else
        {
            // Resolver들을 순회합니다.
            for (ResolveInfo info : resInfos)
            {
                // Resolver 활동 정보를 얻습니다.
                ActivityInfo ai = info.activityInfo;

                // 삼성 인터넷브라우저는 제외합니다.
                if (ai.packageName.contains("sbrowser"))
                {
                    // Activities from any package whose name contains "sbrowser" are left out of
                    // the explicit list.
                    continue;
                }

                // 공유하기 액션을 정의합니다.
                Intent target = new Intent(Intent.ACTION_SEND);
                // Each target copies the generic intent's type and extras and is pinned to one
                // activity by its package and class name.
                target.setType("text/plain");

                // 필요한 정보를 추가로 추가합니다. (앞서와 동일합니다.)
                target.putExtra(Intent.EXTRA_SUBJECT, "자동번호 / 예상로또번호");
                target.putExtra(Intent.EXTRA_TEXT, message);

                // 패키지 정보를 추가합니다.
                target.setPackage(ai.packageName);
                target.setComponent(new ComponentName(ai.packageName, ai.name));

                // 항목을 추가합니다.
                targets.add(new LabeledIntent(target, ai.packageName, info.labelRes, info.icon));
            }

            // 앱 선택 창을 호출합니다.
            Intent chooser = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Intent.createChooser(share,
                    "공유하기") : Intent.createChooser(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new Intent()
                    : targets.remove(0), "공유하기");

            // The chooser built above depends on the API level: from Q the generic share intent is
            // its base and the explicit list is added as initial intents; from M to P an empty
            // intent is the base, so the list alone supplies entries; below M the first explicit
            // target becomes the base and is removed from the list so it isn't offered twice.
            if (chooser == null)
                return;

            // 필요한 정보를 추가합니다.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targets.toArray(new Parcelable[targets.size()]));

            // A missing chooser activity is ignored without feedback.
            try
            {
                startActivity(chooser);
            }
            catch (ActivityNotFoundException e)
            {
            }
        }
    }

    //네비게이션뷰 메뉴 선택 처리
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Opens LtprRecm, the same screen the floating button opens; this check stands outside the
        // else-if chain below.
        if (id == R.id.nav_gen)
        {
            try {
                Intent intent = new Intent(this, LtprRecm.class);
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
            }
        }

        // Shows a new dialog from the builder set up in onCreate; its Yes button deletes every
        // saved set and reloads the list.
        if (id == R.id.nav_delete_all)
        {
            //전체삭제
            Dialog dlg = deleteAllDialog.create();
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();

            wmlp.gravity = Gravity.BOTTOM;
            dlg.show();
        }
        else if (id == R.id.nav_delete_one)
        {
            //선택삭제 메세지 표시
            AppUtils.showCenterLongToast(getApplicationContext(), "삭제하려는 로또번호를 꾹 누르면 삭제메뉴가 표시됩니다.");
        }
        else if (id == R.id.nav_alarm)
        {
            //푸쉬 설정
            showNotificationSettings();
        }
        else if (id == R.id.nav_share)
        {
            //공유하기 설정
            shareNumbers();
        }
        else if (id == R.id.nav_help) {
            // The page and title for LtprWeb are stored in shared preferences under goWebUrl and
            // goWebTitle; commit writes them synchronously before the activity starts.
            SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
            editor.putString("goWebUrl", "https://appserver.example/policy/lottoautolite_help.php?v=131");
            editor.putString("goWebTitle", "도움말 / 새소식");
            editor.commit();

            try
            {
                Intent intent = new Intent(this, LtprWeb.class);
                startActivity(intent);
            }
            catch (ActivityNotFoundException exception)
            {
            }

        } else if (id == R.id.nav_policy) {
            SharedPreferences.Editor editor = getSharedPreferences("myPref", MODE_PRIVATE).edit();
            editor.putString("goWebUrl", "https://appserver.example/policy/lottoautolite.php");
            editor.putString("goWebTitle", "개인정보처리방침");
            editor.commit();

            try
            {
                Intent intent = new Intent(this, LtprWeb.class);
                startActivity(intent);
            }
            catch (ActivityNotFoundException exception)
            {
            }
        }

        // Every selection closes the drawer and returns true, so the item is shown as selected.
        DrawerLayout dlNavi = (DrawerLayout) findViewById(R.id.drawer_layout);
        dlNavi.closeDrawer(androidx.core.view.GravityCompat.START);

        return true;
    }

    //네비게이션 메뉴 화면이 펼쳐저 있는 상태에서 뒤로가기 버튼 동작 설정
    @Override
    public void onBackPressed()
    {
        // An open drawer absorbs the back press. Otherwise the first press only arms exitPending
        // and shows a hint, and a second press within 2000 ms, before resetExitFlag runs, performs
        // the normal back action.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(androidx.core.view.GravityCompat.START))
        {
            drawer.closeDrawer(androidx.core.view.GravityCompat.START);
        }
        else
        {
            if (exitPending)
            {
                super.onBackPressed();

            }
            else
            {
                exitPending = true;
                AppUtils.showBottomToast(getApplicationContext(), "뒤로 버튼을 한번 더\n누르시면 종료됩니다.");
                handler.postDelayed(resetExitFlag, 2000);
            }
        }
    }

    //context subMenu 선택삭제 표시부분.
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        switch (itemId)
        {
            // Id 3 is the only item added in onCreateContextMenu. Its menu info is saved for the
            // dialog's Yes button, which passes its id, the row id the CursorAdapter reports for
            // that row, to deleteNumber.
            case 3:
                selectedMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

                Dialog dlg = deleteOneDialog.create();
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams wmlp = dlg.getWindow().getAttributes();

                wmlp.gravity = Gravity.BOTTOM;

                dlg.show(); // 선택삭제 다이얼로그 표시

                return true;
        }

        return super.onContextItemSelected(item);
    }

    //메인 최초 설정
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_main);

        //admob 광고
        MobileAds.initialize(this);
        // Ad loading starts at once; its callback fills frameAdsHolder whenever the ad arrives.
        loadNativeAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The database is opened here, before onResume, which reads it through isWinDataStale and
        // reloadHistory.
        database = new LottoDatabase(this);
        database.open();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent intent = new Intent(LtprMain.this, LtprRecm.class);
                    startActivity(intent);
                }
                catch (ActivityNotFoundException exception)
                {
                }

            }
        });

        DrawerLayout dlNavi = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the toolbar's drawer icon; syncState sets it to match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                dlNavi,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        dlNavi.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        deleteAllDialog = new AlertDialog.Builder(this);
        deleteAllDialog.setTitle("생성번호 전체삭제");
        deleteAllDialog.setMessage("자료를 모두 삭제 하시겠습니까?\n삭제된 자료는 복구되지 않습니다.");
        deleteAllDialog.setIcon(android.R.drawable.ic_menu_delete);
        deleteAllDialog.setPositiveButton("예", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // After deleting every set, the list is reloaded so the empty-state layout
                // appears.
                database.deleteAllNumbers();
                reloadHistory();
                AppUtils.showCenterToast(getApplicationContext(), "자료가 모두 삭제 되었습니다.");
            }
        });
        deleteAllDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Toast toast1 = Toast.makeText(getApplicationContext(), "삭제가 취소 되었습니다.", Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
            }
        });


        deleteOneDialog = new AlertDialog.Builder(this);
        deleteOneDialog.setTitle("생성번호 선택삭제");
        deleteOneDialog.setMessage("선택한 자료를 삭제 하시겠습니까?");
        deleteOneDialog.setIcon(android.R.drawable.ic_menu_delete);
        deleteOneDialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // selectedMenuInfo was set by onContextItemSelected just before this dialog was
                // shown.
                database.deleteNumber(selectedMenuInfo.id);
                reloadHistory();
                AppUtils.showCenterToast(getApplicationContext(), "자료가 삭제 되었습니다.");
            }
        });
        deleteOneDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                Toast toast1 = Toast.makeText(getApplicationContext(), "삭제가 취소 되었습니다.", Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
            }
        });

        SharedPreferences pref = getSharedPreferences("myPref", Activity.MODE_PRIVATE);
        // Here a missing key reads as 0. Any value below 2, including that first-run 0, subscribes
        // to the topic and stores 1; only a stored 2 from the settings dialog leaves the app
        // unsubscribed, and it unsubscribes again on each create.
        int pushEnable = pref.getInt("PushEnabledNoti", 0);

        if(pushEnable < 2){

            FirebaseMessaging fbM = FirebaseMessaging.getInstance();
            fbM.subscribeToTopic("lottoautolitenoti");
            SharedPreferences.Editor vEditor = pref.edit();
            vEditor.putInt("PushEnabledNoti", 1);
            vEditor.commit();

        }else if(pushEnable == 2) {

            FirebaseMessaging fbM = FirebaseMessaging.getInstance();
            fbM.unsubscribeFromTopic("lottoautolitenoti");
        }

        // Long presses on list rows now open the menu built in onCreateContextMenu.
        this.registerForContextMenu((ListView)findViewById(android.R.id.list));

        // A launch intent carrying a push message shows it at once; onNewIntent shows the same
        // dialog for intents delivered to an existing instance.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("msg")) {
                if (intent.getStringExtra("msg") != null) {
                    showAlarmDialog(intent);
                }
            }
        }
    }

    //context subMenu 선택삭제
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("삭제메뉴");
        menu.setHeaderIcon(android.R.drawable.ic_menu_delete);
        // Group 0, item id 3, order 0; onContextItemSelected matches on that id.
        menu.add(0, 3, 0, "선택한 로또번호 삭제");
    }

    //기본메뉴 action_settings
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ltpr_main, menu);
        return true;
    }

    //admob 광고 해제
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The database stays open: a fetch still running after destroy saves through it.
        if (cursor != null) cursor.close();
        super.onDestroy();
    }

    //푸쉬 메세지 표시
    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent makes getIntent return this intent, and the dialog is shown from it before its
        // contents are cleared.
        setIntent(intent);
        showAlarmDialog(intent);

        super.onNewIntent(intent);
        // Extras, action, data and flags are then wiped on that same object, so later reads
        // through getIntent find no "msg" extra.
        intent.replaceExtras(new Bundle());
        intent.setAction("");
        intent.setData(null);
        intent.setFlags(0);
    }

    //기본메뉴 새로고침
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // action_settings serves as the refresh item: it starts a fetch unless one is already
        // marked as running.
        if (id == R.id.action_settings) {

            if(isFetching == true){
                AppUtils.showBottomToast(getApplicationContext(), "최근 당첨번호를 받고 있는 중입니다.");
                return true;
            }
            new FetchWinTask().execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //resume
    @Override
    protected void onResume()
    {
        super.onResume();
        // The flag is cleared on every resume. A download starts only when the stored draw is
        // stale; reloadHistory runs at once from stored data, and the task reloads again when it
        // finishes.
        isFetching = false;

        if(isWinDataStale()){
            new FetchWinTask().execute();
        }
        reloadHistory();
    }

    //최근 당첨번호를 서버에서 받아 저장
    private class FetchWinTask extends AsyncTask<String, String, JSONObject>
    {
        FetchWinTask(){
        }

        @Override
        protected JSONObject doInBackground(String... strings)
        {
            // Runs off the UI thread: reads the stored version and requests winning rounds with
            // GET parameters tr, that version, and tim, the current time as yyyyMMddHHmmss.
            JsonFetcher fetcher = new JsonFetcher();
            String tr = database.getLatestVersion();


            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            String tim = dateFormat.format(Calendar.getInstance().getTime());

            String url = "https://appserver.example/calgrp/lottoautolitewin.php";

            HashMap<String, String> param = new HashMap<>();
            param.put("tr", tr);
            param.put("tim", tim);
            // The returned object goes to onPostExecute on the UI thread, where the rounds are
            // saved; no database writes happen on this thread.
            return fetcher.fetchJson(url, "GET", param);
        }

        @Override
        protected void onPostExecute( JSONObject json)
        {
            // A null response skips saving but still resets the flag and hides the progress text;
            // the snackbar tells of completion only when every round was saved.
            String result = "최근 당첨번호 받기에 실패 하였습니다.";
            if (json != null)
            {
                try {
                    // Rounds arrive as objects in the lottoautolitewin array, each saved with its
                    // round, date, six numbers, bonus and trver value. A JSONException stops the
                    // loop, leaving earlier rounds saved and the failure message in place.
                    JSONArray gnws = json.getJSONArray("lottoautolitewin");

                    for (int i = 0; i < gnws.length(); i++) {
                        JSONObject c = gnws.getJSONObject(i);

                        int seq = c.getInt("lotseq");

                        String date = c.getString("lotdate");

                        int n1 = c.getInt("n1");
                        int n2 = c.getInt("n2");
                        int n3 = c.getInt("n3");
                        int n4 = c.getInt("n4");
                        int n5 = c.getInt("n5");
                        int n6 = c.getInt("n6");

                        int b1 = c.getInt("b1");

                        String trver = c.getString("trver");

                        database.saveWinningNumbers(seq,n1,n2,n3,n4,n5,n6,b1,date,trver);
                    }

                    showWinNumbers();
                    result = "최근 당첨번호 받기가 완료 되었습니다.";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            isFetching = false;
            TextView tvMsg = (TextView)findViewById(R.id.txtTransWinMsg);
            tvMsg.setVisibility(View.GONE);

            reloadHistory();
            Snackbar.make(tvMsg, result, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();

        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before the download: marks a fetch as running and shows the
            // progress text that onPostExecute hides.
            isFetching = true;
            TextView tvMsg = (TextView)findViewById(R.id.txtTransWinMsg);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.invalidate();
            super.onPreExecute();
        }
    }

    //HistoryAdapter
    private class HistoryAdapter extends CursorAdapter
    {
        LayoutInflater m_inflater;

        /**
         * Binds each saved set from the cursor, which must hold the columns read in bindView plus
         * the _id column that CursorAdapter needs.
         */
        public HistoryAdapter(Context context, Cursor c)
        {
            super(context, c);
            m_inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            boolean isBonusNumber = false;

            TextView txtLotDate = (TextView)view.findViewById(R.id.txtLotDate);
            TextView txtLotTime = (TextView)view.findViewById(R.id.txtLotTime);
            TextView txtNumber1 = (TextView)view.findViewById(R.id.num1);
            TextView txtNumber2 = (TextView)view.findViewById(R.id.num2);
            TextView txtNumber3 = (TextView)view.findViewById(R.id.num3);
            TextView txtNumber4 = (TextView)view.findViewById(R.id.num4);
            TextView txtNumber5 = (TextView)view.findViewById(R.id.num5);
            TextView txtNumber6 = (TextView)view.findViewById(R.id.num6);
            TextView txtResult = (TextView)view.findViewById(R.id.txtWinResult);
            LinearLayout layoutBack = (LinearLayout)view.findViewById(R.id.layBack);

            // Only sets from the newest saved round, latestRound, get the active background.
            if(cursor.getInt(cursor.getColumnIndex("lotqrp")) == latestRound)
            {
                layoutBack.setBackgroundResource(R.drawable.view_item_selector);
            }
            else
            {
                layoutBack.setBackgroundResource(R.drawable.view_item_selector_inactive);
            }

            txtLotDate.setText(cursor.getString(cursor.getColumnIndex("credate")));
            txtLotTime.setText(cursor.getString(cursor.getColumnIndex("cretime")));

            txtNumber1.setText(cursor.getString(cursor.getColumnIndex("n1")));
            txtNumber2.setText(cursor.getString(cursor.getColumnIndex("n2")));
            txtNumber3.setText(cursor.getString(cursor.getColumnIndex("n3")));
            txtNumber4.setText(cursor.getString(cursor.getColumnIndex("n4")));
            txtNumber5.setText(cursor.getString(cursor.getColumnIndex("n5")));
            txtNumber6.setText(cursor.getString(cursor.getColumnIndex("n6")));

            int intWinCnt = 0;

            // Each saved number is formatted to two digits and searched in winNumbers; e.g. 7
            // becomes "07" and matches only a "07" field. A match gets its colored ball and white
            // text and adds one to intWinCnt; a miss gets the blank ball and dark text.
            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n1")))) > -1)
            {
                setHistoryBallBackground(txtNumber1, Integer.parseInt(txtNumber1.getText().toString()));
                txtNumber1.setTextColor(Color.parseColor("#FFFFFF"));
                intWinCnt++;
            }
            else
            {
                txtNumber1.setBackgroundResource(R.drawable.view_lottoball_blank);
                txtNumber1.setTextColor(Color.parseColor("#424242"));
            }

            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n2")))) > -1)
            {
                setHistoryBallBackground(txtNumber2, Integer.parseInt(txtNumber2.getText().toString()));
                txtNumber2.setTextColor(Color.parseColor("#FFFFFF"));
                intWinCnt++;
            }
            else
            {
                txtNumber2.setBackgroundResource(R.drawable.view_lottoball_blank);
                txtNumber2.setTextColor(Color.parseColor("#424242"));
            }

            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n3")))) > -1)
            {
                setHistoryBallBackground(txtNumber3, Integer.parseInt(txtNumber3.getText().toString()));
                txtNumber3.setTextColor(Color.parseColor("#FFFFFF"));

                intWinCnt++;
            }
            else
            {
                txtNumber3.setBackgroundResource(R.drawable.view_lottoball_blank);
                txtNumber3.setTextColor(Color.parseColor("#424242"));
            }

            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n4")))) > -1)
            {
                setHistoryBallBackground(txtNumber4, Integer.parseInt(txtNumber4.getText().toString()));
                txtNumber4.setTextColor(Color.parseColor("#FFFFFF"));

                intWinCnt++;
            }
            else
            {
                txtNumber4.setBackgroundResource(R.drawable.view_lottoball_blank);
                txtNumber4.setTextColor(Color.parseColor("#424242"));
            }

            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n5")))) > -1)
            {
                setHistoryBallBackground(txtNumber5, Integer.parseInt(txtNumber5.getText().toString()));
                txtNumber5.setTextColor(Color.parseColor("#FFFFFF"));

                intWinCnt++;
            }
            else
            {
                txtNumber5.setBackgroundResource(R.drawable.view_lottoball_blank);
                txtNumber5.setTextColor(Color.parseColor("#424242"));
            }

            if (winNumbers.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n6")))) > -1)
            {
                setHistoryBallBackground(txtNumber6, Integer.parseInt(txtNumber6.getText().toString()));
                txtNumber6.setTextColor(Color.parseColor("#FFFFFF"));

                intWinCnt++;
            }
            else
            {
                txtNumber6.setBackgroundResource(R.drawable.view_lottoball_blank);
                txtNumber6.setTextColor(Color.parseColor("#424242"));
            }

            // The bonus is checked only for exactly five matches: the first saved number whose
            // two-digit form equals bonusNumber is colored as well and marks the set for second
            // place.
            if(intWinCnt == 5)
            {
                //보너스 번호 체크
                if (bonusNumber.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n1")))) > -1)
                {
                    setHistoryBallBackground(txtNumber1, Integer.parseInt(txtNumber1.getText().toString()));
                    txtNumber1.setTextColor(Color.parseColor("#FFFFFF"));

                    isBonusNumber = true;
                }
                else if (bonusNumber.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n2")))) > -1)
                {
                    setHistoryBallBackground(txtNumber2, Integer.parseInt(txtNumber2.getText().toString()));
                    txtNumber2.setTextColor(Color.parseColor("#FFFFFF"));

                    isBonusNumber = true;
                }
                else if (bonusNumber.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n3")))) > -1)
                {
                    setHistoryBallBackground(txtNumber3, Integer.parseInt(txtNumber3.getText().toString()));
                    txtNumber3.setTextColor(Color.parseColor("#FFFFFF"));

                    isBonusNumber = true;
                }
                else if (bonusNumber.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n4")))) > -1)
                {
                    setHistoryBallBackground(txtNumber4, Integer.parseInt(txtNumber4.getText().toString()));
                    txtNumber4.setTextColor(Color.parseColor("#FFFFFF"));

                    isBonusNumber = true;
                }
                else if (bonusNumber.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n5")))) > -1)
                {
                    setHistoryBallBackground(txtNumber5, Integer.parseInt(txtNumber5.getText().toString()));
                    txtNumber5.setTextColor(Color.parseColor("#FFFFFF"));

                    isBonusNumber = true;
                }
                else if (bonusNumber.indexOf(String.format("%02d", cursor.getInt(cursor.getColumnIndex("n6")))) > -1)
                {
                    setHistoryBallBackground(txtNumber6, Integer.parseInt(txtNumber6.getText().toString()));
                    txtNumber6.setTextColor(Color.parseColor("#FFFFFF"));

                    isBonusNumber = true;
                }
                else
                {
                    isBonusNumber = false;
                }
            }
            else
            {
                //보너스 번호까지 클리어 하고 넘어가야 한다.
                isBonusNumber = false;
            }

            String result = "";
            // Ranks: six matches first, five plus bonus second, five third, four fourth, three
            // fifth, and fewer gives "x". The bonus case is tested first because a bonus set also
            // has intWinCnt 5.
            if(intWinCnt == 5 && isBonusNumber == true)
            {
                result = "2 등";
            }
            else if(intWinCnt == 6)
            {
                result = "1 등";
            }
            else if(intWinCnt == 5)
            {
                result = "3 등";
            }
            else if(intWinCnt == 4)
            {
                result = "4 등";
            }
            else if(intWinCnt == 3)
            {
                result = "5 등";
            }
            else
            {
                result = "x";
            }

            // With no stored draw, winNumbers still holds the "00" placeholders and the rank is
            // left blank.
            if(winNumbers.equals("00#00#00#00#00#00"))
            {
                result = "";
            }

            txtResult.setText(result);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            // Inflated with the parent only for its layout parameters and not attached, because
            // the list adds the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.ltpr_view_row, parent, false);
            bindView(view, context, cursor);
            // Rows must be long-clickable for the registered context menu to open on them.
            view.setLongClickable(true);

            return view;
        }
    }
}
