/*
 * A Tencent X5 WebView that can scroll to the end of its content. The constructor installs a
 * client which, each time a page starts loading, injects a JavaScript function that scrolls the
 * document to its full height. Native code can instead call scrollToBottom, which scrolls by the
 * view's own vertical range.
 */
package com.syrino.ecs_c04.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BottomWebView extends WebView {
    public BottomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWebViewClient();
    }


    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This only defines actionFromNativeWithParam in the page's global scope and does
                // not run it, so a later javascript: call must invoke it.
                view.loadUrl("javascript:\n" +
                        "function actionFromNativeWithParam() {\n" +
                        "window.scrollTo(0, (document.documentElement.scrollHeight));\n" +
                        "};\n");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
    }

    public void scrollToBottom() {
        computeVerticalScrollRange();
        scrollTo(0, computeVerticalScrollRange());
    }
}
