package com.app.floatingapptimer.com;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app from its launcher, as Android would, prints what the screen shows and writes a
 * screenshot. Options: -Dgrant=usage,overlay grants what a user would grant in the settings;
 * -Dscreenshot=path (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws IOException {
        for (String permission : System.getProperty("grant", "").split(",")) {
            host.grant(permission.trim());
        }
        Activity screen = host.launch();
        assertNotNull(screen);
        // About a second of the device's clock, so that the screen has filled in.
        host.pass(1);
        System.out.println("== " + screen.getClass().getName());
        System.out.print(AppHost.texts(screen));
        View window = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
