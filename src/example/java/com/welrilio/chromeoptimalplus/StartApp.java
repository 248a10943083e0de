/*
 * Runs the app once under Robolectric with native graphics. The stub service listens on the port
 * named by the http.proxyPort system property, the same property that routes the app's HTTP
 * requests to it. After the splash activity is built and set up, the main looper is idled in 100
 * ms steps until the splash starts another activity or ten seconds of looper time pass. That
 * activity, if there is one, is built from the intent and given further time; its visible texts
 * and its picture are then taken from the decor view.
 */
package com.welrilio.chromeoptimalplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.welrilio.chromeoptimalplus.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import servicestub.ServiceStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which Android plays on a device: starts the service replacement on this
 * machine, launches the app's launcher activity, lets it lead to its next screen, then prints the
 * texts that screen shows and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ServiceStub.start(Integer.getInteger("http.proxyPort"));
        // Android creates the manifest's content providers (Picasso's) when the app starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The loop runs at most 100 rounds of 100 ms, so the splash has up to 10 s of looper time.
        // It stops at the first intent, since getNextStartedActivity hands each started intent out
        // only once.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(screen).getNextStartedActivity();
        }
        // If the splash started nothing, screen stays the splash, and the splash is what gets
        // printed and drawn.
        if (next != null) {
            // Building from the intent keeps its extras. asSubclass throws if the named class is
            // not an Activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // The 50 rounds give 5 s of looper time. The 20 ms real sleeps let background threads
        // finish network answers and post them to the main thread.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup(). A zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there. PNG
        // is lossless, so the quality of 100 does not change the output.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /**
     * Walks the tree depth-first in child order and skips any subtree whose root is not VISIBLE,
     * so INVISIBLE and GONE views print nothing. For example, an empty field with hint "User"
     * prints "  [User]".
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().length() > 0 ? textView.getText().toString()
                    : textView.getHint() == null ? "" : "[" + textView.getHint() + "]";
            if (!text.isEmpty()) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
