/*
 * Robolectric tests for FileReaderActivity, which open opens with a "filePath" extra holding
 * either a local path or a URL. open turns sharing on and points DOWNLOAD_PATH into a temporary
 * folder, so downloaded files can be checked there. A TestServer supplies the remote files and
 * counts the requests made to it.
 */
package com.valrizo.webappframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.TestServer;
import com.valrizo.webappframe.frame.utils.ContentValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileReaderActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileReaderActivity open(String filePath) {
        ContentValue.showFileShare = true;
        ContentValue.DOWNLOAD_PATH = folder.getRoot() + File.separator;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileReaderActivity.class).putExtra("filePath", filePath);
        return Robolectric.buildActivity(FileReaderActivity.class, intent).setup().get();
    }

    @Test
    public void opensLocalFileAndSharesIt() throws Exception {
        File file = folder.newFile("report.pdf");
        FileReaderActivity activity = open(file.getPath());
        // The title is the file name without its extension.
        assertEquals("report", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        View share = activity.findViewById(R.id.title_right_button2);
        // With showFileShare on, the second title button is visible and shares the file through a
        // chooser.
        assertTrue(share.isShown());
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The left title button finishes the screen.
        activity.findViewById(R.id.title_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saysWhenLocalFileIsMissing() {
        open(folder.getRoot() + "/missing.doc");
        // A missing local file is reported by a toast.
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        // The title comes from the last path segment only, so the dot in "v1.0" is not taken as an
        // extension, and a name without an extension stays whole.
        assertEquals("readme", ((TextView) open(folder.getRoot() + "/v1.0/readme").findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void downloadsLinkOnceBehindDialog() throws Exception {
        try (TestServer server = new TestServer()) {
            server.pages.put("/doc.txt", "text".getBytes());
            open(server.url("/doc.txt"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A URL is downloaded behind the "加载中..." dialog, which closes once the file is saved.
            assertEquals("加载中...", shadowOf(dialog).getMessage().toString());
            TestServer.await(() -> !dialog.isShowing());
            assertTrue(new File(folder.getRoot(), "doc.txt").exists());

            // Clears the recorded dialog, so the check below can show that no new one was opened.
            ShadowAlertDialog.reset();
            assertTrue(open(server.url("/doc.txt")).findViewById(R.id.title_right_button2).isShown());
            // The second open reuses the file already in DOWNLOAD_PATH, so the server still counts
            // only one request.
            assertEquals(1, server.requests.get());
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

            open(server.url("/missing.txt"));
            AlertDialog failing = ShadowAlertDialog.getLatestAlertDialog();
            TestServer.await(() -> !failing.isShowing());
            // A 404 leaves no file behind.
            assertFalse(new File(folder.getRoot(), "missing.txt").exists());
        }
    }
}
