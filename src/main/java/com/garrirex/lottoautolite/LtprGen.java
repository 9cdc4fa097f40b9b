/*
 * Lets the user pick fixed lottery numbers on a 45-button grid and choose a game count, then
 * generates that many six-number games and stores them in LottoDatabase. Picked numbers live in
 * fixedValue as dot-wrapped tokens while editing and are persisted in SharedPreferences as a
 * sorted dot-joined list. onCreate and onResume convert the stored list back, refreshButton paints
 * the grid from it, and getNum rebuilds it from button tags before doSave. Each game keeps all the
 * fixed numbers, fills the rest with seeded random numbers, or samples six of them, then is sorted
 * and inserted. Afterwards the activity either finishes with a toast or, on every third run, tries
 * to show a preloaded interstitial and finishes once it is dismissed; a native ad fills a holder
 * frame.
 */
package com.garrirex.lottoautolite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

public class LtprGen extends AppCompatActivity
{
  /**
   * Static, so shared by every instance of this activity. It is cleared at the start of each game
   * and then filled with the six numbers to insert.
   */
  private static ArrayList<Integer> gameNumbers = new ArrayList<Integer>();
  /**
   * Static working copy used only when more than six fixed numbers are picked; it is shuffled and
   * its first six are taken.
   */
  private static ArrayList<Integer> shufflePool = new ArrayList<Integer>();
  private Button btnGen;
  private Spinner spnCnt;
  private LottoDatabase lottoDb;
  /**
   * Static list of parsed fixed numbers, cleared and refilled on each generate click.
   */
  private static ArrayList<Integer> fixedNumbers = new ArrayList<Integer>();
  /**
   * Number of games to generate, read from the spinner's selected item text on each click; falls
   * back to 5 when that text is not an integer.
   */
  private int gameCount = 1;

  /**
   * Shared debounce timestamp for both the spinner touch and the generate button: a tap within
   * 1500 ms of either one is ignored.
   */
  private long lastClickTime = 0;

  private NativeAd nativeAd;

  /**
   * Returns the position of the last spinner item equal to value, or 4 when no item matches, so an
   * unknown saved count selects the fifth entry.
   */
  private int findSpinnerIndex(Spinner spnTarget, String value){

    int retI = 4;

    for(int i=0;i<spnTarget.getCount();i++) {
      if((spnTarget.getItemAtPosition(i)).equals(value)){
        retI = i;
      }
    }

    return retI;

  }

  private InterstitialAd interstitialAd;

  /**
   * Replaces the spinner's dropdown with a dialog of 18 buttons, btnMark1 to btnMark18 in
   * gnwd_ball_dialog, acting as a single-choice picker where tag 1 marks the choice. The spinner
   * position plus one gives the pre-marked button, e.g. position 4 marks btnMark5; confirming maps
   * a marked button i back to position i - 1.
   */
  private void popCnt() {

    String curItem = String.valueOf(((Spinner) findViewById(R.id.spnCnt)).getSelectedItemPosition() + 1);

    LayoutInflater inflater = LayoutInflater.from(this);
    final View dialogView = inflater.inflate(R.layout.gnwd_ball_dialog, (ViewGroup) findViewById(R.id.layout_root));

    Button btnTmp;

    int buttonRsrc;

    // Button ids are looked up by name, so the dialog layout must define btnMark1 through
    // btnMark18.
    for (int i = 1; i <= 18; i++) {

      btnTmp = (Button) dialogView.findViewById(getResources().getIdentifier("btnMark" + String.valueOf(i), "id", getPackageName()));

      if (curItem.equals(String.valueOf(i))) {

        btnTmp.setTag(1);

        btnTmp.setTextColor(Color.parseColor("#FFFFFF"));

        buttonRsrc = R.drawable.round_button_dlg_lottoball_active;

      } else {

        btnTmp.setTag(0);

        btnTmp.setTextColor(Color.parseColor("#000000"));

        buttonRsrc = R.drawable.round_button_dlg_lottoball;

      }

      btnTmp.setBackgroundResource(buttonRsrc);
      btnTmp.invalidate();

      // 버튼별 클릭 이벤트 추가
      btnTmp.setOnClickListener(new Button.OnClickListener() {

        @Override
        public void onClick(View v) {

          Button btnMk, btnClk;

          // 전체 버튼 태그 값을 초기화
          for (int i = 1; i <= 18; i++) {

            int mark = getResources().getIdentifier("btnMark" + String.valueOf(i), "id", getPackageName());
            btnMk = (Button) dialogView.findViewById(mark);

            btnMk.setTag(0);

            btnMk.setTextColor(Color.parseColor("#000000"));
            btnMk.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
            btnMk.invalidate();
          }

          // 지금 클릭한 버튼 태그를 셋팅

          v.setTag(1);

          btnClk = (Button) v;
          btnClk.setTextColor(Color.parseColor("#FFFFFF"));
          btnClk.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);

        }

      });

    } // 버튼별 클릭 이벤트 추가 종료

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("생성개수");

