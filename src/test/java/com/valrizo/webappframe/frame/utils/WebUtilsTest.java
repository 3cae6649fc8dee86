/*
 * Robolectric tests for the WebUtils sharing and clipboard helpers, with a MainActivity as the
 * host. Each share is read back from the chooser intent that the activity started. A remote image
 * is first downloaded through a TestServer into a temporary IMAGE_PATH, behind a dialog, and only
 * then shared.
 */
package com.valrizo.webappframe.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valrizo.webappframe.TestServer;
import com.valrizo.webappframe.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;

    @Before
    public void setUp() {
        // MainActivity serves only as the Activity that the helpers start their intents from.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the chooser that was just opened shares. */
    private Intent shared() {
        // Each call consumes the next started activity, which is the chooser, and unwraps the send
        // intent inside it.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesTextAndLocalImage() throws Exception {
        WebUtils.shareText(activity, "hello");
        Intent send = shared();
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // With no path, the share falls back to plain text.
        WebUtils.shareFileWithText(activity, "title", "text", null);
        assertEquals("text/plain", shared().getType());

        File image = folder.newFile("a.png");
        WebUtils.shareFileWithText(activity, "title", "text", image.getPath());
        send = shared();
        assertEquals("image/*", send.getType());
        // A local path is shared as a file Uri with an image type.
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadsImageUrlBeforeSharing() throws Exception {
        // Sends downloads into the temporary folder, so the saved file can be checked by name.
        ContentValue.IMAGE_PATH = folder.getRoot() + File.separator;
        try (TestServer server = new TestServer()) {
            // For the 404 case, the "请稍后..." dialog appears, closes once the error has been
            // handled, and nothing is shared.
            WebUtils.shareFileWithText(activity, "title", "text", server.url("/missing.png"));
            AlertDialog failing = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("请稍后...", shadowOf(failing).getMessage().toString());
            TestServer.await(() -> !failing.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());

            server.pages.put("/b.png", new byte[]{1});
            WebUtils.shareFileWithText(activity, "title", "text", server.url("/b.png"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            TestServer.await(() -> !dialog.isShowing());
            // The image is saved under the last path segment of its URL, and that saved copy is
            // what gets shared.
            assertEquals(Uri.fromFile(new File(folder.getRoot(), "b.png")), shared().getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void copiesTextButNoEmptyText() {
        WebUtils.copyText("copied");
        // The empty string leaves the earlier clip in place, and the assertion below relies on
        // that.
        WebUtils.copyText("");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
