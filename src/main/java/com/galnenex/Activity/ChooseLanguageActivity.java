/*
 * Lets the user pick Marathi, Hindi or English, then applies and saves that choice. onCreate reads
 * the saved language code through SharedPref and highlights the matching row. Each of the three
 * click handlers restyles all three rows and then calls setLanguage. setLanguage switches the app
 * locale, stores the code, and replaces this screen with MainActivity. The three rows are kept in
 * step by restyling every row on each change, not by a RadioGroup, so a new language needs its own
 * row fields and a branch in every handler.
 */
package com.galnenex.Activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galnenex.R;
import com.galnenex.Utils.SharedPref;

import java.util.Locale;

/**
 * The screen holds no state beyond the six view references; the saved language code in SharedPref
 * is the only lasting record of the choice.
 */
public class ChooseLanguageActivity extends AppCompatActivity {
    /**
     * Container rows whose background swaps between selected_bakgorund and unselected_bakgorund to
     * mark the chosen language.
     */
    LinearLayout lnr_marathi,lnr_hindi,lnr_english;
    /**
     * Radio buttons inside the rows; they are not grouped, so only the handlers keep exactly one
     * of them checked.
     */
    RadioButton rb_marathi,rb_hindi,rb_english;
    /**
     * Restores the visual selection from storage, so reopening the screen shows the language that
     * is already in force.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        init();

        // The code is matched against "mr", "hi" and "en". Any other value falls through every
        // branch, so no radio is checked and each row keeps its layout-defined background.
        String change_to = SharedPref.getCurrentLanguage(this);

        if(change_to.equals("mr")){
            // Each branch uses the same pattern: the chosen row gets the selected background, a
            // checked radio and a colorPrimary tint, and the other two get the unselected
            // background, an unchecked radio and darkGray.
            lnr_marathi.setBackground(getResources().getDrawable(R.drawable.selected_bakgorund));
            rb_marathi.setChecked(true);
            // setButtonTintList exists only from API 21 (Lollipop), so older devices skip the tint
            // and show only the highlight colour set below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_marathi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.colorPrimary)));
            }//set the color tint list
            rb_marathi.setHighlightColor(getResources().getColor(R.color.colorPrimary)); // set the highlight color
            lnr_hindi.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
            rb_hindi.setChecked(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_hindi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
            }//set the color tint list
            rb_hindi.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
            lnr_english.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
            rb_english.setChecked(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_english.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
            }//set the color tint list
            rb_english.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
        }else if(change_to.equals("hi")){
            lnr_marathi.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
            rb_marathi.setChecked(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_marathi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
            }//set the color tint list
            rb_marathi.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
            lnr_hindi.setBackground(getResources().getDrawable(R.drawable.selected_bakgorund));
            rb_hindi.setChecked(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_hindi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.colorPrimary)));
            }//set the color tint list
            rb_hindi.setHighlightColor(getResources().getColor(R.color.colorPrimary)); // set the highlight color
            lnr_english.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
            rb_english.setChecked(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_english.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
            }//set the color tint list
            rb_english.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
        }else if(change_to.equals("en")){
            lnr_marathi.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
            rb_marathi.setChecked(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_marathi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
            }//set the color tint list
            rb_marathi.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
            lnr_hindi.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
            rb_hindi.setChecked(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_hindi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
            }//set the color tint list
            rb_hindi.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
            lnr_english.setBackground(getResources().getDrawable(R.drawable.selected_bakgorund));
            rb_english.setChecked(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_english.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.colorPrimary)));
            }//set the color tint list
            rb_english.setHighlightColor(getResources().getColor(R.color.colorPrimary)); // set the highlight color
        }
    }
    /**
     * Its public void signature with a View parameter is the form that a layout android:onClick
     * attribute calls, so the name must match the layout. Tapping the Marathi row styles it as
     * selected before the locale switch.
     */
    public void marathiSelected(View view) {
        lnr_marathi.setBackground(getResources().getDrawable(R.drawable.selected_bakgorund));
            rb_marathi.setChecked(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_marathi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.colorPrimary)));
            }//set the color tint list
            rb_marathi.setHighlightColor(getResources().getColor(R.color.colorPrimary)); // set the highlight color
            lnr_hindi.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
            rb_hindi.setChecked(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_hindi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
            }//set the color tint list
            rb_hindi.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
            lnr_english.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
            rb_english.setChecked(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb_english.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
            }//set the color tint list
            rb_english.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
            // Called last because setLanguage finishes this activity; the restyling above is
            // visible only if the restart is slow.
            setLanguage("mr");
    }
    /**
     * Mirror of marathiSelected with Hindi as the selected row; it saves the code "hi".
     */
    public void hindiSelected(View view) {
        lnr_marathi.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
        rb_marathi.setChecked(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rb_marathi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
        }//set the color tint list
        rb_marathi.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
        lnr_hindi.setBackground(getResources().getDrawable(R.drawable.selected_bakgorund));
        rb_hindi.setChecked(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rb_hindi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.colorPrimary)));
        }//set the color tint list
        rb_hindi.setHighlightColor(getResources().getColor(R.color.colorPrimary)); // set the highlight color
        lnr_english.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
        rb_english.setChecked(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rb_english.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
        }//set the color tint list
        rb_english.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
        setLanguage("hi");
    }
    /**
     * Mirror of marathiSelected with English as the selected row; it saves the code "en".
     */
    public void englishSelected(View view) {
        lnr_marathi.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
        rb_marathi.setChecked(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rb_marathi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
        }//set the color tint list
        rb_marathi.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
        lnr_hindi.setBackground(getResources().getDrawable(R.drawable.unselected_bakgorund));
        rb_hindi.setChecked(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rb_hindi.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.darkGray)));
        }//set the color tint list
        rb_hindi.setHighlightColor(getResources().getColor(R.color.darkGray)); // set the highlight color
        lnr_english.setBackground(getResources().getDrawable(R.drawable.selected_bakgorund));
        rb_english.setChecked(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rb_english.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ChooseLanguageActivity.this, R.color.colorPrimary)));
        }//set the color tint list
        rb_english.setHighlightColor(getResources().getColor(R.color.colorPrimary)); // set the highlight color
        setLanguage("en");
    }

    /**
     * Must run after setContentView in onCreate; earlier, findViewById finds no views and every
     * later styling call would fail on null fields.
     */
    private void init() {
        lnr_marathi = findViewById(R.id.lnr_marathi);
        lnr_hindi = findViewById(R.id.lnr_hindi);
        lnr_english = findViewById(R.id.lnr_english);
        rb_marathi = findViewById(R.id.rb_marathi);
        rb_hindi = findViewById(R.id.rb_hindi);
        rb_english = findViewById(R.id.rb_english);
    }

    /**
     * Layout click target that sends the user through the overridden onBackPressed, so it also
     * lands on MainActivity.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Switches the process-wide default locale and the base context's resource configuration, then
     * persists the code so onCreate here and other readers of SharedPref.getCurrentLanguage see it
     * later. For example, hindiSelected passes "hi", so new Locale("hi") becomes the default and
     * "hi" is stored.
     */
    private void setLanguage(String language_code) {
        Locale locale = new Locale(language_code);
        Locale.setDefault(locale);
        // A fresh Configuration carries only the new locale into updateConfiguration; the display
        // metrics are passed through from the current resources.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        SharedPref.setCurrentLanguage(ChooseLanguageActivity.this, language_code);

        // MainActivity is started anew so its views are inflated under the new locale; finish
        // removes this screen from the back stack.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * super.onBackPressed finishes this activity, and MainActivity is then started explicitly, so
     * leaving this screen always opens MainActivity rather than whatever was beneath it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
