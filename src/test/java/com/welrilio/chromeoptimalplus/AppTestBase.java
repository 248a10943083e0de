package com.welrilio.chromeoptimalplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;
import com.welrilio.chromeoptimalplus.Activities.CompareAdvertiserActivity;
import com.welrilio.chromeoptimalplus.Activities.DashboardActivity;
import com.welrilio.chromeoptimalplus.Activities.LoginActivity;
import com.welrilio.chromeoptimalplus.Activities.ProfileActivity;
import com.welrilio.chromeoptimalplus.Util.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import servicestub.ServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a person would: the service replacement answers on this machine, and the JVM's
 * http.proxyHost/http.proxyPort (set in the pom) send the app's requests to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** What a passed licence check stores as the report host. */
    protected static final String PASSED_HOST_URL = "http://api.client.example/api/Service/";

    protected static final String USER = "advuser";
    protected static final String PASSWORD = "adv2026";

    @BeforeClass
    public static void startService() throws Exception {
        try {
            ServiceStub.start(Integer.getInteger("http.proxyPort"));
        } catch (BindException alreadyServing) {
            // started by an earlier test class
        }
    }

    /** Android creates the manifest's content providers when the app starts; Robolectric does not. */
    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences(Constants.APP_PREFS_DATA, Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, for at most 60 seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // moves the clock with real time, so delayed work (Picasso's delivery) comes due
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app's pending work run: idles the main looper for about 600 ms. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.user_id)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /**
     * Logs in through the login screen, opens the home screen and waits for the licence switch to
     * answer (its stand-in refuses); then sets the report host as a passed check would have.
     */
    protected static DashboardActivity home() {
        LoginActivity login = login(USER, PASSWORD);
        waitUntil("login", login::isFinishing);
        DashboardActivity home = startNext(login, DashboardActivity.class);
        waitUntil("licence switch", () -> prefs().contains(Constants.HOST_URL2));
        settle();
        prefs().edit().putString(Constants.HOST_URL2, PASSED_HOST_URL).commit();
        return home;
    }

    /** Taps a view of the given activity and starts the screen it opens. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        T next = startNext(from, expected);
        settle();
        return next;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until every request the screen put on its Volley queue (field requestQueue) is answered and handled. */
    protected static void awaitRequests(Activity screen) {
        settle();
        waitUntil("requests of " + screen.getClass().getSimpleName(), () -> {
            try {
                java.lang.reflect.Field queue = screen.getClass().getDeclaredField("requestQueue");
                queue.setAccessible(true);
                java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
                current.setAccessible(true);
                java.util.Set<?> requests = (java.util.Set<?>) current.get(queue.get(screen));
                synchronized (requests) {
                    return requests.isEmpty();
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Opens the profile from the screen's profile icon (request 101) and switches screens there:
     * the screen's own entry only closes the profile; the competition entry opens that screen and
     * closes this one. Returns the profile's intent.
     */
    protected static Intent switchThroughProfile(Activity screen, int ownEntry) {
        click(screen, R.id.nav_top);
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(101, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, request).setup().get();
        click(profile, ownEntry);
        assertTrue(profile.isFinishing());
        assertNull(shadowOf(profile).getNextStartedActivity());
        shadowOf(screen).receiveResult(request, shadowOf(profile).getResultCode(), null);
        assertFalse(screen.isFinishing());

        profile = Robolectric.buildActivity(ProfileActivity.class, request).setup().get();
        click(profile, R.id.nav_competition);
        assertEquals(CompareAdvertiserActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).receiveResult(request, shadowOf(profile).getResultCode(), null);
        assertTrue(screen.isFinishing());
        return request;
    }
}
