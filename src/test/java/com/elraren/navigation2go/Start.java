package com.elraren.navigation2go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;

import contacts.ContactsStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, under Robolectric: the launcher's SplashScreen, whose thread opens
 * the main screen, which is then shown and saved as a PNG. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Registered before anything starts, so contact queries during the run have a provider to
        // answer them.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Built from the intent the splash thread started, as the launcher flow would deliver it.
        Activity main = Robolectric.buildActivity(Navigation2GO.class, nextStarted()).setup().get();
        System.out.println("Main screen: " + save(main, "main-screen.png"));
    }

    /** Waits up to 5 s for the activity that the app starts next, as the splash thread does. */
    static Intent nextStarted() throws InterruptedException {
        // 50 polls of 100 ms give the 5 s limit; null comes back if nothing was started by then.
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    static String save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out; createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the target folder does not
        // exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
