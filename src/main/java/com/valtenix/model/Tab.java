/*
 * Bundles one WebView with its clients and a ProxyWebView that wraps it. Build tabs through
 * createTab, because loadUrl and both client setters call straight into mWebView and need it set.
 */
package com.valtenix.model;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtenix.widget.ProxyWebView;

public class Tab {
	
	private WebView mWebView;
	
	private WebViewClient mWebViewClient;
	
	private WebChromeClient mChromeClient;
    
	public static Tab createTab(Context context){
		Tab tab = new Tab();
		tab.mWebView = new WebView(context);
		// The proxy wraps this exact WebView; setmWebView later replaces only the field and leaves
		// the proxy unchanged.
		tab.mProxyWebView = new ProxyWebView(tab.mWebView);
		return tab;
	}
	
	private ProxyWebView mProxyWebView;
	
	public void loadUrl(String url){
		mWebView.loadUrl(url);
	}

	public WebView getmWebView() {
		return mWebView;
	}

	public void setmWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}

	public WebViewClient getmWebViewClient() {
		return mWebViewClient;
	}

	public void setmWebViewClient(WebViewClient mWebViewClient) {
		this.mWebViewClient = mWebViewClient;
		// Stores the client and installs it on the current WebView right away.
		mWebView.setWebViewClient(mWebViewClient);
	}

	public WebChromeClient getmChromeClient() {
		return mChromeClient;
	}

	public void setmChromeClient(WebChromeClient mChromeClient) {
		this.mChromeClient = mChromeClient;
		// Like the WebViewClient setter, this keeps the client and installs it on the current
		// view.
		mWebView.setWebChromeClient(mChromeClient);
	}
	
}
