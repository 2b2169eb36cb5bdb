/*
 * Shows one web page inside a toolbar screen. start puts the url and title into an Intent, and
 * onCreate reads them back, sets the title and loads the url into the WebView. Link taps stay in
 * the same WebView, back walks its history before closing, and the pause, resume and destroy
 * events are passed on to it.
 */
package com.zenrelix.weihui.gz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;

public class MyWebActivity extends ToolbarActivity {

    WebView webView;
    String url;

    /**
     * The extra keys "url" and "title" must match the getStringExtra calls in onCreate.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, MyWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private void setWebClient() {
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this same WebView and reports it handled, so links
                // never leave the app and each page adds to the history used by onBackPressed.
                webView.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(client);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_m);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        url = getIntent().getStringExtra("url");
        setTitleText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.web);
        WebSettings ws = webView.getSettings();
        // The wide viewport and zoom settings are applied before the first loadUrl, so the first
        // page already uses them.
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(true);
        setWebClient();
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and must not be used after this point.
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
