/*
 * Shows a help page in a WebView, with a back button handled by ViewClickHandler. onCreate loads
 * the page with JavaScript enabled and lets ExternalLinkClient handle navigation. A screen_view
 * event is logged in onCreate and again in each onResume, so the first display records two events,
 * "FaqScreen" and then "Faq".
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.ExternalLinkClient;
import app.listeners.ViewClickHandler;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

public class FaqActivity extends AppCompatActivity {

    public FirebaseAnalytics analytics;

    @Override
    public final void finish() {
        super.finish();
        // Placed after super.finish() so the closing animation is removed.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);
        overridePendingTransition(0, 0);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "FaqScreen", FirebaseAnalytics.Param.SCREEN_CLASS, "FaqActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        ImageView imgFaqBack = (ImageView) findViewById(R.id.ivFaqBack);
        imgFaqBack.setOnClickListener(new ViewClickHandler(5, FaqActivity.this));

        WebView webView = (WebView) findViewById(R.id.faqWebView);
        // Enables JavaScript for the loaded page, which WebView leaves off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        // ExternalLinkClient is built with this activity and code 0, which is how it tells this
        // screen apart from GuideActivity's code 1.
        webView.setWebViewClient(new ExternalLinkClient(FaqActivity.this, 0));
        webView.loadUrl("https://www.service.example/app/faq.php");
    }

    @Override
    public final void onResume() {
        super.onResume();

        Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "Faq", FirebaseAnalytics.Param.SCREEN_CLASS, "FaqActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
