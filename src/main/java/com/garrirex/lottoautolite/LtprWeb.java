package com.garrirex.lottoautolite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Shows the URL saved under "goWebUrl" with a native ad; only policy pages load inside the
 * WebView.
 */
public class LtprWeb extends AppCompatActivity {
  private WebView webView;
  private LinearLayout progressLayout;

  // Native Ads
  private NativeAd nativeAd;

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ltpr_web);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    loadNativeAd();

    webView = (WebView) findViewById(R.id.webView);

    progressLayout = (LinearLayout) findViewById(R.id.progrBar);

    // 로딩 중에는 진행 표시를 보이고, 100% 가 되면 webView 를 보인다.
    WebChromeClient webChromeClient = new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
        // The page is hidden on each progress update and shown only at 100, so a half-loaded page
        // is never shown.
        webView.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        if (progress == 100) {
          webView.setVisibility(View.VISIBLE);
          progressLayout.setVisibility(View.INVISIBLE);
        }
      }
    };

    webView.setWebChromeClient(webChromeClient);
    webView.setVisibility(View.INVISIBLE);        // 안보이게 닫아버림
    progressLayout.setVisibility(View.INVISIBLE);

    // sharedPreferences 설정
    SharedPreferences sp = getSharedPreferences("myPref", MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // SyncStart is reset to 0 whenever this screen opens; commit() writes synchronously before the
    // page loads.
    editor.putInt("SyncStart", 0);
    editor.commit();

    loadUrlFromPrefs();
  }

  private void loadUrlFromPrefs() {
    SharedPreferences sp = getSharedPreferences("myPref", MODE_PRIVATE);

    String strUrl = sp.getString("goWebUrl", "");   // key:goWebUrl , Value:URL, 없으면 빈 문자열
    setTitle(sp.getString("goWebTitle", "도움말 / 새소식"));   // key:goWebTitle , Value:제목, 없으면 도움말 / 새소식

    // With no saved URL the WebView is never loaded and stays invisible.
    if (!strUrl.trim().isEmpty() && !strUrl.trim().equals("")) {        // 빈값이나 공백이 아니면,
      // The old document is cleared first so earlier content does not flash before the new URL
      // loads.
      webView.loadUrl("javascript:document.open();" + "document.close();");   // 웹 페이지 다 닫아버림

      webView.setWebViewClient(new LinkWebViewClient());


      // getSettings() 메소드 설정  WebSettings 객체를 반환해줌 , getSettings() 로 한번에 가능
      WebSettings webSettings = webView.getSettings();

      webSettings.setJavaScriptEnabled(true);

      webSettings.setSupportZoom(true);                 // 줌 지원
      webSettings.setBuiltInZoomControls(true);         // 내장 줌 기능 사용 (핀치 줌)
      webSettings.setDisplayZoomControls(false);        // ZoomControl(-,+) 비활성화 ,아예 UI 아주 없애버림

      webView.loadUrl(strUrl);
    }
  }

  // 정책 페이지 주소는 WebView 에서 열고, 그 외에는 외부 브라우저에서 열기
  private class LinkWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning false keeps policy URLs inside the WebView; every other URL goes to an external
      // app, and true stops the WebView from loading it.
      if (url.startsWith("https://lotto.example/policy/") == true) {
        return false;
      }
      try {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(it);
      } catch (ActivityNotFoundException e) {
      }
      return true;
    }
  }

  /** Populates a {@link NativeAdView} object with data from a given {@link NativeAd}. */
  private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
    // Set the media view.

    MediaView mediaView = adView.findViewById(R.id.ad_media);
    adView.setMediaView(mediaView);
    mediaView.setOnHierarchyChangeListener(
        new ViewGroup.OnHierarchyChangeListener() {
          @Override
          public void onChildViewAdded(View parent, View child) {
            // Media images added into the MediaView adjust their bounds to keep their aspect
            // ratio.
            if (child instanceof ImageView) {
              ((ImageView) child).setAdjustViewBounds(true);
            }
          }

          @Override
          public void onChildViewRemoved(View parent, View child) {
          }
        });

    // Set other ad assets.
    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
    adView.setBodyView(adView.findViewById(R.id.ad_body));
    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
    adView.setPriceView(adView.findViewById(R.id.ad_price));
    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

    // The headline and media content are guaranteed to be in every NativeAd.

    // 헤드라인 문자에 자동으로 개행문자 넣기
    String tempText = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");

    ((TextView) adView.getHeadlineView()).setText(tempText);
    ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);

    adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

    // These assets aren't guaranteed to be in every NativeAd, so it's important
    // to check before trying to display them.
    if (nativeAd.getBody() == null) {
      adView.getBodyView().setVisibility(View.INVISIBLE);
    } else {
      adView.getBodyView().setVisibility(View.VISIBLE);
      ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

      // u200B = 넓이 0 문자
      // 글자마다 넣어주어야 Ellipsize 가 된다.
      tempText = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");

      ((TextView) adView.getBodyView()).setText(tempText);
      ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
    }

    if (nativeAd.getCallToAction() == null) {
      adView.getCallToActionView().setVisibility(View.INVISIBLE);
    } else {
      adView.getCallToActionView().setVisibility(View.VISIBLE);
      ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
    }

    MediaContent mediaContent = nativeAd.getMediaContent();

    mediaView.setVisibility(View.VISIBLE);

    // The icon starts hidden and is shown only when it replaces narrow media.
    adView.getIconView().setVisibility(View.GONE);

    // 미디어 비율이 0.8 미만이면 미디어 대신 아이콘을 보인다.
    if (mediaContent.hasVideoContent() == true) {
      if (nativeAd.getIcon() != null) {
        if (mediaContent.getAspectRatio() < 0.8) {
          mediaView.setVisibility(View.GONE);
          ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
          adView.getIconView().setVisibility(View.VISIBLE);
        }
      }
    }

    // Price and star rating are always hidden on this screen.
    adView.getPriceView().setVisibility(View.GONE);
    adView.getStarRatingView().setVisibility(View.GONE);

    if (nativeAd.getAdvertiser() == null) {
      adView.getAdvertiserView().setVisibility(View.GONE);
    } else {
      ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
      adView.getAdvertiserView().setVisibility(View.VISIBLE);
    }

    // This method tells the Google Mobile Ads SDK that you have finished populating your
    // native ad view with this native ad.
    adView.setNativeAd(nativeAd);
  }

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
        nativeAd = loadedAd;

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameAdsHolder);
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_web, null);

        populateAdView(loadedAd, adView);

        frameLayout.removeAllViews();
        frameLayout.addView(adView);
      }
    });

    VideoOptions videoOptions =
        new VideoOptions.Builder()
            .setStartMuted(true)
            .build();

    NativeAdOptions options = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

    builder.withNativeAdOptions(options);

    AdLoader adLoader =
        builder
            .withAdListener(
                new AdListener() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError loadAdError) {
                  }
                })
            .build();

    adLoader.loadAd(new AdRequest.Builder().build());
  }

  @Override
  public void onDestroy() {
    if (nativeAd != null) {
      nativeAd.destroy();
    }

    // 캐시 삭제
    try {
      // The app cache directory is cleared both on pause and on destroy; a failure is only logged.
      AppUtils.clearCache(this);
    } catch (Exception e) {
      e.printStackTrace();
    }

    super.onDestroy();
  }

  @Override
  public void onPause() {
    // 캐시 삭제
    try {
      AppUtils.clearCache(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onPause();
  }
}
