/*
 * Walks the fixed deposit flow screen by screen: the list, a withdraw request, the signature, the
 * thank-you dialog and the deposit's withdrawal details. request chains the list, the withdraw
 * click on row 0 and requestWithdraw, and AccountTest reuses it to make a withdrawal before
 * checking history. draw sends the signature pad one touch stroke so there is a signature to
 * upload. The last test builds TransactionDetailsActivity directly with an id that matches no
 * deposit.
 */
package com.galnenex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galnenex.R;
import com.galnenex.Utils.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DepositTest extends Screens {
    static FixedDepositActivity deposits() throws InterruptedException {
        FixedDepositActivity screen = fromHome(R.id.btn_fixed_deposit, FixedDepositActivity.class);
        await(() -> !screen.dialog.isShowing());
        return screen;
    }

    /** Withdraw on the deposit whose return month is reached, then a request of the amount. */
    static WithdrawRequestActivity request(String amount) throws InterruptedException {
        FixedDepositActivity screen = deposits();
        // Row 0 is the deposit whose return month is reached, so its withdraw text is shown; on
        // row 1 it is gone.
        row(screen.rec_list, 0).findViewById(R.id.txt_withdraw).performClick();
        WithdrawRequestActivity request = next(screen, WithdrawRequestActivity.class);
        // The amount is set before requestWithdraw, whose params read this field.
        request.edt_amount.setText(amount);
        request.requestWithdraw(null);
        // The dialog closes after both a success and a msg reply, so this one wait serves both
        // kinds of test.
        await(() -> !request.dialog.isShowing());
        return request;
    }

    @Test
    public void depositsShowWithdrawOnceTheReturnMonthIsReachedAndALockBefore() throws Exception {
        FixedDepositActivity screen = deposits();
        View reached = row(screen.rec_list, 0);
        View locked = row(screen.rec_list, 1);
        // The amount comes after the rupee sign and a space, with no decimals added.
        assertEquals("₹ 50000", text(reached, R.id.txt_amount));
        assertEquals("Returns on: 2025-01-15", text(reached, R.id.txt_returndate));
        assertEquals(View.VISIBLE, reached.findViewById(R.id.txt_withdraw).getVisibility());
        assertEquals(View.GONE, reached.findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.txt_withdraw).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.img_lock).getVisibility());
    }

    @Test
    public void noDepositsShowTheNoDataText() throws Exception {
        signIn("ravi");
        FixedDepositActivity screen = deposits();
        assertEquals(View.VISIBLE, screen.txt_nodata.getVisibility());
        assertEquals(View.GONE, screen.rec_list.getVisibility());
    }

    @Test
    public void withdrawalRequestStoresTheWithdrawIdAndTypeAndOpensTheSignature() throws Exception {
        WithdrawRequestActivity request = request("1000");
        // Read back from SharedPref because the signature screen gets no extras; both values come
        // from the server reply.
        assertEquals("1", SharedPref.getVal(request, SharedPref.WID));
        assertEquals("interest", SharedPref.getVal(request, SharedPref.withdraw_type));
        next(request, SignatureWithdrawalActivity.class);
    }

    @Test
    public void withdrawalOverWhatIsLeftShowsTheMsgAndStays() throws Exception {
        // 4500.01 is one hundredth over the 4500.00 the server allows here, testing the limit from
        // just above.
        WithdrawRequestActivity request = request("4500.01");
        assertEquals("Only 4500.00 can be withdrawn", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(request).getNextStartedActivity());
        // WID is still "", the never-stored value of getVal, so a refusal writes nothing.
        assertEquals("", SharedPref.getVal(request, SharedPref.WID));
    }

    static void draw(View pad) {
        // Every event shares downTime t with rising event times, so the pad reads one continuous
        // stroke.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 20 right and 10 down take the point from (20,20) to (220,120) by t+200,
            // before the lift at (240,130) at t+240.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 20, 20 + i * 10, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 240, 130, 0));
    }

    @Test
    public void signatureIsSentAndTheThankYouOkReturnsHome() throws Exception {
        SignatureWithdrawalActivity sign = next(request("1000"), SignatureWithdrawalActivity.class);
        draw(sign.mSignaturePad);
        sign.nextButton(null);
        await(() -> !sign.dialog.isShowing());
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        // The thank-you dialog appears only after the upload succeeds.
        assertEquals("Thank you", shadowOf(thanks).getTitle().toString());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(sign, MainActivity.class);
    }

    @Test
    public void signatureRefusedShowsTheMsgAndStays() throws Exception {
        SignatureWithdrawalActivity sign = next(request("1000"), SignatureWithdrawalActivity.class);
        // No draw call, so the pad is empty and the server refuses with its msg.
        sign.nextButton(null);
        await(() -> !sign.dialog.isShowing());
        assertEquals("Unknown withdrawal or no signature", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void transactionDetailsListTheWithdrawalsOfTheDeposit() throws Exception {
        WithdrawRequestActivity request = request("1000");
        // Takes the signature screen off the started queue so next finds
        // TransactionDetailsActivity.
        shadowOf(request).getNextStartedActivity();
        request.transactionDetails(null);
        TransactionDetailsActivity details = next(request, TransactionDetailsActivity.class);
        await(() -> !details.dialog.isShowing());
        View row = row(details.rec_list, 0);
        // trim allows whitespace around the debited text.
        assertEquals("Debited: ₹1000.00", text(row, R.id.txt_interest).trim());
        assertEquals("Debited by: Asha Kulkarni", text(row, R.id.txt_returndate));
    }

    @Test
    public void transactionDetailsOfAnUnknownDepositShowTheNoDataText() throws Exception {
        // 999 matches no deposit in the sample data; the screen is built directly rather than
        // reached through the list.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailsActivity.class).putExtra("id", "999");
        TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class, unknown).setup().get();
        await(() -> !details.dialog.isShowing());
        assertEquals(View.VISIBLE, details.txt_nodata.getVisibility());
    }
}
