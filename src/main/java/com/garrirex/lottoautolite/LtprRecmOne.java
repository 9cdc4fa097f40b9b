/*
 * Activity that draws one set of six lottery numbers, stores it through LottoDatabase and shows it
 * as six coloured ball buttons. onCreate opens the database first, then shows the next round
 * number taken from the winning summary, and only then calls generateNumbers, which needs the open
 * database. Fixed numbers saved in shared preferences go into the set first; random picks fill the
 * rest, or a shuffle trims the set to six. A native ad is requested in parallel and replaces the
 * ivImage placeholder when it arrives. onDestroy releases the ad and closes the database.
 */
package com.garrirex.lottoautolite;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class LtprRecmOne extends AppCompatActivity {

    /**
     * These lists are static, so they are shared by every instance of this activity.
     * generateNumbers clears each one before use, so values never carry over between draws.
     */
    private static ArrayList<Integer> picked = new ArrayList<>();
    private static ArrayList<Integer> fixedNumbers = new ArrayList<>();
    private static ArrayList<Integer> pool = new ArrayList<Integer>();

    // 타이머용 클릭 저장 시간을 위한 변수
    private long mLastClickTime = 0;
    /**
     * Holds the normalised FixedValue preference, or "" when none is set; only generateNumbers
     * reads it.
     */
    private String fixedValue;
    private LottoDatabase mLtprRecord;
    private NativeAd nativeAd;

    /**
     * Reads the fixed numbers and builds a six-number set: fixed numbers first, then random fill
     * or a trimmed shuffle. It sorts the set, inserts it under the next sequence number and
     * displays it. mLtprRecord must already be open.
     */
    private void generateNumbers() {
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        String numList = pref.getString("FixedValue", "").trim();

        //공백만 있거나, 빈 값이면 기존 파라미터 비우고 실행
        if (numList.isEmpty() || numList.equals("") == true) {
            fixedValue = "";
        } else {
            // Example: "3.17.40" becomes ".3..17..40.". Splitting on runs of dots then gives "",
            // "3", "17", "40". The empty piece is skipped below, and pieces that are not integers
            // are dropped by the NumberFormatException catch.
            numList = numList.replaceAll("[.]", "..");
            numList = "." + numList + ".";
            fixedValue = numList;
        }

        fixedNumbers.clear();

        if (fixedValue.length() > 0 == true) {
            String[] intStr = fixedValue.split("[.]+");
            for (int i = 0; i < intStr.length; i++) {
                try {
                    if (intStr[i].isEmpty() == true || intStr[i].equals("") == true) {
                        continue;
                    } else {
                        fixedNumbers.add(Integer.parseInt(intStr[i]));      // 문자를 고정수 리스트에 저장
                    }
                } catch (NumberFormatException e) {
                }
            }
        }

        int fixedSize = fixedNumbers.size();
        int gameCount = 1;
        // The new row takes one more than the highest stored sequence number.
        int nextSeq = mLtprRecord.getMaxNumberSeq() + 1;

        // gameCount is 1, so this loop runs once and diff is 0; the seed passed to randomUnique is
        // just the current time in milliseconds.
        for (int num = 1; num <= gameCount; num++) {
            picked.clear();
            Long temSeed = System.currentTimeMillis();
            Long diff = (long) (num - 1);


            // 고정수 부터 추가
            for (int i = 0; i < fixedSize; i++) {
                picked.add(fixedNumbers.get(i));
            }

            // 6개를 채운다.
            if (fixedSize < 6) {
                // 6개 까지 남은수 채우기
                for (int i = fixedSize; i < 6; i++) {
                    // Each call reseeds with the same value, so the draws come from the same
                    // sequence. Each call returns the first value not already in picked, which
                    // includes the fixed numbers and the earlier fills.
                    picked.add(randomUnique(1, 45, picked, (temSeed + diff)));
                }
            } else if (fixedSize > 6) {     // 고정수가 6개 보다 크면 Shuffle 해서 앞에서 6개를 번호로 정한다.
                // With more than six fixed numbers, picked holds all of them. They are copied to
                // pool, shuffled twice with nanoTime seeds, and the first six are kept. When there
                // are exactly six, neither branch runs and the fixed numbers are used as they are.
                pool.clear();

                for (int i = 0; i < picked.size(); i++) {
                    pool.add(picked.get(i));
                }

                long seed = System.nanoTime();
                Collections.shuffle(pool, new Random(seed));

                seed = System.nanoTime();
                Collections.shuffle(pool, new Random(seed));

                picked.clear();
                for (int i = 0; i < 6; i++) {
                    picked.add(pool.get(i));
                }
            }

            // Sorted ascending before storing and display, so picked.get(0) is the smallest
            // number.
            Collections.sort(picked);

            // 데이터 저장하기
            mLtprRecord.insertNumbers(0, nextSeq, 1, 3, picked.get(0), picked.get(1), picked.get(2),
                    picked.get(3), picked.get(4), picked.get(5), 1, Long.toString(temSeed), Long.toString(diff));
        }
        // After the single pass, picked holds the stored set, so the screen shows exactly what was
        // saved.
        showNumbers(picked);
    }

    /**
     * Requires at least six entries in picked. Each button's text is parsed back to an int to
     * choose its colour.
     */
    private void showNumbers(ArrayList<Integer> picked) {
        Button btnN1 = (Button) findViewById(R.id.btnN1);
        Button btnN2 = (Button) findViewById(R.id.btnN2);
        Button btnN3 = (Button) findViewById(R.id.btnN3);
        Button btnN4 = (Button) findViewById(R.id.btnN4);
        Button btnN5 = (Button) findViewById(R.id.btnN5);
        Button btnN6 = (Button) findViewById(R.id.btnN6);

        btnN1.setText(String.valueOf(picked.get(0)));
        btnN2.setText(String.valueOf(picked.get(1)));
        btnN3.setText(String.valueOf(picked.get(2)));
        btnN4.setText(String.valueOf(picked.get(3)));
        btnN5.setText(String.valueOf(picked.get(4)));
        btnN6.setText(String.valueOf(picked.get(5)));

        setBallBackground(btnN1, Integer.parseInt(btnN1.getText().toString()));
        setBallBackground(btnN2, Integer.parseInt(btnN2.getText().toString()));
        setBallBackground(btnN3, Integer.parseInt(btnN3.getText().toString()));
        setBallBackground(btnN4, Integer.parseInt(btnN4.getText().toString()));
        setBallBackground(btnN5, Integer.parseInt(btnN5.getText().toString()));
        setBallBackground(btnN6, Integer.parseInt(btnN6.getText().toString()));
    }

    /* Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.                          광고 여는 ( 틀 )에다가
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));      // 버튼 뷰
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline and media content are guaranteed to be in every NativeAd.
        // 헤드라인 문자에 자동으로 개행문자 넣기
        String tempText = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");

        ((TextView) adView.getHeadlineView()).setText(tempText);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        // The SDK guarantees a headline and media content, so they are set without null checks.
        // The optional assets below are checked one by one.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());          //사진

        // These assets aren't guaranteed to be in every NativeAd, so it's important
        // to check before trying to display them.
        if (nativeAd.getBody() == null) {     // 바디  "Take advantage of..."
            // Body and call-to-action use INVISIBLE, so they keep their space when absent. Icon,
            // price, stars and advertiser use GONE and collapse.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            tempText = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");

            ((TextView) adView.getBodyView()).setText(tempText);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null) {         //버튼 텍스트 "Install"
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        MediaContent mediaContent = nativeAd.getMediaContent();           // 사진

        if (nativeAd.getIcon() == null) {              // App Icon
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {              // $8.5
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStarRating() == null) {             // 4.5 *****
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {             // Advertiser
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);           // 완료하면 컨텐트 -> 광고틀에 삽입
    }


    /**
     * Requests one native ad with video starting muted. The load callback fills the AdsHolder
     * frame. The failure listener does nothing, so the ivImage placeholder stays visible when no
     * ad loads.
     */
    private void loadNativeAd() {
        // Instantiate a AdLoader.Builder object and pass in your Ad Unit ID.
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd loadedAd) {
                // OnNativeAdLoadedListener implementation.
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                boolean isDestroyed = false;
                // isDestroyed() exists only from API 17. On older versions the ad is always kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isDestroyed = isDestroyed();
                }
                if (isDestroyed) {
                    loadedAd.destroy();
                    return;
                }

                // You must call destroy on old NativeAds when you are done with them,
                // otherwise you will have a memory leak.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                // Only one ad is held at a time; the previous one is destroyed before the new one
                // is stored, and onDestroy releases whichever is current.
                nativeAd = loadedAd;

                //광고넣기
                ImageView adBanner = (ImageView) findViewById(R.id.ivImage);
                // The placeholder image is hidden only once a real ad is available.
                adBanner.setVisibility(View.GONE);

                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.AdsHolder);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_home, null);
                populateAdView(loadedAd, adView);

                // The frame is cleared first, so a later load replaces the old ad view instead of
                // stacking a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions options = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(options);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder()
                .build());
    }


    /**
     * Maps the number to a ball drawable in bands: 1–10, 11–20, 21–30, 31–40 and 41–45. Example:
     * 27 gets lottoball3.
     */
    private void setBallBackground(Button btn, int number) {
        if (number >= 1 && number <= 10) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball1);
        } else if (number >= 11 && number <= 20) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball2);
        } else if (number >= 21 && number <= 30) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball3);
        } else if (number >= 31 && number <= 40) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball4);
        } else if (number >= 41 && number <= 45) {
            btn.setBackgroundResource(R.drawable.circle_button_lottoball5);
        } else {    // 에러 0 이나 46 이상
            // Any value outside 1–45, such as a fixed number saved out of range, falls here.
            btn.setBackgroundResource(R.drawable.circle_button_lottoball6);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // 툴바 backbutton 누를때 반응
        onBackPressed();
        return true;
    }

    /**
     * Draws r.nextInt(end) + 1, a value from 1 to end, where end = max - min + 1. With min 1 and
     * max 45 that is 1–45. It keeps drawing until the value is not in picked. The result depends
     * only on the seed and the contents of picked.
     */
    public int randomUnique(int min, int max, ArrayList<Integer> picked, Long temSeed) {
        Random r = new Random(temSeed);
        int end = max - min + 1;

        while (true) {
            int n = r.nextInt(end) + 1;

            if (!picked.contains(n)) {
                return n;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() follows super.onBackPressed(), so the activity closes even when the back press
        // is handled elsewhere.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_recmone);

        setTitle("추천번호 생성결과");

        loadNativeAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mLtprRecord = new LottoDatabase(this);
        mLtprRecord.open();

        TextView txtTopText = (TextView) findViewById(R.id.txtTopText);
        // Example: a summary starting "1100m" gives winSeq "1100", and the title shows round 1101.
        // Without an "m", the fixed "000" text is shown instead.
        String winningNumbers = mLtprRecord.getWinningSummary(); // 로또당첨번호 정보 가져오기 (m 으로 구분, 첫 값이 회차)

        if (winningNumbers.contains("m")) {
            String[] winnumList = winningNumbers.split("[m]+");
            String winSeq = winnumList[0];
            int nextTime = Integer.parseInt(winSeq) + 1;

            txtTopText.setText("제 " + String.valueOf(nextTime) + " 회 로또예상번호");
        } else {
            txtTopText.setText("제 000 회 로또예상번호");
        }

        Button btnGenLottoNumber = (Button) findViewById(R.id.btnGenLottoNumber);
        btnGenLottoNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1.5초 이내 중복 클릭 무시
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                // Taps less than 1500 ms after the last accepted tap return early, so a double tap
                // calls finish only once.
                mLastClickTime = SystemClock.elapsedRealtime();
                finish();
            }
        });

        // Runs only after mLtprRecord is opened above, because generateNumbers reads and writes
        // through it.
        generateNumbers();

    }       // create

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Closes the database opened in onCreate, after the ad is released.
        mLtprRecord.close();
        super.onDestroy();
    }
}
