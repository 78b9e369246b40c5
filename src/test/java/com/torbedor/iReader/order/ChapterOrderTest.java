package com.torbedor.iReader.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.torbedor.iReader.AppStart;
import com.torbedor.iReader.ServerRule;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.cache.DownloadTaskManager;
import com.torbedor.iReader.online.OnlineBookManager;
import com.vellelor.iReader.one_HUANGTUBAYE.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * J5: a chapter asked for while the shelf is in front goes through the store's order step; the
 * order reply reaches the shelf, whose payment answers unpaid unless the test's own call pays.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterOrderTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        putBook(77);
        AppStart.launch(null);
        // Chapter tasks of an earlier test of this class stay in the app's queue.
        DownloadTaskManager.getInstance().stopAll();
    }

    /** A serial book of the store: chapters 1 and 2 free, 3 to 5 to be ordered. */
    private void putBook(int id) throws Exception {
        server.put("books/" + id + "/book.properties", "name=Serial\nstate=N\nversion=1\npaid=3,4,5\nsmsAddress=10661234\nprice=2\n");
        for (int i = 1; i <= 5; i++) {
            server.put("books/" + id + "/" + i + ".txt", "Chapter " + i + "\nThe text of chapter " + i + ".\n");
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void paidChapterGoesThroughTheOperatorPaymentAndStaysUnbought() throws Exception {
        // The store takes this book's orders through the operator's VAC payment.
        server.put("books/77/order.properties", "vacCode=V77\ncpId=C1\ncpCode=CC1\nappId=A1\ncustomCode=CU1\n"
                + "callbackUrl=" + server.address("/vac") + "\ncompany=Co\ngame=Reader\nphone=0\nmoney=2\nbuyStr=B77\n"
                + "vacPay=true\notherPays=false\nloginName=reader\n");
        String chapPath = DownloadTaskManager.getInstance().requestChapter(77, 2, 0);

        String unpaid = APP.getString(R.string.order_unpaid_tip);
        assertTrue("the shelf says the chapter was not paid for: " + toast(), AppStart.await(() -> unpaid.equals(toast())));
        assertFalse(OnlineBookManager.getInstance().isOrdered(77));
        assertFalse(new File(chapPath).exists());
    }

    @Test
    public void smsOrderIsPaidOnlyWhenItsMessageWentOut() throws Exception {
        // Book 78's order is a chain of SMS: the next address is tried ConfirmWait s after a failure.
        putBook(78);
        server.put("books/78/order.properties", "SmsAddress=10661234 10665678\nSmsContent=B78C4 B78C4\nConfirmWait=1\n");
        DownloadTaskManager.getInstance().requestChapter(78, 3, 0);

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertTrue("the order step sends the order SMS", AppStart.await(() -> sms.getLastSentTextMessageParams() != null));
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals("10661234", sent.getDestinationAddress());
        assertEquals("B78C4", sent.getText());
        assertFalse("nothing is paid before the SMS went out", OnlineBookManager.getInstance().isOrdered(78));

        sent.getSentIntent().send(APP.getAppContext(), 1, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowSmsManager.TextSmsParams retry = sms.getLastSentTextMessageParams();
        assertEquals("10665678", retry.getDestinationAddress());

        // The test's own "sent" report is what pays.
        retry.getSentIntent().send(APP.getAppContext(), Activity.RESULT_OK, new Intent());
        assertTrue("a paid order marks the book ordered", AppStart.await(() -> OnlineBookManager.getInstance().isOrdered(78)));
    }

    @Test
    public void paidChapterFetchedAheadWaitsForItsOrder() throws Exception {
        DownloadTaskManager.getInstance().requestChapter(77, 4, 1);

        String needed = APP.getString(R.string.order_needed_tip);
        assertTrue("the shelf says the chapter must be bought: " + toast(), AppStart.await(() -> needed.equals(toast())));
        assertEquals(1, DownloadTaskManager.getInstance().getOrderState(77));
    }
}
