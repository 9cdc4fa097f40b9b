/*
 * Shows a lotto number recommendation screen, draws the numbers from pools fetched from a server,
 * and shows native and interstitial ads. onCreate opens LottoDatabase for the title, starts a
 * native ad request and an interstitial load, and disables the generate button. Either outcome of
 * the native ad request starts WinRecmLoadTask. That task sends the stored "trver" to the server,
 * stores the returned fields in the "myPref" preferences, then draws shwc numbers from the shwv
 * pool and nshc from the nshv pool and stores them sorted through saveNumbers. The view button
 * then opens LtprRecmOne, and on every second press it first shows the interstitial when one is
 * loaded.
 */
package com.garrirex.lottoautolite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtprRecm extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; here it only supplies the winning summary used
     * to build the title.
     */
    private LottoDatabase lottoStore;
    private Button generateButton;
    /**
     * Static, so it is shared by every instance of this screen; each draw clears it, then appends
     * shwc picks followed by nshc picks.
     */
    private static ArrayList<Integer> pickedNumbers = new ArrayList();
    /**
     * Scratch list reused for both pools; it is cleared before each pool is parsed.
     */
    private static ArrayList<Integer> poolNumbers = new ArrayList<>();
    private LinearLayout genLayout;
    /**
     * Built in onPostExecute as dot-wrapped tokens such as ".3..12." and rewritten by saveNumbers
     * into the stored form "3.12".
     */
    private String savedNumbers;
    /**
     * Times from elapsedRealtime for a 1500 ms debounce on each of the three buttons; each button
     * keeps its own value.
     */
    private long lastViewClickTime = 0;
    private long lastGenerateClickTime = 0;
    private long lastBackClickTime = 0;

    /**
     * Runs when the interstitial is dismissed; finish() runs even if the start fails, so this
     * screen closes either way.
     */
    private void openRecmOne() {
        try {
            Intent intent = new Intent(LtprRecm.this, LtprRecmOne.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        finish();
    }

    /**
     * Links each asset view in the inflated layout to the ad, fills in the assets, and registers
     * the ad last with setNativeAd, after every view is populated.
     */
    private void bindNativeAd(NativeAd nativeAd,NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Zero-width spaces between characters let the headline wrap anywhere.
        String headline = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(headline);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

        // Set the media content on the media view.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        String body;
        // A missing body or call to action uses INVISIBLE, which keeps its space in the layout;
        // the icon, price, stars and advertiser use GONE, which collapses theirs.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            body = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(body);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        nativeAd.getMediaContent();

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the populated view with the native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Holds the ad currently on screen so that a replacement or onDestroy can call destroy on it.
     */
    private NativeAd nativeAd;

    /**
     * Both the success and the failure callback start WinRecmLoadTask, so the first draw waits for
     * the ad request to finish in either way.
     */
    private void loadNativeAd() {
        // Use a Builder to add listener that will be called on ad successfully loaded
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                boolean isDestroyed = false;
                // isDestroyed() exists only from API 17; on older devices the flag stays false and
                // the ad is always shown.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    isDestroyed = isDestroyed();
                }
                if (isDestroyed) {
                    nativeAd.destroy();
                    return;
                }
                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                if (LtprRecm.this.nativeAd != null) {
                    LtprRecm.this.nativeAd.destroy();
                }
                LtprRecm.this.nativeAd = nativeAd;

                // Hides the fallback image once a native ad has arrived.
                ImageView adBanner = findViewById(R.id.ivImage);
                adBanner.setVisibility(View.GONE);

                FrameLayout frameLayout =
                        findViewById(R.id.AdsHolder);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_home, null);
                bindNativeAd(nativeAd, adView);
                // Clears the holder so that only one ad view is shown after repeated loads.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

                // Starts the number draw once the ad is on screen.
                new WinRecmLoadTask().execute();

            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError) {

                // Still runs the draw on failure, so the generate button disabled in onCreate is
                // re-enabled.
                new WinRecmLoadTask().execute();

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Normalizes savedNumbers and stores it with the game count. Example: ".7..12..3." becomes
     * ".7m12m3." once each ".." is replaced by "m", then "7m12m3" once the dots are removed, then
     * the tokens 7, 12 and 3, which sort to 3, 7, 12 and are stored as "3.7.12". An empty string
     * splits to one empty token, which is skipped, so "" is stored.
     */
    private void saveNumbers(int createdGameCount) {
        savedNumbers = savedNumbers.replaceAll("[.][.]","m");
        savedNumbers = savedNumbers.replaceAll("[.]","");

        ArrayList<Integer> sortedNumbers = new ArrayList<>();
        sortedNumbers.clear();

        String[] token = savedNumbers.split("[m]+");

        for(int a=0;a<token.length;a++) {
            try {
                // Empty tokens are skipped, and tokens that are not numbers are dropped by the
                // catch.
                if (token[a].isEmpty() || token[a].equals("")) {
                } else {
                    sortedNumbers.add(Integer.parseInt(token[a]));
                }
            } catch (NumberFormatException e) {
            }
        }

        // Sorts as integers, so 12 comes after 3, unlike a string sort.
        Collections.sort(sortedNumbers);

        savedNumbers = "";
        for (int ptr = 0; ptr<sortedNumbers.size(); ptr++) {
            savedNumbers = savedNumbers + '.' + sortedNumbers.get(ptr);
        }

        if (savedNumbers.length() > 0) {
            // Drops the leading dot added by the loop above.
            savedNumbers = savedNumbers.substring(1);
        }

        SharedPreferences preferences = getSharedPreferences("myPref",
                MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("FixedValue", savedNumbers);
        // Stored as a String, while the other counts in this file use putInt, so readers must use
        // getString for this key.
        editor.putString("createdGameCount",String.valueOf(createdGameCount));

        // commit writes synchronously before the method returns.
        editor.commit();

    }

    /**
     * The toolbar up arrow behaves like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();

        return true;

    }

    /**
     * Null until loaded, after a load failure, and once the ad is shown, dismissed or fails to
     * show; the view button decides on this value.
     */
    InterstitialAd interstitialAd;

    // Interstitial Ad 로딩
    public void loadInterstitialAd() {

        // Loaded once in onCreate; nothing in this file reloads it after it has been used.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Dismissal is where the view button's path continues to
                                // LtprRecmOne.
                                interstitialAd = null;
                                // Next activity 불러오기
                                openRecmOne();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // Cleared as soon as the ad shows so that another press cannot
                                // show it again; the dismiss callback above still fires
                                // afterwards.
                                interstitialAd = null;
                            }
                        });
                    }
                });

    }

    /**
     * Back only closes this screen and opens no other activity.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_recm);

        loadNativeAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar is non-null here because setSupportActionBar was called just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        lottoStore = new LottoDatabase(this);

        lottoStore.open();

        TextView txtTopText = findViewById(R.id.txtTopText);

        String winningSummary = lottoStore.getWinningSummary();

        // The winning summary is "m"-joined with the latest round first. The title shows the next
        // round, so "1100m..." gives 1101. Without any "m", the generic title is used.
        if(winningSummary.contains("m")) {

            String[] winningNumbers = winningSummary.split("[m]+");

            // The first "m"-separated token is taken as the last drawn round.
            int lastRoundNumber = Integer.parseInt(winningNumbers[0]);

            setTitle("제 " + String.valueOf(lastRoundNumber + 1) + " 회 로또예상번호");

        } else
            setTitle("로또예상번호");

        txtTopText.setText("로또자동 행운번호");

        // Preloads the interstitial for the view button.
        loadInterstitialAd();

        // 로또게임 시작
        generateButton = findViewById(R.id.btnGenLottoNumber);
        generateButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = android.os.SystemClock.elapsedRealtime();
                // Presses less than 1.5 s after the last accepted press are ignored.
                if (currentClickTime - lastGenerateClickTime < 1500) {
                    return;
                }
                // Update the last click time
                lastGenerateClickTime = android.os.SystemClock.elapsedRealtime();
                // The task disables the button again in onPreExecute while it runs.
                new WinRecmLoadTask().execute();
            }
        });



        genLayout = (LinearLayout) findViewById(R.id.layGenLotto);

        generateButton.setVisibility(View.VISIBLE);
        // Initial state: the generate button is visible and the result buttons are hidden;
        // onPostExecute swaps them.
        genLayout.setVisibility(View.GONE);

        // Go back
        Button genBack = findViewById(R.id.btnGoBackGen);
        // Goes to LtprGen rather than the previous screen.
        genBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = android.os.SystemClock.elapsedRealtime();
                if (currentClickTime - lastBackClickTime < 1500) {
                    return;
                }
                // Update the last click time
                lastBackClickTime = android.os.SystemClock.elapsedRealtime();

                try {
                    Intent intent = new Intent(LtprRecm.this, LtprGen.class);
                    startActivity(intent);
                    // Unlike openRecmOne, finish() runs only if the start succeeds.
                    finish();
                } catch (ActivityNotFoundException e) {
                }
            }
        });


        Button viewButton = findViewById(R.id.btnViewLottoNumber);
        viewButton.setOnClickListener(v -> {
            long currentClickTime = android.os.SystemClock.elapsedRealtime();
            if (currentClickTime - lastViewClickTime < 1500) {
                return;
            }
            // Update the last click time
            lastViewClickTime = android.os.SystemClock.elapsedRealtime();

            SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
            // The counter is kept in preferences, so it persists across instances of this screen;
            // with the default 0, the first press makes it 1.
            int userRecmCount = prefs.getInt("userRecmClickCount", 0) + 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("userRecmClickCount", userRecmCount);
            editor.commit();

            // Press 1 gives a count of 1 and navigates at once. Press 2 gives 2: if an ad is
            // loaded, the count resets to 0 and the ad shows after 500 ms, and navigation happens
            // when it is dismissed. If no ad is loaded, the count is not reset, so a later press
            // shows the ad once one has loaded.
            if(userRecmCount >= 2) {

                if (interstitialAd != null) {

                    SharedPreferences preferences = getSharedPreferences("myPref",
                            MODE_PRIVATE);

                    SharedPreferences.Editor editor2 = preferences.edit();

                    editor2.putInt("userRecmClickCount", 0);

                    editor2.commit();

                    // Checked again inside the delayed run because the callbacks can clear
                    // interstitialAd during the 500 ms wait.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(interstitialAd != null) {
                                interstitialAd.show(LtprRecm.this);
                            }
                        }
                    }, 500);

                } else {
                    // No ad is ready, so this navigates directly and closes the screen.
                    Intent intent = null;
                    try {
                        intent = new Intent(this, LtprRecmOne.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    finish();
                }
            }

            else {

                // Presses below the threshold always navigate without an ad.
                Intent intent = null;
                try {
                    intent = new Intent(this, LtprRecmOne.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                finish();
            }
        });

        // Disabled until the first WinRecmLoadTask, started from the native ad callbacks,
        // finishes.
        generateButton.setEnabled(false);
        generateButton.setText("로또예상번호 생성 처리중 ...");
        generateButton.setBackgroundResource(R.drawable.round_button_recm_new_disable);
        generateButton.invalidate();

    }

    /**
     * Runs after each native ad outcome and after each accepted generate press; each run fetches
     * the data again and makes a new draw.
     */
    private class WinRecmLoadTask extends AsyncTask<String, String, JSONObject> {

        protected void onPreExecute(){
            generateButton.setEnabled(false);
            generateButton.setText("로또예상번호 생성 처리중 ...");
            generateButton.setBackgroundResource(R.drawable.round_button_recm_new_disable);
            generateButton.invalidate();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            JsonFetcher customReader = new JsonFetcher();

            SharedPreferences preferences = getSharedPreferences("myPref",
                    MODE_PRIVATE);

            // Sends the stored trver as "tr"; onPostExecute stores the trver the server returns,
            // so the next request sends the latest value.
            String trver = preferences.getString("trver", "200101010001");

            // Local-time timestamp in the form yyyyMMddHHmmss, sent as "tim".
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());

            HashMap<String, String> params = new HashMap<>();
            params.put("tr", trver);
            params.put("tim", timestamp);
            // The result is passed to onPostExecute, which handles a null result by falling back
            // to stored values.
            return customReader.fetchJson("https://lotto-server.example/calgrp/lottoautolitewinrecm.php", "GET", params);

        }

        protected void onPostExecute(JSONObject json) {

            int json_length = 0;

            if(json != null) {
                try{
                    if(json!= null){

                        // Every element writes to the same keys, so the last element's values are
                        // the ones kept.
                        JSONArray jsonArray = json.getJSONArray("lottoautolitewinrecm");

                        json_length = jsonArray.length();
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int lotseq = jsonObject.getInt("lotseq");
                            String lotdate = jsonObject.getString("lotdate");
                            String shwv = jsonObject.getString("shwv");
                            String nshv = jsonObject.getString("nshv");
                            int shwc = jsonObject.getInt("shwc");
                            int nshc = jsonObject.getInt("nshc");
                            int gmcnt = jsonObject.getInt("gmcnt");
                            String trver = jsonObject.getString("trver");

                            SharedPreferences preferences = getSharedPreferences("myPref",
                                    MODE_PRIVATE);

                            SharedPreferences.Editor editor = preferences.edit();

                            editor.putInt("lotseq", lotseq);

                            editor.putString("lotdate",lotdate);
                            editor.putString("shwv",shwv);
                            editor.putString("nshv",nshv);

                            editor.putInt("shwc", shwc);
                            editor.putInt("nshc", nshc);

                            editor.putInt("gmcnt", gmcnt);
                            editor.putString("trver", trver);

                            editor.commit();


                        }
                    }

                }
                catch (JSONException e) {
                    // On a parse error, the values from earlier elements or earlier runs stay in
                    // preferences and are used below.
                    e.printStackTrace();
                }
            }

            // Reads the values back from preferences, so a failed fetch still draws from the last
            // stored pools.
            SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);

            int lotseq = prefs.getInt("lotseq", 0);
            String lotdate = prefs.getString("lotdate", "00000000");

            String shwv = prefs.getString("shwv", "");
            String nshv = prefs.getString("nshv", "");
            int shwc = prefs.getInt("shwc", 0);
            int nshc = prefs.getInt("nshc", 0);
            int gmcnt = prefs.getInt("gmcnt", 5);
            String trver = prefs.getString("trver", "200101010001");

            // lotseq stays at its default 0 until a successful fetch has stored pool data.
            if(lotseq > 0) {

                pickedNumbers.clear();

                String sshwv = shwv.trim();

                poolNumbers.clear();

                // The pool string is read two characters at a time: "010723" gives 1, 7 and 23,
                // and a trailing single character such as the 5 in "01075" becomes its own number.
                int ptr	= 0;

                // Split the string into two-digit numbers
                while (ptr < sshwv.length()) {

                    int endIndex = 0;

                    endIndex = ptr + 2;
                    if(endIndex > sshwv.length()){
                        endIndex = sshwv.length();
                    }
                    int tmpInt = Integer.parseInt(sshwv.substring(ptr, endIndex));

                    poolNumbers.add(tmpInt);

                    ptr += 2;
                }

                long seed = System.nanoTime();
                // Shuffling and then taking the first shwc entries draws shwc distinct positions
                // from the pool; the pool must hold at least shwc numbers for get() to succeed.
                Collections.shuffle(poolNumbers,new Random(seed));
                seed = System.nanoTime();

                Collections.shuffle(poolNumbers,new Random(seed));

                for(int ptr0=0; ptr0<shwc; ptr0++) {

                    pickedNumbers.add(poolNumbers.get(ptr0));

                }

                String snshv = nshv.trim();

                poolNumbers.clear();

                ptr = 0;

                while (ptr < snshv.length()) {

                    int endIndex = 0;

                    endIndex = ptr + 2;
                    if(endIndex > snshv.length()){
                        endIndex = snshv.length();
                    }
                    int tmpInt = Integer.parseInt(snshv.substring(ptr, endIndex));

                    poolNumbers.add(tmpInt);

                    ptr += 2;
                }

                seed = System.nanoTime();
                Collections.shuffle(poolNumbers,new Random(seed));
                seed = System.nanoTime();

                Collections.shuffle(poolNumbers,new Random(seed));

                // Appends nshc picks from the second pool after the first pool's picks.
                for(int ptr0=0; ptr0<nshc; ptr0++) {

                    pickedNumbers.add(poolNumbers.get(ptr0));

                }

                savedNumbers = "";

                for (ptr = 0; ptr < pickedNumbers.size(); ptr++) {
                    // Wrapping each number in dots keeps ".1." from matching inside ".12.", so
                    // only true duplicates are dropped. For example, picks 3, 12 and 3 give
                    // ".3..12.".
                    if (!savedNumbers.contains("." + Integer.toString(pickedNumbers.get(ptr)) + ".")) {
                        savedNumbers = savedNumbers + '.' + Integer.toString(pickedNumbers.get(ptr)) + '.';
                    }
                }

                // gmcnt defaults to 5 when the server has never supplied it.
                saveNumbers(gmcnt);

                // json_length tells freshly received data apart from stored data; both messages
                // report that the numbers are ready.
                if(json_length > 0) {
                    //data has been received
                    Snackbar.make(generateButton, "로또생성이 준비 되었습니다. 생성화면 이동, 추천번호 보기에서 버튼을 선택하세요.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    //data has not been received
                    Snackbar.make(generateButton, "로또생성 작업이 준비 되었습니다. 생성화면 이동, 추천번호 보기에서 버튼을 선택하세요.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }
            } else {
                    //data has not been received
                    Snackbar.make(generateButton, "로또생성이 준비중입니다. 잠시 후 다시 받으세요. 인터넷 연결에 문제가 없는지 확인바랍니다.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
            }

            // 버튼 활성화
            generateButton.setEnabled(true);
            // The button is reset to its normal label and style, then hidden just below.
            generateButton.setText("로또예상번호 생성");
            generateButton.setBackgroundResource(R.drawable.round_button_recm_new);

            // After every run, including one without pool data, the generate button is hidden and
            // the result buttons are shown.
            generateButton.setVisibility(View.GONE);
            genLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad currently held and closes the database opened in onCreate.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        lottoStore.close();
        super.onDestroy();
    }

}
