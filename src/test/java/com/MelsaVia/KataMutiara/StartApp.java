/*
 * Runs as a JUnit test so that MainActivity can be launched under Robolectric with the local site
 * server listening. It prints the screen's title and every visible text, then draws the decor view
 * into a bitmap and saves it as a PNG.
 */
package com.MelsaVia.KataMutiara;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import site.SiteServer;

/**
 * The start command (see README): launches MainActivity under Robolectric with the site stand-in
 * running, prints the texts on its screen and writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before the activity, so any request made at launch reaches it. The
        // finally block stops it even when a step throws, freeing the port.
        HttpServer site = SiteServer.start();
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getTitle());
            printTexts(screen);
            // The size comes from the decor view laid out by setupActivity. createBitmap throws if
            // either side is zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory. The target folder must already exist,
            // or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            site.stop(0);
        }
    }

    /**
     * Walks the tree depth first, printing a parent before its children, in child order. A view
     * that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
