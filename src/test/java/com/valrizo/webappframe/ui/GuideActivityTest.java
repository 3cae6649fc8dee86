/*
 * Robolectric tests for GuideActivity, run against a TestServer. setUp serves three blank PNGs of
 * 1, 2 and 3 pixels square, so the width of a page's bitmap tells which URL it loaded. The tests
 * walk the pages in order and check that tapping the last page opens MainActivity and finishes the
 * guide, even when an image fails to load.
 */
package com.valrizo.webappframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.widget.ImageView;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.TestServer;
import com.valrizo.webappframe.frame.utils.ContentValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Sizes 1 to 3 are served as guide1.png to guide3.png.
        for (int size = 1; size <= 3; size++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
            server.pages.put("/guide" + size + ".png", png.toByteArray());
        }
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Shows page i of the guide and returns it. */
    private static ImageView showPage(ViewPager pager, int i) {
        // There is no smooth scroll, so one idle completes the page change.
        pager.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int child = 0; child < pager.getChildCount(); child++) {
            // The pager also keeps neighbouring pages as children, so the page on screen is the
            // one whose left edge matches the scroll position, not the one at child index i.
            if (pager.getChildAt(child).getLeft() == pager.getScrollX()) {
                return (ImageView) pager.getChildAt(child);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void leadsOnToMain(GuideActivity activity, ImageView lastPage) {
        lastPage.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsEachImageInOrderAndLeadsOnToMain() throws Exception {
        ContentValue.guidePageUrl = Arrays.asList(server.url("/guide1.png"), server.url("/guide2.png"), server.url("/guide3.png"));
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);

        ImageView page = null;
        for (int i = 0; i < 3; i++) {
            page = showPage(pager, i);
            ImageView shown = page;
            // Waits for the download callback to set the bitmap; its width then equals i + 1.
            TestServer.await(() -> shown.getDrawable() != null);
            assertEquals(i + 1, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        }
        leadsOnToMain(activity, page);
    }

    @Test
    public void leadsOnWhenAnImageFails() throws Exception {
        ContentValue.guidePageUrl = Arrays.asList(server.url("/guide1.png"), server.url("/missing.png"));
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Both pages are requested without any scrolling, because the pager creates the neighbour
        // of the first page in advance.
        TestServer.await(() -> server.requests.get() == 2);
        // The second page's 404 leaves it blank, yet tapping it still leads on.
        leadsOnToMain(activity, showPage(activity.findViewById(R.id.viewPager), 1));
    }
}
