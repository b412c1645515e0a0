/*
 * Checks that choosing Hindi, then Marathi, then English on the language chooser finishes the
 * chooser and opens a home screen whose fixed-deposit button reads in that language. It also
 * checks that the chooser, opened again from a fresh home screen, has that language's radio button
 * checked.
 */
package com.galnenex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.galnenex.R;

import org.junit.Test;

public class LanguageTest extends Screens {
    /** Picks a language through its row and returns the home screen that the app opens then. */
    static MainActivity pick(int row) {
        ChooseLanguageActivity screen = fromHome(R.id.btn_language, ChooseLanguageActivity.class);
        screen.findViewById(row).performClick();
        // The row click must close the chooser by itself, and next then picks up the home screen
        // that the chooser started.
        assertTrue(screen.isFinishing());
        return next(screen, MainActivity.class);
    }

    static String fixedDeposits(MainActivity home) {
        return ((Button) home.findViewById(R.id.btn_fixed_deposit)).getText().toString();
    }

    @Test
    public void pickingALanguageSwitchesTheHomeScreenAndIsMarkedNextTime() {
        assertEquals("सावधि जमा", fixedDeposits(pick(R.id.lnr_hindi)));
        ChooseLanguageActivity again = fromHome(R.id.btn_language, ChooseLanguageActivity.class);
        // This is a new chooser instance, so a checked Hindi button shows the choice outlives the
        // activity that made it.
        assertTrue(again.rb_hindi.isChecked());
        assertFalse(again.rb_english.isChecked());

        assertEquals("मुदत ठेवी", fixedDeposits(pick(R.id.lnr_marathi)));
        assertTrue(fromHome(R.id.btn_language, ChooseLanguageActivity.class).rb_marathi.isChecked());

        assertEquals("Fixed deposits", fixedDeposits(pick(R.id.lnr_english)));
        assertTrue(fromHome(R.id.btn_language, ChooseLanguageActivity.class).rb_english.isChecked());
    }
}
