/*
 * A screen holding one WebView, which shows one of two pages chosen by a PageType passed as the
 * type extra: a bundled asset for Regitster and a remote help page for Help. The toolbar title
 * follows the loaded page's title, and links open inside the same WebView. Back steps through the
 * WebView's history before leaving the screen. The WebView's pause, resume and destroy follow the
 * activity lifecycle.
 */
package com.zenrelix.weihui.gz.Util;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.zenrelix.weihui.gz.R;

public class WebActivity extends ToolbarActivity {

    public enum PageType{
        Regitster,Help
    }

    WebView webView;
    WebChromeClient chromeClient;
    /**
     * Overwritten in onCreate by the "type" extra when there is one.
     */
    PageType pageType = PageType.Regitster;

    /**
     * This relies on onCreate having read the type extra into pageType and found the WebView
     * before the call.
     */
    private void loadPage(){
        switch (pageType){
            case Regitster:
                webView.loadUrl("file:///android_asset/register_protocol.html");
                break;
            case Help:
                webView.loadUrl("http://help.example/appInfo/help.html");
                break;
        }
    }

    private void setupWebViews(){
        chromeClient = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);

                setTitleText(title);
            }
        };
        webView.setWebChromeClient(chromeClient);

        WebViewClient viewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                WebActivity.this.webView.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(viewClient);
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The serializable extra is cast directly, so a sender must put a PageType value under
        // this key.
        if (getIntent().hasExtra("type"))
            pageType = (PageType)getIntent().getSerializableExtra("type");

        setContentView(R.layout.activity_web);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);

        webView = (WebView)findViewById(R.id.webview);
        // The clients are attached before loadPage, so the first page's title already reaches the
        // toolbar.
        setupWebViews();
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
