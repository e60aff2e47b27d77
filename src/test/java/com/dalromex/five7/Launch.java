/*
 * Drives the app under Robolectric the way a phone's launcher would: starts the test backend,
 * launches Main and follows every activity each screen asks for. If the chain ends on the sign-in
 * screen and a user name is given, it types the credentials, clicks sign-in and follows on from
 * there. It then lets work run briefly, prints the last screen's visible texts and saves it as a
 * PNG, asserting nothing along the way.
 */
package com.dalromex.five7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.dalromex.five7.backend.BackendServer;
import com.dalromex.five7.registration.BeginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The launcher: starts the app as a phone's launcher does and follows the screens it opens,
 * printing each screen's texts and saving the last as target/screen.png. With -Dfive7.user and
 * -Dfive7.password it signs in on the sign-in screen as a user would.
 * Run: mvn -B -q test -Dtest=Launch -Dfive7.user=NAME -Dfive7.password=SECRET
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Started before the first screen, so the backend is there from the app's first request.
        BackendServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Main.class.getName());
        Activity screen = follow(Screens.start(launcher));

        String user = System.getProperty("five7.user");
        String password = System.getProperty("five7.password");
        // The password falls back to an empty field when only the user is given.
        if (screen instanceof BeginActivity && user != null) {
            ((EditText) screen.findViewById(R.id.begin_username)).setText(user);
            ((EditText) screen.findViewById(R.id.begin_password)).setText(password == null ? "" : password);
            System.out.println("== typing the user name and password, then: Sign in");
            screen.findViewById(R.id.begin_sign_in).performClick();
            final Activity signIn = screen;
            // Runs main-thread work and started services for up to 15 seconds; the result is
            // ignored, so a timeout still goes on to follow and print whatever screen is current.
            Screens.waitFor(() -> signIn.isFinishing(), 15000);
            screen = follow(signIn);
        }
        // The condition never holds, so this just runs pending work for 1.5 seconds to let the
        // last screen settle.
        Screens.waitFor(() -> false, 1500);
        print(screen);
        save(screen);
    }

    private static Activity follow(Activity screen) throws Exception {
        Activity current = screen;
        // Each pass prints the screen being left and starts the last activity it asked for, until
        // nothing new is asked for.
        for (Intent next; (next = Screens.nextStarted()) != null; ) {
            print(current);
            current = Screens.start(next);
        }
        return current;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Screens.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }

    private static void save(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // At least 1 by 1, because createBitmap rejects a zero size, as from a view that was never
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        // Creates target/ when it does not yet exist.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file.getAbsolutePath());
    }
}
