// Stand-in for the Google Mobile Ads SDK's NativeAd: only destroy; the stand-in never creates one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();
}