    builder.setView(dialogView);

    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int id) {

        Button btnMk;

        // Takes the first button tagged 1 and stops there; if none is marked the spinner keeps its
        // selection.
        for (int i = 1; i <= 18; i++) {

          btnMk = (Button) dialogView.findViewById(getResources().getIdentifier("btnMark" + String.valueOf(i), "id", getPackageName()));

          if ((int) btnMk.getTag() == 1) {

            Spinner spn = (Spinner) findViewById(R.id.spnCnt);

            try {
              spn.setSelection(i - 1);
            } catch (Exception ex) {
              spn.setSelection(0);
            }

            break;
          }

        }

      }
    });

    // Cancel leaves the spinner unchanged.
    builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {

      }
    });

    Dialog alertDialog = builder.create();
    // Outside taps do not dismiss, so the dialog closes only through its buttons.
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
    layoutParams.gravity = Gravity.CENTER;

    alertDialog.show();

  }
  /**
   * Selected fixed numbers. While editing, each number is wrapped in its own dots, e.g. 7 and 12
   * give ".7..12."; after doSave it holds the stored form "7.12".
   */
  private String fixedValue;

  /**
   * Rebuilds fixedValue from the activity's 45 grid buttons, appending the label of each button
   * tagged 1 as ".n." in id order, e.g. buttons 3 and 40 give ".3..40.".
   */
  private void getNum() {

    fixedValue = "";

    Button btnMk;

    for (int i = 1; i <= 45; i++) {

      btnMk = (Button) findViewById(getResources().getIdentifier("btnMark" + String.valueOf(i), "id", getPackageName()));

      if ((int) btnMk.getTag() == 1) {
        fixedValue = fixedValue + "." + btnMk.getText().toString() + ".";
      }
    }
  }

  /**
   * Requests one native ad; on success it replaces any previous ad and its view inside
   * frameAdsHolder. Load failures are ignored, leaving the holder as it was.
   */
  private  void refreshAd() {
    AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");

    // OnNativeAdLoadedListener implementation.
    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
      @Override
      public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        // You must call destroy on old ads when you are done with them,
        // otherwise you will have a memory leak.

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

          // An ad that arrives after the activity has been destroyed is released and not shown.
          if (isDestroyed()) {

            unifiedNativeAd.destroy();
            return;

          }

        }

        // Releasing the previous ad before keeping the new one means only one native ad is held at
        // a time.
        if (nativeAd != null) {
          nativeAd.destroy();
        }
        nativeAd = unifiedNativeAd;

        FrameLayout frameLayout =  findViewById(R.id.frameAdsHolder);

        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gen, null);

        populateNativeAdView(unifiedNativeAd, adView);

        frameLayout.removeAllViews();
        frameLayout.addView(adView);

      }

    });

    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

    NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

    builder.withNativeAdOptions(adOptions);

    AdRequest adRequest;

    AdLoader adLoader = builder.withAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {

      }
    }).build();

    adRequest = new AdRequest.Builder().build();
    adLoader.loadAd(adRequest);

  }
  /**
   * Populates a {@link NativeAdView} object with data from a given
   * {@link NativeAd}.
   *
   * @param nativeAd the object containing the ad's assets
   * @param adView          the view to be populated
   */
  private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
    // Set the media view.
    MediaView mediaView = adView.findViewById(R.id.ad_media);
    adView.setMediaView(mediaView);

    mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
      @Override
      public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
          ((ImageView) child).setAdjustViewBounds(true);
        }
      }
      @Override
      public void onChildViewRemoved(View parent, View child) { }
    });

    // Set other ad assets.
    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
    adView.setBodyView(adView.findViewById(R.id.ad_body));
    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
    adView.setPriceView(adView.findViewById(R.id.ad_price));
    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

    String title = nativeAd.getHeadline();
    // The regex matches every character except the last and appends a zero-width space, e.g. "ABC"
    // becomes "A", ZWSP, "B", ZWSP, "C", so the line can break between any two characters before
    // the end ellipsis applies.
    title = title.replaceAll(".(?!$)", "$0\u200B");
    ((TextView) adView.getHeadlineView()).setText(title);
    ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

    adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

    // These assets aren't guaranteed to be in every NativeAd, so
    // it's important to check before trying to display them.
    if (nativeAd.getBody() == null) {

      adView.getBodyView().setVisibility(View.INVISIBLE);

    } else {

      adView.getBodyView().setVisibility(View.VISIBLE);
      ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
      // Same treatment as the headline; this second setText replaces the plain body set just
      // above.
      title = nativeAd.getBody();
      title = title.replaceAll(".(?!$)", "$0\u200B");
      ((TextView) adView.getBodyView()).setText(title);
      ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);

    }

    if (nativeAd.getCallToAction() == null) {
      adView.getCallToActionView().setVisibility(View.INVISIBLE);

    } else {

      adView.getCallToActionView().setVisibility(View.VISIBLE);

      ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

    }

    MediaContent mediaContent = nativeAd.getMediaContent();

    // Media and icon are reset first so that the check below alone decides which one shows.
    mediaView.setVisibility(View.VISIBLE);
    adView.getIconView().setVisibility(View.GONE);

    // Narrow video content is replaced by the app icon
    if (mediaContent.hasVideoContent() && nativeAd.getIcon() != null && mediaContent.getAspectRatio() < 0.8) {

      mediaView.setVisibility(View.GONE);

      ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
      adView.getIconView().setVisibility(View.VISIBLE);

    }

    // Price and star rating are always hidden, whatever the ad supplies.
    adView.getPriceView().setVisibility(View.GONE);

    adView.getStarRatingView().setVisibility(View.GONE);

    if (nativeAd.getAdvertiser() == null) {

      adView.getAdvertiserView().setVisibility(View.GONE);

    } else {

      ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
      adView.getAdvertiserView().setVisibility(View.VISIBLE);

    }

    // This method tells the Google Mobile Ads SDK that you have finished populating your
    // native ad view with this native ad. The SDK will populate the adView's MediaView
    // with the media content from this native ad.
    adView.setNativeAd(nativeAd);

  }

  /**
   * Per-game seed parts recorded with each inserted row: seedTime is the clock at the start of
   * that game and seedOffset is the game index counted from 0. Their sum seeds the random fill.
   */
  private Long seedTime;
  private Long seedOffset;

  /**
   * Converts fixedValue from editing form to stored form, sorts it numerically and writes it under
   * FixedValue. Trace for ".12..7.": ".." becomes "m" giving ".12m7.", dropping dots gives "12m7",
   * splitting gives 12 and 7, sorting gives 7 and 12, joining gives ".7.12", and trimming the
   * first character gives "7.12".
   */
  private void doSave() {

    fixedValue = fixedValue.replaceAll("[.][.]", "m");
    fixedValue = fixedValue.replaceAll("[.]", "");

    ArrayList<Integer> numbers;

    numbers =  new ArrayList<Integer>();
    numbers.clear();

    // split 정규식 + 개수제한 없음
    String[] token = fixedValue.split("[m]+");

    // Empty tokens, such as the single "" produced when fixedValue is empty, and non-numeric
    // tokens are skipped, so an empty selection stores "".
    for (int i = 0; i < token.length; i++) {

      try {

        if ((token[i].isEmpty())||(token[i].equals(""))) {
        } else {
          numbers.add(Integer.parseInt(token[i]));
        }

      } catch (NumberFormatException e){
      }

    }

    Collections.sort(numbers);

    fixedValue = "";
    for (int i = 0; i < numbers.size(); i++) {
      fixedValue = fixedValue + "." + numbers.get(i);
    }

    // Drops the leading dot left by the join loop; skipped when no numbers remain.
    if (fixedValue.length() > 0) {
      fixedValue = fixedValue.substring(1);
    }

    SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putString("FixedValue", fixedValue);
    // commit writes synchronously, so the value is saved before the caller continues.
    editor.commit();

  }

  /**
   * Paints the 45 grid buttons from fixedValue and installs toggle listeners, with tag 1 meaning
   * selected. Matching on ".n." rather than n means 1 is not found inside ".11." or ".21.".
   */
  private void refreshButton() {

    Button btnMk;
    String textColor;

    for (int i = 1; i <= 45; i++) {

      btnMk = (Button) findViewById(getResources().getIdentifier("btnMark" + String.valueOf(i), "id", getPackageName()));
      textColor = "#FF4081";

      if (fixedValue.contains("." + String.valueOf(i) + ".")) {

        btnMk.setTag(1);

        btnMk.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
        textColor = "#FFFFFF";

      } else {

        btnMk.setTag(0);

        btnMk.setBackgroundResource(R.drawable.round_button_dlg_lottoball);

      }

      btnMk.setTextColor(Color.parseColor(textColor));
      btnMk.invalidate();

      // 버튼별 클릭 이벤트 추가
      btnMk.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

          Button btnClk;

          if ((int) v.getTag() == 0) {

            v.setTag(1);
            btnClk = (Button) v;

            btnClk.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
            btnClk.setTextColor(Color.parseColor("#FFFFFF"));

            // Appends ".n." only when it is absent, so a number is never stored twice.
            if (fixedValue.contains("." + btnClk.getText().toString() + ".")) {
              return;
            }
            fixedValue = fixedValue + "." + btnClk.getText().toString() + ".";

          } else {

            v.setTag(0);
            btnClk = (Button) v;

            btnClk.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
            btnClk.setTextColor(Color.parseColor("#FF4081"));

            // Removal runs only when the token is present; replaceAll then deletes ".n.", e.g.
            // ".7..12." loses 7 and becomes ".12.".
            if (fixedValue.contains("." + btnClk.getText().toString() + ".")) {

            } else {
              return;
            }
            fixedValue = fixedValue.replaceAll("[.]" + btnClk.getText().toString() + "[.]", "");
          }
        }

      });
    }
  }

  // 전면광고객체
  private void doShowAdvertise () {

    // Shows the preloaded interstitial if one is held; the activity then finishes from its dismiss
    // callback.
    if (interstitialAd != null) {
      interstitialAd.show(this);
    }

  }

  /**
   * Reached from the toast path after generation and from the interstitial dismiss callback.
   */
  private void goAfterAdView() {
    finish();
  }

  /**{@inheritDoc}*/

  @Override
  public boolean onSupportNavigateUp()
  {
    onBackPressed(); // allow back key and activity to clean up when use home navigation
    return true;
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  } // onBackPressed

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.ltpr_gen);

    // The native ad request starts before the rest of the UI is set up; its result arrives
    // asynchronously.
    refreshAd();

    setSupportActionBar(((Toolbar)findViewById(R.id.toolbar))); getSupportActionBar().setDisplayHomeAsUpEnabled(true);  getSupportActionBar().setDisplayShowHomeEnabled(true);

    btnGen = (Button) findViewById(R.id.btnGenLottoNumber);
    // Disabled with a loading label until setup completes at the end of onCreate.
    btnGen.setEnabled(false);
    btnGen.setText("번호생성 로딩중...\n잠시만 기다려주세요.");
    btnGen.setBackgroundResource(R.drawable.round_button_lottoball_new_disable);
    btnGen.invalidate();

    // LottoDatabase
    lottoDb = new LottoDatabase(this);
    // Kept open for the life of the activity and closed in onDestroy.
    lottoDb.open();

    // 조합개수 SPINNER
    spnCnt = (Spinner) findViewById(R.id.spnCnt);

    // Consuming every touch stops the spinner's own dropdown from opening; popCnt's dialog is
    // shown instead, debounced through lastClickTime.
    spnCnt.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        if(SystemClock.elapsedRealtime() - lastClickTime < 1500){
          return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        popCnt();

        return true;

      }
    });

    spnCnt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Styles the visible selection text grey at 15sp; the child can be null before the spinner
        // is laid out.
        if (parent != null && parent.getChildAt(0) != null) {
          ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#9E9E9E"));
          ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
      }
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);

    // Restores the last generated count, default "5".
    spnCnt.setSelection(findSpinnerIndex(spnCnt, pref.getString("createdGameCount", "5")));

    fixedValue = pref.getString("FixedValue", "");

    fixedValue = fixedValue.trim();
    // Converts the stored form back to editing form: "7.12" doubles each dot to "7..12", then
    // gains outer dots to become ".7..12.". An empty value stays empty.
    if ((fixedValue.isEmpty())||(fixedValue.equals(""))) {

    } else {
      fixedValue = fixedValue.replaceAll("[.]", "..");
      fixedValue = "." + fixedValue + ".";
    }

    refreshButton();

    btnGen = (Button) findViewById(R.id.btnGenLottoNumber);
    btnGen.setOnClickListener(new View.OnClickListener() {

      public void onClick(View view) {

        if(SystemClock.elapsedRealtime() - lastClickTime < 1500){
          return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        btnGen.setEnabled(false);
        btnGen.setText("번호 생성 중 ...");
        btnGen.setBackgroundResource(R.drawable.round_button_lottoball_new_disable);
        btnGen.invalidate();

        // getNum and doSave run in this order so fixedValue first reflects the grid and is then
        // persisted; afterwards it is in stored form, e.g. "7.12", which the split below parses.
        LtprGen.this.getNum();
        doSave();

        // fixed 랜덤번호 요청
        fixedNumbers.clear();

        if (fixedValue.trim().length() > 0) {

          // Splitting on runs of dots handles both forms, e.g. "7.12" and ".7..12." both give 7
          // and 12 apart from empty tokens.
          String[] token = fixedValue.split("[.]+");

          for (int i = 0; i < token.length; i++) {

            try {

              if ((token[i].isEmpty()) || (token[i].equals(""))) {

              } else {

                fixedNumbers.add(Integer.parseInt(token[i]));

              }

            } catch (NumberFormatException e) {

            }
          }
        }

        int intFixedCnt = fixedNumbers.size();

        // Every game from this click shares one sequence number, one above the database's current
        // maximum.
        int maxNumberSeq = lottoDb.getMaxNumberSeq() + 1;
        int miNo = 1;
        int miKind = 3;

        String lotCreDate = "";
        String lotCreOpt = "";

        try {

          gameCount = Integer.parseInt(
                  spnCnt.getItemAtPosition(
                          spnCnt.getSelectedItemPosition()
                  ).toString()
          );

        } catch (NumberFormatException e) {

          gameCount = 5;
        }

        SimpleDateFormat curDate = new SimpleDateFormat("yyyyMMdd");

        // k runs from 1 to gameCount, so seedOffset is 0 for the first game and gameCount - 1 for
        // the last.
        for(int k=1; k<=gameCount; k++) {

          gameNumbers.clear();

          seedTime = System.currentTimeMillis();
          seedOffset = (long) (k-1);

           // Three cases by how many fixed numbers are picked: exactly six are used as they are;
           // fewer are topped up randomly, so with none all six are random; more than six are
           // shuffled and six kept.
           if (intFixedCnt == 6) {

              for(int i=0; i<intFixedCnt; i++) {
                  gameNumbers.add(fixedNumbers.get(i));
              }

            } else if (intFixedCnt < 6) {

              // 고정수가 6개 미만일 경우
              for(int i=0; i<intFixedCnt; i++) {
                  gameNumbers.add(fixedNumbers.get(i));
              }

              for(int i=intFixedCnt; i < 6; i++){
                  // Each draw excludes numbers already in the game, so the six are distinct. All
                  // draws in one game pass the same seed, and since randomUniqueNumber reseeds on
                  // every call they walk the same sequence, each returning the first value not yet
                  // taken.
                  gameNumbers.add(randomUniqueNumber(1, 45, gameNumbers, seedTime + seedOffset));
              }

            } else if (intFixedCnt > 6) {

              // 고정수가 6개 초과일 경우
              for(int i=0; i<intFixedCnt; i++) {
                  gameNumbers.add(fixedNumbers.get(i));
              }

              shufflePool.clear();

              for(int i=0; i < gameNumbers.size(); i++) {
                  shufflePool.add(gameNumbers.get(i));
              }

              // Shuffled twice, each time with a fresh generator seeded from nanoTime.
              Long tSeed = System.nanoTime();
              Random rand = new Random(tSeed);

              Collections.shuffle(shufflePool, rand);

              tSeed = System.nanoTime();
              rand = new Random(tSeed);

              Collections.shuffle(shufflePool, rand);

              gameNumbers.clear();

              for(int i=0; i < 6; i++) {
                  gameNumbers.add(shufflePool.get(i));
              }

            }

          // Sorting puts the six values in ascending order before they are inserted.
          Collections.sort(gameNumbers);

          lottoDb.insertNumbers(0, maxNumberSeq, miNo, miKind, gameNumbers.get(0), gameNumbers.get(1), gameNumbers.get(2), gameNumbers.get(3), gameNumbers.get(4), gameNumbers.get(5), 1, Long.toString(seedTime), Long.toString(seedOffset));

        } // for

          // Records the generation date as yyyyMMdd, option 1 and the game count; onCreate and
          // onResume read the count back for the spinner.
          lotCreDate = curDate.format(Calendar.getInstance().getTime());
          lotCreOpt = "1";

          SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);

          SharedPreferences.Editor editor = pref.edit();

          // Fix 번호 생성 계산조건 저장하는 부분임
          editor.putString("LotCreDate", lotCreDate);
          editor.putInt("LotCreOpt", Integer.parseInt(lotCreOpt));
          editor.putString("createdGameCount", String.valueOf(gameCount));
          editor.commit();

          Handler handle = new Handler();
          // After one second the button is re-enabled and the persisted run counter advances.
          handle.postDelayed(new Runnable() {

            @Override
            public void run() {

              btnGen.setEnabled(true);
              btnGen.setText("로또번호 생성");
              btnGen.setBackgroundResource(R.drawable.round_button_lottoball_new);

              // 클릭 3번째에 전면광고 등장
              SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
              int userClickCount = pref.getInt("userClickCount", 0) + 1 ;

              SharedPreferences.Editor editor = pref.edit();

              editor.putInt("userClickCount", userClickCount);
              editor.commit();

                // On the third run the counter returns to 0 and the interstitial is attempted;
                // otherwise a toast is shown and the activity finishes.
                if(userClickCount >= 3) {

                  SharedPreferences.Editor resetEditor = pref.edit();

                  resetEditor.putInt("userClickCount", 0);
                  resetEditor.commit();

                  doShowAdvertise();

                } else {

                  AppUtils.showBottomToast(getApplicationContext(), "로또번호가 생성 되었습니다");
                  goAfterAdView();

                    }

            } // run

          }, 1000); // handle

      }

    });

    // Loaded once here so it can be ready by the third generation.
    loadInterstitial();

    // Enabled only after the listeners and the saved state are in place.
    btnGen.setEnabled(true);
    btnGen.setText("로또번호 생성");
    btnGen.setBackgroundResource(R.drawable.round_button_lottoball_new);
    btnGen.invalidate();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.ltpr_gen, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    if (nativeAd != null) {
      nativeAd.destroy();
    }
    // Closes the database opened in onCreate.
    lottoDb.close();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {

      // The menu item goes through the button's own listener, including its debounce.
      case R.id.action_gen:
        btnGen.performClick();
        return true;

      case R.id.action_gen_clear:

        // Clearing empties fixedValue; the wrap step below does nothing for an empty string,
        // refreshButton unmarks every button and doSave stores "".
        fixedValue = "";

        fixedValue = fixedValue.trim();
        if ((fixedValue.isEmpty())||(fixedValue.equals(""))) {

        } else {
          fixedValue = fixedValue.replaceAll("[.]", "..");
          fixedValue = "." + fixedValue + ".";
        }

        refreshButton();
        doSave();

        return true;

      default:
        return super.onOptionsItemSelected(item);

    }

  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs after onCreate as well, reloading the count and fixed numbers from prefs and repainting
    // the grid, so toggles that were never saved are discarded on return.
    SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);

    spnCnt.setSelection(findSpinnerIndex(spnCnt, pref.getString("createdGameCount", "5")));

    fixedValue = pref.getString("FixedValue", "");

    fixedValue = fixedValue.trim();

    if ((fixedValue.isEmpty())||(fixedValue.equals(""))) {
    } else {
      fixedValue = fixedValue.replaceAll("[.]", "..");
      fixedValue = "." + fixedValue + ".";
    }

    refreshButton();

  }

  /**
   * Draws from a Random seeded with seedTime until a value outside excludingNumbers appears.
   * nextInt(max - min + 1) + 1 yields 1 to 45 for the call here with min 1 and max 45. The same
   * seed always gives the same sequence, and the loop ends only once an unused value turns up.
   */
  public int randomUniqueNumber(int min, int max, ArrayList<Integer> excludingNumbers, Long seedTime){

    Random rand = new Random(seedTime);
    int uniqueRandomNumber=0;

    while(true){
      uniqueRandomNumber = rand.nextInt(max - min + 1) + 1;

      if(!excludingNumbers.contains(uniqueRandomNumber)){
        break;
      }
    }

    return uniqueRandomNumber;

  }  // randomUniqueNumber

  /**
   * Loads one interstitial into interstitialAd; the reference is cleared on load failure, once
   * shown, or when showing fails, so each loaded ad is shown at most once.
   */
  public void loadInterstitial() {

    InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        interstitialAd = null;
      }

      @Override
      public void onAdLoaded(InterstitialAd loadedAd) {

        interstitialAd = loadedAd;

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
          @Override
          public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();

            // 전면을 닫자마자 하게 될 일을 여기서 ~ -_-

            interstitialAd = null;

            // Closing the ad finishes the activity, as the toast path does.
            goAfterAdView();

          }

          /**
           * Called when fullscreen content failed to show.
           */
          @Override
          public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            interstitialAd = null;
          }

          @Override
          public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            interstitialAd = null;
          }

        });

      }

    });

  }

}
