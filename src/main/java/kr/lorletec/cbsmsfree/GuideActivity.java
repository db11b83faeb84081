/*
 * Shows a guide page in a zoomable WebView, with a back button handled by ViewClickHandler.
 * onCreate enables JavaScript, sets ExternalLinkClient with code 1 as the page client, and loads
 * the page. Only onCreate logs a screen_view; there is no onResume override here.
 */
package kr.lorletec.cbsmsfree;

import util.BundleBuilder;

import app.listeners.ExternalLinkClient;
import app.listeners.ViewClickHandler;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

public class GuideActivity extends AppCompatActivity {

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
        setContentView(R.layout.guide_activity);
        overridePendingTransition(0, 0);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = BundleBuilder.of(FirebaseAnalytics.Param.SCREEN_NAME, "GuideScreen", FirebaseAnalytics.Param.SCREEN_CLASS, "GuideActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

        ImageView imgGuideBack = (ImageView) findViewById(R.id.ivGuideBack);
        TextView title = (TextView) findViewById(R.id.tvGuideTitle);

        imgGuideBack.setOnClickListener(new ViewClickHandler(6, GuideActivity.this));

        WebView webView = (WebView) findViewById(R.id.guideWebView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pinch zoom is turned on while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Code 1 distinguishes this screen's client from FaqActivity's, which uses code 0.
        webView.setWebViewClient(new ExternalLinkClient(GuideActivity.this, 1));
        webView.loadUrl("https://www.service.example/app/guide.php");
    }
}
