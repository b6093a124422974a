/*
 * Opens the bank payment page for the StartPayment passed in the intent extras and hands the
 * outcome back to the caller. onCreate reads the extras and configures the WebView. onStart then
 * loads the page once, using ConfigStore to choose between a GET in the WebView, a GET in an
 * external app, or a POST through an HTML page the payment generates. While the page runs,
 * PaymentWebViewClient keeps navigation inside the WebView and launches intent: links for a
 * result; onActivityResult copies that result to this activity's caller and finishes. A launch
 * flagged as coming from the browser returns at once instead.
 */
package com.valdelix.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdelix.models.KeyValueItem;
import com.valdelix.models.StartPayment;
import com.khalilAbadBeheshti.mobilebank.R;

import app.core.ConfigStore;
import app.core.Logger;
import app.core.ToastHelper;

import java.net.URISyntaxException;

/**
 * Shetab module activity using WebView Client
 *
 */
public class ShetabActivity extends BaseActivity {
    public static final String TAG = ShetabActivity.class.getSimpleName();

    private StartPayment payment;
    private WebView webView;
    private TextView addressView;
    private ProgressBar progressBar;
    /**
     * Set after a successful load so that later onStart calls, such as on return from a launched
     * app, do not load the page again.
     */
    private boolean loaded;
    private boolean launchedFromBrowser;

    private void setupWebView() {
        webView = findViewById(R.id.web_view);
        addressView = findViewById(R.id.text_view);
        progressBar = findViewById(R.id.progress_bar);

        // Ensure JavaScript & Cookies are enabled
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // Ensure links open within the application
        webView.setWebViewClient(new PaymentWebViewClient());

        // Disable zooming by user
        webView.getSettings().setBuiltInZoomControls(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Animated progress exists only from Android N on; older versions set the value
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    progressBar.setProgress(newProgress, true);
                }else {
                    progressBar.setProgress(newProgress);
                }

                // The bar is hidden once loading reaches 100 and is not shown again in this class.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Block mixed content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored and the payment page stays open; with data, the result
        // code and data are passed on unchanged.
        if (data != null) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shetab);

        readExtras();
        setupWebView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (loaded) {
            return;
        }

        try {
            KeyValueItem requestMethod = ConfigStore.get("BankPageRequestMethod");
            KeyValueItem builtInWebview = ConfigStore.get("BuiltInWebview");

            // Only the exact value "get" selects the GET path; any other value, or a missing
            // entry, falls through to the POST page.
            if (requestMethod != null && requestMethod.getValue().equals("get")) {
                // On the GET path the BuiltInWebview entry must exist; if it is missing, the call
                // throws and the catch below turns that into an error toast.
                if (builtInWebview.getValue().equals("1")) {
                    // Bank page is requested using HTTP GET method
                    webView.loadUrl(payment.getBankUrl());

                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payment.getBankUrl()));
                    startActivity(intent);
                }
            }
            else {
                // Bank page is requested using HTTP POST method
                String html = payment.getDynamicRedirectionPage();
                // The HTML from the payment is loaded directly as page content, without any URL
                // being fetched first.
                webView.loadData(html, "text/html", "UTF-8");
            }

            loaded = true;
        }
        catch (Exception exp) {
            // After any failure loaded stays false, so the next onStart tries the load again.
            exp.printStackTrace();
            ToastHelper.showToast(this, "خطا در ارسال اطلاعات به درگاه بانک", false);
        }
    }

    void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // payment stays null when this extra is absent, and the load in onStart then fails
            // into the error toast.
            payment = (StartPayment)extras.getSerializable("start_payment");
            launchedFromBrowser = extras.getBoolean("launched_from_browser");

            if (launchedFromBrowser) {
                // A browser launch returns result code 1 with the incoming intent and finishes;
                // onCreate still goes on to set up the WebView.
                setResult(1, getIntent());
                finish();
            }
        }
    }

    /**
     * WebView client responsible for Shetab payment.
     */
    private class PaymentWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Pages may send the user to another app through intent: URLs, which the WebView
            // cannot load itself.
            if (url.startsWith("intent:")) {
                // Handle intent:// URI scheme
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // Only browsable apps, or this screen's own return from the bank, open from the page
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setSelector(null);
                        if (!new ComponentName(context, ShetabActivity.class).equals(intent.getComponent()))
                            intent.setComponent(null);
                        // Loading stops before the intent is launched, so the WebView does not go
                        // on trying to open the intent URL.
                        view.stopLoading();
                        PackageManager packageManager = context.getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            // Launched for a result under request code 620; whatever comes back
                            // goes through onActivityResult.
                            startActivityForResult(intent, 620);
                        }
                        else {
                            // No Activity found to handle this Intent
                            ToastHelper.showToast(getApplicationContext(), "No Activity Found", false);
                            // With no app able to handle the intent, the screen closes after the
                            // toast.
                            finish();
                        }
                    }
                }
                catch (URISyntaxException exp) {
                    // A malformed intent URL is only logged, and the page is left as it was.
                    Logger.error(TAG, "Can't resolve intent://");
                }
            }
            else {
                // Any other URL is shown in the address line as soon as it starts loading.
                addressView.setText(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.error(TAG, "WebView received error: " + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the request, so the page with the certificate problem is not
            // loaded.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            // Both overloads end in the string version, so newer and older WebView callbacks
            // behave the same.
            return shouldOverrideUrlLoading(webView, url.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keep every redirect inside the WebView.
            Logger.info(TAG, "WebView is redirecting to " + url);
            // Returning true tells the WebView the URL was handled here, after loadUrl has started
            // it in the same view.
            webView.loadUrl(url);
            return true;
        }
    }
}
