/*
 * Shows the static help and support layout; it loads no data and keeps no state.
 */
package com.galnenex.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galnenex.R;

public class HelpnSupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpn_support);
    }
}
