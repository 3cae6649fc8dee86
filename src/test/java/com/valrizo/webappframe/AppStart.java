/*
 * Launches the app as a launcher would and follows it for 60 simulated seconds, printing the view
 * tree of each screen that opens. Each round builds the activity that was just started, if there
 * is one, and prints what it shows. It then advances the main looper by one second and asks the
 * current screen which activity it started next.
 */
package com.valrizo.webappframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a launcher would, in Robolectric (README: "Start"): the launcher activity of the manifest,
 * then the screen that its countdown opens; prints what each one shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = null;
        // Sixty one-second steps give the splash countdown, and whatever it leads to, time to run.
        for (int seconds = 0; seconds < 60; seconds++) {
            if (intent != null) {
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("screen: " + screen.getClass().getName());
                print(screen.findViewById(android.R.id.content), "  ");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Only the most recently built screen is asked, so the chain follows one screen at a
            // time.
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void print(View view, String indent) {
        // A view without an id prints no name; any other view prints its resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof WebView ? " loading " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + shows + (view.isShown() ? "" : " (hidden)"));
        // The instanceof check ends the loop at once for leaf views, so only ViewGroups recurse,
        // each level indented two more spaces.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
