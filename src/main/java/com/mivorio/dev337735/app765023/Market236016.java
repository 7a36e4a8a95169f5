/*
 * Opens the store link held in the Market236016_sublink resource. Device checks in
 * DeviceCapabilities choose one of three branches, and each branch builds a primary URL plus a
 * fallback for openUrl. Analytics events are recorded after each branch, and a screen name is sent
 * and flushed every time.
 */
package com.mivorio.dev337735.app765023;

import android.content.Context;
import android.widget.Toast;

public class Market236016 {


  
  public void runIntent(Context activity) {
    String url = activity.getApplicationContext().getResources().getString(R.string.Market236016_sublink);

    if (DeviceCapabilities.isAmazonDevice()) {
      String appId = DeviceCapabilities.toAmazonAppPath(url);
      // An empty conversion result cannot form a link, so a toast is shown instead.
      if (appId.length() > 0) {
        String appUrl = "amzn://apps/" + appId;
        String fallbackUrl = "http://www.amazon.com/gp/mas/dl/" + appId;

        DeviceCapabilities.openUrl(activity, appUrl, fallbackUrl);
        AnalyticsHelper.trackEventWithCategory("Market", appUrl, null);
        AnalyticsHelper.trackEvent("Market", "Amazon");
        AnalyticsHelper.initFlurry();
      } else {
        Toast.makeText(activity, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
      }
    } else if (DeviceCapabilities.isSamsungDevice()) {
      String samsungUrl = DeviceCapabilities.toSamsungUrl(activity, url);
      // A null or empty conversion result makes this branch skip silently, with no toast.
      if (samsungUrl != null && !samsungUrl.equals("")) {
        DeviceCapabilities.openUrl(activity, samsungUrl, samsungUrl);
        AnalyticsHelper.trackEventWithCategory("Market", samsungUrl, null);
        AnalyticsHelper.trackEvent("Market", "Samsung Apps");
        AnalyticsHelper.initFlurry();
      }
    } else {
      String finalUrl = "market://" + url;
      String fallbackUrl;
      if (url.startsWith("details?") || url.startsWith("developer?")) {
        fallbackUrl = "http://play.google.com/store/apps/" + url;
      } else if (url.startsWith("dev?")) {
        fallbackUrl = "https://play.google.com/store/apps/" + url;
      } else {
        fallbackUrl = "http://play.google.com/store/" + url;
      }

      DeviceCapabilities.openUrl(activity, finalUrl, fallbackUrl);
      AnalyticsHelper.trackEventWithCategory("Market", finalUrl, null);
      AnalyticsHelper.trackEvent("Market", "Google Play");
      AnalyticsHelper.initFlurry();
    }

    // Runs after every branch, including the ones that opened nothing.
    AnalyticsHelper.sendScreenName("Market");
    AnalyticsHelper.flush();
  }
}
