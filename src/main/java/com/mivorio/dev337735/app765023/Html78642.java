/*
 * Shows a bundled HTML page in a WebView, along with an ad banner, a refresh menu item and
 * geolocation permission handling. onCreate sets up the WebView and its two clients, then picks
 * what to load: a page named in the launching intent, saved WebView state, or a default URL from
 * resources. NavigationWebViewClient sends each navigation either to the WebView or to another
 * app, depending on the scheme. It also sets pageLoading and the refresh spinner, which
 * onCreateOptionsMenu reads too. PermissionWebChromeClient keeps a geolocation prompt in
 * geoCallback/geoOrigin while a runtime permission request is open, and onRequestPermissionsResult
 * completes and clears it.
 */
package com.mivorio.dev337735.app765023;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html78642 extends MivorioActivity {


  /**
   * Static, so every instance of this activity shares one helper; isAdEnabled asks it with the key
   * "none".
   */
  private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();


  @Override
  protected final boolean isDetailActivity() {
    return false;
  }

  @Override
  public final String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityType() {
    return "HTML Archive";
  }


  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Html78642_activity_title);
  }


  @Override
  protected final boolean isAdEnabled() {
    return adHelper.isEnabled(this, "none");
  }

  @Override
  protected final void setContentLayout() {
    setContentView(R.layout.webview_main);
  }


  /**
   * Does nothing until onCreateOptionsMenu has set refreshItem, which is why that method repeats
   * this call when a page is already loading.
   */
  protected final void startRefreshAnimation() {
    if (refreshItem != null) {
      MenuItemCompat.setActionView(refreshItem, new ProgressBar(this));
    }
  }


  /**
   * -1 means not resolved yet; onCreate replaces it with this class's position in
   * activity_000_classes, or leaves -1 if the class is not listed.
   */
  int activityIndex = -1;

  @Override
  public void onBackPressed() {
    super.onBackPressed();

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs only while unresolved. Example: if the package name is "a.b" and entry 2 of the array
    // is "Html78642", then a class named "a.b.Html78642" gets index 2.
    if (activityIndex == -1) {
      String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
      String currentClassName = getClass().getName();
      String namespacePrefix = getPackageName() + ".";
      int foundIndex = -1;
      for (int i = 0, n = classNames.length; i < n; i++) {
        if (currentClassName.equals(namespacePrefix + classNames[i])) {
          foundIndex = i;
          break;
        }
      }
      activityIndex = foundIndex;
    }

    setActivityTitle(R.string.Html78642_activity_title);
    String url = getString(R.string.Html78642_webview_content);
    LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);

    // Creates the sync manager that onPause, onResume and onPageFinished later fetch with
    // getInstance().
    CookieSyncManager.createInstance(this);

    webView = (WebView) findViewById(R.id.webView1);
    webView.setWebChromeClient(new PermissionWebChromeClient());
    // With the field's initial value of false, this is skipped and the chrome client denies every
    // location prompt at once.
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new NavigationWebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);
    // Mixed-content mode and third-party cookies can only be set from Lollipop on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    // zoomEnabled drives all the zoom and viewport settings together, but the on-screen zoom
    // buttons stay hidden even when pinch zoom is on.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
    // Hands each download to another app through ACTION_VIEW with the reported MIME type; if no
    // app accepts it, the URL opens in a browser instead.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(url), mimetype);
        try {
          startActivity(i);
        } catch (ActivityNotFoundException ex) {
          DeviceCapabilities.openInBrowser(webView.getContext(), url);
        }
      }
    });

    String loadPage = "";
    Intent i = getIntent();
    if (i != null) {
      loadPage = i.getStringExtra("com.mivorio.dev337735.app765023.NAVIGATION_PAGE");
    }
    if (loadPage != null && !loadPage.equals("")) {
      String requestedUrl = "file:///android_asset/Html78642" + loadPage;
      webView.loadUrl(requestedUrl);
    } else {
      if (savedInstanceState != null) {
        webView.restoreState(savedInstanceState);
      } else {
        webView.loadUrl(url);
      }
    }

    // Loads the banner into contentAdLayout after the WebView is set up.
    AdBanner.load(this, adContainer, AdConfig.AdSize.CONTENT);
  }

  /**
   * Stays null until the options menu is inflated; everything that uses it checks for null first.
   */
  MenuItem refreshItem;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.webview_options_menu, menu);
    refreshItem = menu.findItem(R.id.refresh);
    // A page may have started loading before the menu existed, when startRefreshAnimation could do
    // nothing, so the spinner is shown here.
    if (pageLoading) {
      startRefreshAnimation();
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first steps through the WebView's history; the activity handles it only when there is
    // no page to go back to.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.refresh:
        if (webView != null) {
          webView.reload();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pauses the WebView before cookie syncing stops; onResume restarts both in the same order.
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
  }

  /**
   * Looks the method up by name and calls it without arguments; if it is missing or fails, the
   * exception is swallowed and the call is simply skipped.
   */
  private void invokeWebViewMethod(String methodName) {
    if (webView == null) {
      return;
    }


    try {
      WebView.class.getMethod(methodName).invoke(webView);
    } catch (NoSuchMethodException ex1) {
      // Ignore
    } catch (IllegalAccessException ex1) {
      // Ignore
    } catch (InvocationTargetException ex1) {
      // Ignore
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only applies the result when a location prompt is waiting; otherwise this case falls into
    // the default handling.
    switch (requestCode) {
      case LOCATION_PERMISSION_REQUEST_CODE:
        if (geoCallback != null && geoOrigin != null) {
          boolean permissionGranted = false;
          // Grants only if there is at least one result and every result is granted. An empty
          // array counts as denied, and [GRANTED, DENIED] gives false.
          if (grantResults.length > 0) {
            permissionGranted = true;
            for (int result : grantResults) {
              if (result != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                break;
              }
            }
          }
          // The last argument, false, asks the WebView not to remember the decision, so the origin
          // is asked again next time.
          geoCallback.invoke(geoOrigin, permissionGranted, false);
          // Cleared so that a later result with the same request code is not applied to a callback
          // that has already been answered.
          geoCallback = null;
          geoOrigin = null;
          return;
        }
        // No pending geolocation request: fall through to the default handling
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Stores the WebView history in the bundle that onCreate restores when no page extra is given.
    webView.saveState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();


  }

  @Override
  protected void onStop() {
    super.onStop();


  }
  WebView webView;
  private int unusedIndex = -1;

  /**
   * When true, links that are not local leave the WebView and open in a browser; its initial value
   * keeps them in the WebView.
   */
  private boolean externalLinkMode = false;

  private boolean pageLoading = false;

  private boolean geolocationEnabled = false;

  private boolean zoomEnabled = true;

  /**
   * Matched in onRequestPermissionsResult to recognise the location request made by the chrome
   * client.
   */
  private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

  private static String[] locationPermissions = new String[]{
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
  };

  /**
   * Kept, together with geoOrigin, from the prompt until the dialog or onRequestPermissionsResult
   * answers it.
   */
  private GeolocationPermissions.Callback geoCallback = null;

  private String geoOrigin = null;

  private final class NavigationWebViewClient extends WebViewClient {

    /**
     * The last URL this client handled or passed on; handleUrl uses it in place of about:blank.
     */
    String lastUrl = "";

    @Override
    public final void onLoadResource(WebView view, String url) {

    }

    /**
     * Records the URI in lastUrl before trying, returns true only when startActivity succeeded,
     * and on any exception shows errorMessage unless it is 0.
     */
    private boolean launchIntent(String action, Uri uri, int errorMessage) {
      boolean opened = false;
      lastUrl = uri.toString();
      try {
        Intent intent = new Intent(action, uri);
        startActivity(intent);
        opened = true;
      } catch (Exception e) {
        if (errorMessage != 0) {
          Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
      }
      return opened;
    }

    /**
     * Returns true when the URL has been dealt with here, so the WebView must not load it, and
     * false to let the WebView load it. Action URIs and the special schemes are checked before
     * externalLinkMode, so they go to other apps whatever that flag is.
     */
    private boolean handleUrl(WebView view, Uri uri) {
      boolean handled = true;

      String scheme = uri.getScheme();
      String stringValue = uri.toString();
      if (UriInfo.isActionUri(uri)) {
        if (!DeviceCapabilities.handleActionUri(Html78642.this, uri)) {
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriInfo.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
        }
        lastUrl = uri.toString();
      } else if ("tel".equals(scheme)) {
        // Each scheme is rewritten with its own UriRewriter flags before being handed to a
        // matching app; a failure shows that scheme's toast.
        launchIntent(Intent.ACTION_DIAL, UriRewriter.rewrite(uri, UriRewriter.standardFlags | UriRewriter.TRIM | UriRewriter.STRIP_SPACES | UriRewriter.DROP_FRAGMENT), R.string.dialer_not_available);
      } else if ("mailto".equals(scheme)) {
        launchIntent(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, UriRewriter.standardFlags | UriRewriter.TRIM | UriRewriter.DROP_FRAGMENT), R.string.no_email_clients_configured);
      } else if ("geo".equals(scheme)) {
        launchIntent(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, UriRewriter.standardFlags | UriRewriter.TRIM | UriRewriter.DROP_FRAGMENT), R.string.no_app_found_to_open_map_location);
      } else if ("market".equals(scheme)) {
        launchIntent(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, UriRewriter.marketFlags | UriRewriter.TRIM | UriRewriter.STRIP_SPACES | UriRewriter.DROP_FRAGMENT), R.string.no_app_found_to_open_market_link);
      } else if ("vnd.youtube".equals(scheme)) {
        launchIntent(Intent.ACTION_VIEW, UriRewriter.toBrowsableUri(uri), R.string.no_app_found_to_open_url);
      } else if (externalLinkMode) {
        Uri browserUri = null;
        try {
          if (UriInfo.isLocalUri(uri)) {
            lastUrl = stringValue;
            handled = false;
          } else {
            browserUri = UriRewriter.toBrowsableUri(uri);
            String browserUrl = browserUri.toString();
            try {
              DeviceCapabilities.openInBrowser(view.getContext(), browserUrl);
            } catch (ActivityNotFoundException ex1) {
              Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            lastUrl = browserUrl;
          }
        } catch (Exception ex1) {
          if (UriInfo.isLocalUri(uri)) {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriInfo.formatForDisplay(UriInfo.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
            lastUrl = stringValue;
          } else if (browserUri != null) {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriInfo.toDisplayString(browserUri)), Toast.LENGTH_SHORT).show();
            lastUrl = browserUri.toString();
          } else {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriInfo.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
            lastUrl = stringValue;
          }
        }
      } else if ("file:///android_asset/webkit/".equals(stringValue)) {
        handled = false;
      } else if ("about:blank".equalsIgnoreCase(stringValue)) {
        // Instead of about:blank, go back to the last known URL: if its scheme is one handled
        // above, pass it through this method again, otherwise load it in the WebView.
        Uri lastUri = Uri.parse(lastUrl);
        boolean unsupportedScheme = false;
        if (lastUri != null) {
          String lastScheme = lastUri.getScheme();
          unsupportedScheme = (
            "mivorio".equals(lastScheme) ||
              "tel".equals(lastScheme) ||
              "mailto".equals(lastScheme) ||
              "geo".equals(lastScheme) ||
              "market".equals(lastScheme) ||
              "vnd.youtube".equals(lastScheme));
        }
        if (unsupportedScheme) {
          handleUrl(view, lastUri);
        } else {
          view.loadUrl(lastUrl);
        }
      } else {
        lastUrl = stringValue;
        handled = false;
      }
      return handled;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A null or empty URL is swallowed: returning true means nothing is loaded.
      if (url == null || url.equals("")) {
        lastUrl = url;
        return true;
      }
      return handleUrl(view, Uri.parse(url));
    }

    /**
     * The API 24 overload receives a Uri directly; both overloads share handleUrl.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return handleUrl(view, request.getUrl());
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      // pageLoading lets a menu created later still show the spinner.
      pageLoading = true;
      startRefreshAnimation();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
      // Removes the spinner and syncs cookies after each finished page.
      pageLoading = false;
      if (refreshItem != null) {
        MenuItemCompat.setActionView(refreshItem, null);
      }

      CookieSyncManager.getInstance().sync();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String url) {
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String requestUrl) {
      return super.shouldInterceptRequest(webView, requestUrl);
    }
  }

  /**
   * Handles database quota requests and geolocation prompts for the WebView.
   */
  private final class PermissionWebChromeClient extends WebChromeClient {
    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
      // Grants twice the estimated size, so a 5 MB estimate becomes a 10 MB quota.
      quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      if (!geolocationEnabled) {
        callback.invoke(origin, false, false);
        return;
      }

      // Allows at once only when both the fine and the coarse location permissions are already
      // granted.
      if (android.support.v4.content.ContextCompat.checkSelfPermission(Html78642.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
        android.support.v4.content.ContextCompat.checkSelfPermission(Html78642.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        // Allow geolocation
        callback.invoke(origin, true, false);
      } else {
        // Kept so that the dialog listeners or onRequestPermissionsResult can answer the prompt
        // later.
        geoCallback = callback;
        geoOrigin = origin;
        // When the system asks for an explanation, a dialog is shown first: OK requests the
        // permissions, while Cancel or dismissing the dialog denies.
        if (ActivityCompat.shouldShowRequestPermissionRationale(Html78642.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
          ActivityCompat.shouldShowRequestPermissionRationale(Html78642.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
          String message = getString(R.string.location_permission_request);
          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                  geoCallback.invoke(geoOrigin, false, false);
                  break;
                case DialogInterface.BUTTON_POSITIVE:
                  ActivityCompat.requestPermissions(Html78642.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
                  break;
              }
            }
          };
          DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
              geoCallback.invoke(geoOrigin, false, false);
            }
          };
          AlertDialog.Builder builder = new AlertDialog.Builder(Html78642.this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener);
          builder.setOnCancelListener(cancelListener);
          builder.create()
            .show();
        } else {
          // No explanation is needed, so the permissions are requested directly.
          ActivityCompat.requestPermissions(Html78642.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
        }
      }
    }
  }
}
