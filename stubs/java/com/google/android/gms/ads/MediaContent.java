// Stand-in for the Google Mobile Ads SDK, which is not served here: only what the app calls.
// The test ad's media: a still image, no video.
package com.google.android.gms.ads;

public class MediaContent {
    public boolean hasVideoContent() {
        return false;
    }

    /**
     * The ratio is fixed at 1 here, while the SDK gives the media's own ratio.
     */
    public float getAspectRatio() {
        return 1f;
    }
}
