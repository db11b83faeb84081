package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.callbacks.ListenerAdapter;
import app.listeners.SmsStats;
import app.listeners.SubscriptionTask;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The subscribe screen; billing is unavailable here, so it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    @After
    public void unpaid() {
        SmsStats.subscribed = false;
        SmsStats.pendingNumber = "";
    }

    static int vis(SubscribeActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void screenOpensAndAPurchaseAttemptEndsUnpaid() throws Exception {
        SubscribeActivity a = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        assertEquals(View.VISIBLE, vis(a, R.id.sub_basic_1m));
        assertEquals(View.VISIBLE, vis(a, R.id.sub_premium_12m));
        assertEquals(View.GONE, vis(a, R.id.sub_premium_active));
        a.findViewById(R.id.sub_premium_1m).performClick();
        AccountTest.await(() -> ShadowToast.getLatestToast() != null);
        System.out.println("purchase attempt: " + ShadowToast.getTextOfLatestToast());
        assertFalse(SmsStats.subscribed);
        assertEquals("no", AccountTest.prefs().getString("subscribe", "no"));
        assertEquals(View.VISIBLE, vis(a, R.id.sub_premium_1m));
    }

    @Test
    public void aSubscriberSeesTheActiveMarkerOfTheirPlan() {
        SmsStats.subscribed = true;
        SmsStats.pendingNumber = "premium";
        SubscribeActivity a = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        assertEquals(View.GONE, vis(a, R.id.sub_premium_3m));
        assertEquals(View.VISIBLE, vis(a, R.id.sub_premium_active));
        assertEquals(View.VISIBLE, vis(a, R.id.sub_basic_3m));
    }

    @Test
    public void playAnswersDriveTheScreen() throws Exception {
        SubscribeActivity a = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        a.purchaseListener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        assertEquals("결제를 취소하셨습니다", ShadowToast.getTextOfLatestToast());
        assertFalse(SmsStats.subscribed);

        // an owned basic subscription, as the purchases query reports it
        Purchase owned = new Purchase("{\"productIds\":[\"basic_sub\"],\"purchaseToken\":\"t\",\"purchaseState\":0}", "");
        new ListenerAdapter(9, a.purchaseListener).onQueryPurchasesResponse(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(owned));
        new SubscriptionTask(a.purchaseListener, 1).run();
        assertEquals(View.GONE, vis(a, R.id.sub_basic_12m));
        assertEquals(View.VISIBLE, vis(a, R.id.sub_basic_active));
        assertEquals(Boolean.TRUE, SmsStats.subscribed);

        a.findViewById(R.id.sub_restore).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());
        assertNotNull(store);
    }
}
