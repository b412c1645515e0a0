/*
 * Checks that every screen opens and binds its views, and that with no active network each screen
 * that sends a request shows the no-connection toast, closes its dialog and starts nothing.
 * Screens reached only from other screens are built directly with the "id" extra they expect or
 * with none.
 */
package com.galnenex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import android.content.Intent;

import com.galnenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends Screens {
    @Test
    public void homeOpensEveryScreenAndEachFindsItsViews() {
        // Each assertNotNull checks a view field the screen assigns in onCreate; a layout missing
        // that id leaves it null and fails here.
        assertNotNull(fromHome(R.id.btn_fixed_deposit, FixedDepositActivity.class).rec_list);
        assertNotNull(fromHome(R.id.btn_history, HistoryActivity.class).recyc_history);
        assertNotNull(fromHome(R.id.btn_virtual_card, ISmartVirtualCardActivity.class).img_barcode1);
        assertNotNull(fromHome(R.id.btn_feedback, FeedbackFormActivity.class).excellent_c);
        fromHome(R.id.btn_help, HelpnSupportActivity.class);
        // btn_language has no branch of its own in MainActivity.open and reaches its final else.
        assertNotNull(fromHome(R.id.btn_language, ChooseLanguageActivity.class).rb_english);

        Intent withId = new Intent().putExtra("id", "101");
        WithdrawRequestActivity request = Robolectric.buildActivity(WithdrawRequestActivity.class, withId).setup().get();
        assertNotNull(request.edt_amount);
        request.transactionDetails(null);
        assertNotNull(next(request, TransactionDetailsActivity.class).txt_nodata);
        // SignatureWithdrawalActivity is built with no extras, as WithdrawRequestActivity starts
        // it.
        assertNotNull(Robolectric.setupActivity(SignatureWithdrawalActivity.class).mSignaturePad);
    }

    @Test
    public void withoutNetworkEveryRequestShowsTheToastAndDismissesItsDialog() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, APIURLs.isNetwork is false for every screen.
        shadowOf(manager).setActiveNetworkInfo(null);
        Intent withId = new Intent().putExtra("id", "101");
        WithdrawRequestActivity request = Robolectric.buildActivity(WithdrawRequestActivity.class, withId).setup().get();
        request.edt_amount.setText("1000");
        request.requestWithdraw(null);
        SignatureWithdrawalActivity sign = Robolectric.setupActivity(SignatureWithdrawalActivity.class);
        sign.nextButton(null);
        FeedbackFormActivity feedback = fromHome(R.id.btn_feedback, FeedbackFormActivity.class);
        feedback.txt_four.performClick();
        feedback.submitButton(null);
        Dialog[] dialogs = {fromHome(R.id.btn_fixed_deposit, FixedDepositActivity.class).dialog,
                fromHome(R.id.btn_history, HistoryActivity.class).dialog,
                fromHome(R.id.btn_virtual_card, ISmartVirtualCardActivity.class).dialog,
                Robolectric.buildActivity(TransactionDetailsActivity.class, withId).setup().get().dialog,
                request.dialog, sign.dialog, feedback.dialog};
        for (Dialog dialog : dialogs) {
            assertFalse(dialog.isShowing());
        }
        // one toast a request; history makes two
        assertEquals(dialogs.length + 1, ShadowToast.shownToastCount());
        // The latest text confirms the toasts came from the no-network branches.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The request screen opened nothing, unlike its online success path.
        assertNull(shadowOf(request).getNextStartedActivity());
    }
}
