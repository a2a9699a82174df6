// Stand-in for the Beizi ad SDK's inner ad class com.beizi.ad.NativeAd, not served by any
// registry. The app only names the class (to give it an AutoSize design size).
package com.beizi.ad;

public class NativeAd {
}
