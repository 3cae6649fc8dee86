/*
 * Robolectric tests for ContactActivity, which lists phone contacts and returns the checked ones
 * as JSON. setUp feeds in a fake contacts cursor of two rows and captures the AsyncTask load
 * instead of running it. It then runs that load on a separate thread and waits for the main thread
 * to fill the list, so each test starts with two rows.
 */
package com.valrizo.webappframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    private ContactActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // The first number holds dashes and a space, and the screen strips them: the tests expect
        // "13800138000".
        contacts.setResults(new Object[][]{{"Li Lei", "138-0013 8000"}, {"Han Meimei", "10086"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        ArrayList<Runnable> loads = new ArrayList<>();
        // Background work is collected rather than run, so the test decides which thread runs the
        // load.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        Thread loader = new Thread(loads.get(0));
        loader.start();
        loader.join();
        assertEquals(0, activity.adapter.getItemCount()); // the list changes on the main thread only
        // Polls the main looper until both rows are laid out.
        TestServer.await(() -> list.getChildCount() == 2);
    }

    private CheckBox box(int row) {
        return list.getChildAt(row).findViewById(R.id.checkbox);
    }

    /**
     * Clicks the first view whose text matches the word, then returns the "contacts" extra of the
     * result, or null when no result has been set.
     */
    private String tap(String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(activity).getResultIntent() == null ? null : shadowOf(activity).getResultIntent().getStringExtra("contacts");
    }

    @Test
    public void listsContactsAndReturnsTheTappedOnes() {
        assertEquals("Li Lei", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800138000", ((TextView) list.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString());

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // A second tap on the same row unchecks it, so only row 0 stays checked.
        list.getChildAt(1).performClick();
        assertTrue(box(0).isChecked() && !box(1).isChecked());

        // Each checked contact becomes a name and phone object in a JSON array, in list order.
        assertEquals("[{\"name\":\"Li Lei\",\"phone\":\"13800138000\"}]", tap("确定"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectAllChecksEveryRow() {
        tap("全选");
        // Idling lets the list redraw its checkboxes after select all.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box(0).isChecked() && box(1).isChecked());
        assertEquals("[{\"name\":\"Li Lei\",\"phone\":\"13800138000\"},{\"name\":\"Han Meimei\",\"phone\":\"10086\"}]", tap("确定"));
    }

    @Test
    public void returnsNothingCheckedAndBackFinishes() {
        // With nothing checked the result is an empty array, not null.
        assertEquals("[]", tap("确定"));

        // This new activity's load only joins the captured executor queue and never runs, but the
        // back button does not need the list.
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        activity.findViewById(R.id.title_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
