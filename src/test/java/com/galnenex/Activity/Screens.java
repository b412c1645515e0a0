package com.galnenex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnenex.stub.SignIn;
import com.galnenex.stub.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in server on the tests' data and signs in asha before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    @Before
    public void serve() throws Exception {
        // This reloads the data and forgets withdrawals and feedback from earlier tests, while the
        // server keeps running.
        StubServer.start("src/test/resources/bank.txt");
        // This must follow start, since signing in reads the users that start loads.
        signIn("asha");
    }

    static void signIn(String username) {
        SignIn.signIn(RuntimeEnvironment.getApplication(), username);
    }

    /** Starts the activity that the given one started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Runs posted work, so a start made after the click is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Covers activities started through the application context rather than the activity.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens a screen from a new home screen through its button. */
    static <T extends Activity> T fromHome(int button, Class<T> expected) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(button).performClick();
        return next(home, expected);
    }

    /** Runs the main looper, where Volley and Glide deliver, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s; the sleep gives background threads real time to
        // work.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) throws InterruptedException {
        // getChildAt counts laid-out rows, so position counts from the first row on screen.
        await(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }
}
