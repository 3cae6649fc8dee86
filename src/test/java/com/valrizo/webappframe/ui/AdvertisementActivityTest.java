/*
 * Robolectric tests for the launcher splash screen, AdvertisementActivity. launch builds the
 * manifest's launcher activity and checks that it shows its two images full screen. It then
 * advances the main looper to just before, and then exactly to, ContentValue.advTime seconds and
 * reports which screen the countdown opens. The tests change the guide settings in ContentValue to
 * show when the guide is chosen over the main page.
 */
package com.valrizo.webappframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.frame.utils.ContentValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    @Before
    public void setUp() {
        // Resets every static setting these tests read, since an earlier test may have changed it.
        ContentValue.advTime = 3;
        ContentValue.showGuidePage = true;
        // The list only needs to be non-empty; GuideActivity itself is never built in these tests.
        ContentValue.guidePageUrl = Arrays.asList("http://127.0.0.1:1/guide.png");
        ContentValue.guidePageVersion = 0;
    }

    /** Starts the launcher activity of the manifest, lets the countdown run, and names the screen that it opens. */
    private String launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_adv).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_appInfo).getVisibility());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // With advTime 3 this idles 2900 ms, and no activity may have started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ContentValue.advTime * 1000 - 100));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The last 100 ms reaches the full 3000 ms, by which point the next screen must have
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void countdownLeadsToGuideOnceAndAgainWhenItsVersionRises() throws Exception {
        // Preferences survive between launch calls within one test, so the guide shows on the
        // first start only.
        assertEquals(GuideActivity.class.getName(), launch());
        assertEquals(MainActivity.class.getName(), launch());

        // Raising the version above the one already seen brings the guide back exactly once.
        ContentValue.guidePageVersion = 1;
        assertEquals(GuideActivity.class.getName(), launch());
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void countdownLeadsToMainWithoutGuidePages() throws Exception {
        // The guide is skipped when it is switched off.
        ContentValue.showGuidePage = false;
        assertEquals(MainActivity.class.getName(), launch());

        ContentValue.showGuidePage = true;
        // It is also skipped when it is switched on but has no images.
        ContentValue.guidePageUrl = Collections.emptyList();
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void backDuringCountdownOpensNothing() {
        ActivityController<AdvertisementActivity> splash = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        splash.get().onBackPressed();
        // After back, the activity is destroyed and the looper idles past advTime; no screen may
        // start.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ContentValue.advTime));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
