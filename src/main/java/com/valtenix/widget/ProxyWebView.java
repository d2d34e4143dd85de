/*
 * Wraps a supplied WebView, turning on zoom controls, wide-viewport overview layout, automatic
 * image loading and cache-first loading. It installs an inner client that keeps navigation inside
 * the view and forwards each page start and finish to an optional listener. HTML strings are
 * shown, or the view is hidden, depending on whether there is content.
 */
package com.valtenix.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

public class ProxyWebView {

    boolean handleBack = true;
    public WebView webView;

    public ProxyWebView(WebView webView) {
        this.webView = webView;

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Cached copies are used even when stale; the network is used only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new ProxyWebViewClient());
    }

    public void interceptScrollerView(ScrollView view) {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only on ACTION_UP is the enclosing ScrollView told not to intercept; every other
                // action lets it intercept again. Returning false leaves the event to the
                // WebView's own handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.requestDisallowInterceptTouchEvent(true);
                } else {
                    view.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    public void loadString(String data) {
        if (!TextUtils.isEmpty(data)) {
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            webView.setVisibility(View.VISIBLE);
        } else {
            // Null or empty content hides the view instead of rendering a blank page.
            webView.setVisibility(View.GONE);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    public class ProxyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load each link itself.
            return false;
        }

        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            if (mWebListner != null) {
                mWebListner.onStarted(url);
            }
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebListner != null) {
                mWebListner.onFinished(url);
            }
        }
    }

    public void setWebListner(WebViewListner webListner) {
        mWebListner = webListner;
    }

    /**
     * The inner client reads this at each callback, so a listener set after construction still
     * receives later page events.
     */
    WebViewListner mWebListner;
    public interface WebViewListner {
        public void onFinished(String url);
        public void onStarted(String url);
    }
}
