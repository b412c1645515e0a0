/*
 * Inflates the home layout and sends each button's click, through open, to the screen matching
 * that button's id, each started with no extras.
 */
package com.galnenex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galnenex.R;

/**
 * The launcher: a home screen with one button for each screen of the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Layout click handler of every home screen button.
     */
    public void open(View view) {
        // Any id without its own branch falls through to ChooseLanguageActivity, which is how
        // btn_language reaches it in HomeTest; a new button added without a branch here would open
        // that screen too.
        Class<?> screen;
        int id = view.getId();
        if (id == R.id.btn_fixed_deposit) {
            screen = FixedDepositActivity.class;
        } else if (id == R.id.btn_history) {
            screen = HistoryActivity.class;
        } else if (id == R.id.btn_virtual_card) {
            screen = ISmartVirtualCardActivity.class;
        } else if (id == R.id.btn_feedback) {
            screen = FeedbackFormActivity.class;
        } else if (id == R.id.btn_help) {
            screen = HelpnSupportActivity.class;
        } else {
            screen = ChooseLanguageActivity.class;
        }
        startActivity(new Intent(this, screen));
    }
}
