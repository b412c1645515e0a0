/*
 * Drives the history, virtual card, feedback and help screens from the home screen against the
 * server's sample users and checks what each shows and sends. history and card wait for a screen's
 * replies before returning, and tests switch user with signIn or by overwriting the stored
 * username before the screen opens. One test routes all requests through a local HttpServer acting
 * as a proxy to feed the card screen an HTML page.
 */
package com.galnenex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galnenex.R;
import com.galnenex.Utils.SharedPref;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends Screens {
    static HistoryActivity history() throws InterruptedException {
        HistoryActivity screen = fromHome(R.id.btn_history, HistoryActivity.class);
        // The balance and the list come from two separate requests, so both must have landed
        // before the screen is read.
        await(() -> !screen.txt_bal.getText().toString().isEmpty() && screen.recyc_history.getAdapter() != null);
        return screen;
    }

    static ISmartVirtualCardActivity card() throws InterruptedException {
        ISmartVirtualCardActivity screen = fromHome(R.id.btn_virtual_card, ISmartVirtualCardActivity.class);
        // Waiting for the dialog to close also covers the empty and unparseable replies, where no
        // text would change.
        await(() -> !screen.dialog.isShowing());
        return screen;
    }

    @Test
    public void historyShowsTheBalanceAndEachWithdrawalWithWhatRemained() throws Exception {
        // 6100.00 before, 5100.00 after: the 1000 withdrawn through DepositTest.request lowers the
        // balance by that amount.
        assertEquals("6100.00", history().txt_bal.getText().toString());
        // Takes the signature screen the successful request started off the queue of started
        // activities.
        shadowOf(DepositTest.request("1000")).getNextStartedActivity();
        HistoryActivity screen = history();
        assertEquals("5100.00", screen.txt_bal.getText().toString());
        View row = row(screen.recyc_history, 0);
        assertEquals("1000.00", text(row, R.id.txt_debited_amount));
        assertEquals("5100.00", text(row, R.id.txt_bal));
        assertEquals("Withdrawal from Gold Deposit", text(row, R.id.txt_desc));
        // A row with no note shows empty text.
        assertEquals("", text(row, R.id.txt_notes));
    }

    @Test
    public void historyOfAnUnknownUserShowsTheMsg() throws Exception {
        // Overwrites the stored username before the screen opens, so its requests name a user the
        // server does not know.
        SharedPref.setVal(RuntimeEnvironment.getApplication(), SharedPref.USERNAME, "nobody");
        HistoryActivity screen = fromHome(R.id.btn_history, HistoryActivity.class);
        await(() -> ShadowToast.showedToast("Unknown user"));
        // On the error msg the list gets no adapter at all, not an empty one.
        assertNull(screen.recyc_history.getAdapter());
    }

    @Test
    public void cardShowsTheNumberInFoursTheNameTheValidityAndTheBarcode() throws Exception {
        ISmartVirtualCardActivity screen = card();
        // Sixteen digits shown in four groups of four.
        assertEquals("4111 2222 3333 4444", screen.txt_cardnumber.getText().toString());
        assertEquals("ASHA KULKARNI", screen.txt_name.getText().toString());
        assertEquals("09/2029", screen.txt_valid.getText().toString());
        assertEquals(View.VISIBLE, screen.lnr_qrcode.getVisibility());
        await(() -> screen.img_barcode1.getDrawable() != null);
    }

    @Test
    public void cardNumberNotOfSixteenDigitsIsNotGrouped() throws Exception {
        signIn("dev");
        ISmartVirtualCardActivity screen = card();
        // The dev user's number is not sixteen digits long, and the screen shows it as empty text
        // rather than ungrouped.
        assertEquals("", screen.txt_cardnumber.getText().toString());
        assertEquals("03/2028", screen.txt_valid.getText().toString());
    }

    @Test
    public void userWithoutACardSeesThePlaceholders() throws Exception {
        signIn("ravi");
        ISmartVirtualCardActivity screen = card();
        // ravi has no card, so the placeholder digits and "---" stay and the barcode is hidden.
        assertEquals("XXXX XXXX XXXX XXXX", screen.txt_cardnumber.getText().toString());
        assertEquals("---", screen.txt_valid.getText().toString());
        assertEquals(View.GONE, screen.img_barcode.getVisibility());
    }

    @Test
    public void aReplyTheScreenCannotParseDismissesTheDialog() throws Exception {
        // Counts the requests that reach the local server, proving the screen asked exactly once.
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back through getAddress for the proxy.
        HttpServer down = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        down.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] page = "<html>Down for maintenance</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        down.start();
        ProxySelector before = ProxySelector.getDefault();
        // Routing every URI through this server as an HTTP proxy brings the card request here
        // without changing APIURLs.BASE_URL.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, down.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            ISmartVirtualCardActivity screen = card();
            // One request with no retry of the HTML page, and the name stays empty because nothing
            // parsed.
            assertEquals(1, asked.get());
            assertEquals("", screen.txt_name.getText().toString());
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests routed to a
            // stopped server.
            ProxySelector.setDefault(before);
            down.stop(0);
        }
    }

    static FeedbackFormActivity feedback() {
        return fromHome(R.id.btn_feedback, FeedbackFormActivity.class);
    }

    @Test
    public void feedbackShowsTheUserAndSendsTheRatingAndComment() throws Exception {
        FeedbackFormActivity screen = feedback();
        assertEquals("Asha Kulkarni", screen.edt_name.getText().toString());
        assertEquals("asha@example.com", screen.edt_email.getText().toString());
        // Tapping avg swaps it for avg_c, the pair the assertions below check.
        screen.avg.performClick();
        assertEquals(View.VISIBLE, screen.avg_c.getVisibility());
        assertEquals(View.GONE, screen.avg.getVisibility());
        // Picks a rating; without one submit stops with a toast, as the next test shows.
        screen.txt_four.performClick();
        screen.edt_comments.setText("Quick service");
        screen.submitButton(null);
        await(() -> !screen.dialog.isShowing());
        // A successful send leads back to MainActivity.
        next(screen, MainActivity.class);
    }

    @Test
    public void feedbackWithoutARatingShowsTheMsgAndStays() throws Exception {
        FeedbackFormActivity screen = feedback();
        screen.submitButton(null);
        await(() -> !screen.dialog.isShowing());
        assertEquals("Choose a rating from 1 to 5", ShadowToast.getTextOfLatestToast());
        // Not finishing shows the form stays open for a retry.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void feedbackNameLeavesOutALastNameOfNull() {
        signIn("ravi");
        // ravi's stored last name is null, and the field shows the first name alone rather than
        // "Ravi null".
        assertEquals("Ravi", feedback().edt_name.getText().toString());
    }

    @Test
    public void helpShowsItsText() {
        HelpnSupportActivity help = fromHome(R.id.btn_help, HelpnSupportActivity.class);
        ArrayList<View> shown = new ArrayList<>();
        // Exactly one view on the screen carries the help string.
        help.getWindow().getDecorView().findViewsWithText(shown, help.getString(R.string.help_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
