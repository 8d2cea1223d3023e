// Stand-in for Google Mobile Ads AdMobAdapter (play-services-ads not available here): only names the ad network
// whose extras bundle a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
