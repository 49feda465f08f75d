/*
 * Shows a web page for feedback, the privacy policy or the terms, chosen by the intent's "type"
 * extra, with a title bar and a back button. When a network is available, it sets up the WebView
 * with JavaScript and DOM storage and exposes this activity to the page as closeInfoMessage so the
 * page can close it. It also routes resource and page events through CreativeInfoManager and loads
 * the URL; the feedback URL is built from the server config plus app and user details. Without a
 * network, it hides the WebView and shows an error view instead.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import network.ServerConfig;
import app.sysmon.ActivityUtil;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.facebook.R;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

public class JfeedbackActivity extends Activity {
    private String url;
    WebView webView;

    /**
     * Returns true only when an active network exists and reports itself available; a missing
     * ConnectivityManager counts as offline.
     */
    public boolean isNetworkAvailable() {
        Context context = getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from page JavaScript as closeInfoMessage.closeInfoMessageAction(...), on a WebView
     * background thread. Any message containing "close", such as "close_page", finishes the
     * activity.
     */
    @JavascriptInterface
    public void closeInfoMessageAction(String message) {
        if(message.contains("close")) {
            finish();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window.FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        String type ="";
        Intent intent = getIntent();
        TextView textView = findViewById(R.id.title);
        if(intent != null){
            type =  intent.getStringExtra("type");
            // contactUs sets only the title here; its URL is built later, and only when online.
            switch (type) {
                case "contactUs":
                    textView.setText("FeedBack");
                    break;
                case "privacy":
                    textView.setText("Privacy Policy");
                    url = "https://www.gamemaker.example/privacyus.html";
                    break;

                case "terms":
                    textView.setText("Terms of Service");
                    url = "https://www.gamemaker.example/serviceus.html";
                    break;
            }
        }

        View backButton = findViewById(R.id.webview_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });




        webView = findViewById(R.id.webView);
        // All WebView settings and the page load happen only when online.
        if (isNetworkAvailable()) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setAlpha(1f);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Exposes this activity's @JavascriptInterface methods to the page under the name
            // closeInfoMessage.
            webView.addJavascriptInterface(this, "closeInfoMessage");
            // Each callback passes the event, and for requests the default response, to
            // CreativeInfoManager, and returns what it returns.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView webView, String url) {
                    super.onLoadResource(webView, url);
                    CreativeInfoManager.onResourceLoaded("org.coco2dx", webView, url);
                }


                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    CreativeInfoManager.onWebViewPageFinished("org.coco2dx", webView, url);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                    return CreativeInfoManager.onWebViewResponseWithHeaders("org.coco2dx", view, request, super.shouldInterceptRequest(view, request));
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                    return CreativeInfoManager.onWebViewResponse("org.coco2dx", view, url, super.shouldInterceptRequest(view, url));
                }
            });
            // Cached copies are used even when expired; the network is used only when no cached
            // copy exists.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            if("contactUs".equals(type)) {
                String bid = ActivityUtil.getAppPackageName(JfeedbackActivity.this);
                String distinctId = GlDataManager.thinking.distinctId();

                String version = ActivityUtil.getAppVersionName(JfeedbackActivity.this);
                String language = ActivityUtil.getLanguageTag(JfeedbackActivity.this);
                // The feedback page receives the package name, analytics distinct id, language tag
                // and version name as query parameters.
                url = ServerConfig.scheme + ServerConfig.host + ServerConfig.path +"/feedbackI18N/?bid=" + bid + "&distinct_id=" + distinctId + "&language=" + language + "&version=" + version;

            }
            webView.loadUrl(url);

        }else{
            webView.setVisibility(View.GONE);

            View networkError = findViewById(R.id.networkerror);
            networkError.setVisibility(View.VISIBLE);
        }

        // The banner is closed whether or not the page loads.
        AppActivity.closeBanner();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        DetectTouchUtils.activityOnTouch("org.coco2dx", motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent keyEvent) {
        // The back key first steps back through WebView history, then closes the activity.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        } else if (this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            finish();
            return true;
        }
    }
}
