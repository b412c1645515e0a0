package com.galnenex.Activity;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.galnenex.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends Screens {
    @Test
    public void homeOpensEveryScreenAndEachFindsItsViews() {
        assertNotNull(fromHome(R.id.btn_fixed_deposit, FixedDepositActivity.class).rec_list);
        assertNotNull(fromHome(R.id.btn_history, HistoryActivity.class).recyc_history);
        assertNotNull(fromHome(R.id.btn_virtual_card, ISmartVirtualCardActivity.class).img_barcode1);
        assertNotNull(fromHome(R.id.btn_feedback, FeedbackFormActivity.class).excellent_c);
        fromHome(R.id.btn_help, HelpnSupportActivity.class);
        assertNotNull(fromHome(R.id.btn_language, ChooseLanguageActivity.class).rb_english);

        Intent withId = new Intent().putExtra("id", "101");
        WithdrawRequestActivity request = Robolectric.buildActivity(WithdrawRequestActivity.class, withId).setup().get();
        assertNotNull(request.edt_amount);
        request.transactionDetails(null);
        assertNotNull(next(request, TransactionDetailsActivity.class).txt_nodata);
        assertNotNull(Robolectric.setupActivity(SignatureWithdrawalActivity.class).mSignaturePad);
    }
}
