package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client of the web screens (mode 0 FaqActivity, 1 GuideActivity, 2 NoticeActivity): web
 * pages (http, https) stay in the screen's WebView; other links (tel:, mailto:, market:, ...) are
 * handed to the app that takes them.
 */
public final class ExternalLinkClient extends WebViewClient {
    public final Activity host;
    public final int mode;

    public ExternalLinkClient(Activity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        try {
            host.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
