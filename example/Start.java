/*
 * The start: does the host's part and no more. It starts the stand-in server with the sample data,
 * signs in its user, starts MainActivity under Robolectric, prints the texts that the home screen
 * shows and saves a picture of it as target/home.png. Run it with the README's start command.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnenex.Activity.MainActivity;
import com.galnenex.stub.SignIn;
import com.galnenex.stub.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The server is started and the user signed in before the activity is set up, so the home
        // screen opens with its data and stored user already in place.
        StubServer.start("stubs/bank.txt");
        SignIn.signIn(RuntimeEnvironment.getApplication(), "asha");
        View home = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
        print(home);
        // createBitmap throws when width or height is 0, so this needs the laid-out size that
        // setupActivity leaves on the decor view.
        Bitmap picture = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
        home.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }

    /**
     * Walks the tree depth-first in child order and prints each TextView's text, button labels
     * included. Views that are neither a TextView nor a ViewGroup print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
