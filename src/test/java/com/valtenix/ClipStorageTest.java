/*
 * Robolectric tests of clip storage and the code around it. They cover copied texts reaching
 * storage, the floating view's list and bubble count, HistoryActivity loading stored clips and
 * previewing a URL, the save, update, delete and query rules of ClipDataWrapper, and
 * ClipListAdapter.addData. Each test starts after TestUtil.resetSingletons. The static helpers
 * read rows straight from the database, put text on the clipboard, and start the service, then
 * wait for its floating view to load.
 */
package com.valtenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtenix.activity.HistoryActivity;
import com.valtenix.adapter.ClipListAdapter;
import com.valtenix.db.JDBCTemplate;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.service.ForegroundService;
import com.valtenix.utils.DeviceUtil;
import com.valtenix.widget.FloatViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipStorageTest {

    @Before
    public void setUp() throws Exception {
        TestUtil.resetSingletons();
    }

    /**
     * Joins each row's columns with "|" in column order, reading every value as a string, so
     * "select text, description" gives rows such as "first|text/plain,".
     */
    static List<String> rows(String sql) {
        // Queries the app's own database helper directly, not through ClipDataWrapper, so the
        // assertions check what was really written.
        Cursor cursor = JDBCTemplate.getInstance().getDbHelper().getReadableDatabase().rawQuery(sql, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.append(i == 0 ? "" : "|").append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    static void copy(String text) {
        DeviceUtil.getClipboard(RuntimeEnvironment.getApplication()).setPrimaryClip(ClipData.newPlainText("label", text));
    }

    static FloatViewHolder startService() throws Exception {
        Robolectric.buildService(ForegroundService.class).create();
        // sInstance is read after create(); TestUtil.awaitLoad waits on the holder before any
        // assertion reads its list.
        FloatViewHolder holder = FloatViewHolder.sInstance;
        TestUtil.awaitLoad(holder);
        return holder;
    }

    static String bubbleCount(FloatViewHolder holder) {
        return ((TextView) holder.mFlowViewBubbleDeco.findViewById(R.id.float_view_number)).getText().toString();
    }

    @Test
    public void copiedTextsAreStoredListedAndCounted() throws Exception {
        FloatViewHolder holder = startService();
        copy("first");
        copy("second");
        copy("third");
        // A repeated "second" and an empty text must both leave storage and the counts unchanged,
        // leaving three rows.
        copy("second");
        copy("");
        // Gives the queued copies time to be handled before the checks.
        TestUtil.idleFor(1000);

        // Rows in id order follow the copy order, each with the description "text/plain,".
        assertEquals(List.of("first|text/plain,", "second|text/plain,", "third|text/plain,"),
                rows("select text, description from clip_data order by id"));
        // Every stored clip must have a positive clip_time.
        assertEquals(0, rows("select id from clip_data where clip_time <= 0").size());
        assertEquals(3, holder.mContentViewHolder.getmAdapter().getCount());
        assertEquals("3", bubbleCount(holder));
    }

    @Test
    public void restartedAppAndHistoryLoadStoredClips() throws Exception {
        // Saved before the service starts, with times 1 to 3, so only a load from storage can put
        // them in the list.
        new ClipDataWrapper("note", 1, "text/plain,").save();
        new ClipDataWrapper("https://example.com/page", 2, "text/plain,").save();
        new ClipDataWrapper("more", 3, "text/plain,").save();

        FloatViewHolder holder = startService();
        assertEquals(3, holder.mContentViewHolder.getmAdapter().getCount());
        assertEquals("3", bubbleCount(holder));

        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity history = controller.get();
        // The title carries the loaded count; waitFor keeps checking until it reads "History (3)".
        TestUtil.waitFor(() -> "History (3)".equals(String.valueOf(history.getTitle())));
        ListView list = (ListView) history.findViewById(R.id.clip_list_view);
        // Position 1 holds the URL clip, saved with time 2; clicking it must show the web preview
        // and load that exact URL.
        list.performItemClick(null, 1, 0);
        View preview = history.findViewById(R.id.web_preview_root);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("https://example.com/page",
                shadowOf((android.webkit.WebView) history.findViewById(R.id.webs_pager)).getLastLoadedUrl());

        // Back closes the preview first, so the activity stays open.
        history.onBackPressed();
        TestUtil.idleFor(1000);
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(history.isFinishing());
    }

    @Test
    public void wrapperStorageOperations() {
        List<Cursor> cursors = new ArrayList<>();
        // A cursor factory records every cursor opened through the helper, so the last check can
        // show each one was closed.
        JDBCTemplate.getInstance().getDbHelper().setOpenParams(new SQLiteDatabase.OpenParams.Builder()
                .setCursorFactory((db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }).build());
        ClipDataWrapper saved = new ClipDataWrapper("a", 20, "text/plain,");
        saved.save();
        assertTrue(saved.getId() > 0);
        assertEquals("a", ClipDataWrapper.getObjectById(saved.getId()).getText());

        saved.setText("b");
        saved.update();
        assertEquals("b", ClipDataWrapper.getObjectById(saved.getId()).getText());
        ClipDataWrapper unsaved = new ClipDataWrapper("c", 30, "text/plain,");
        // A wrapper that was never saved has no row; update must neither insert it nor change
        // others, so only "b" remains.
        unsaved.update();
        assertEquals(List.of("b"), rows("select text from clip_data"));

        ClipDataWrapper other = new ClipDataWrapper("d", 10, "text/plain,");
        other.save();
        // "d" has clip_time 10, below the 20 of "b", and comes first though saved later, so
        // queryForAll orders by clip time, oldest first.
        assertEquals("d", ClipDataWrapper.queryForAll().get(0).getText());
        saved.delete();
        // getObjectById gives null for a deleted id.
        assertNull(ClipDataWrapper.getObjectById(saved.getId()));
        ClipDataWrapper.deleteById(other.getId());
        assertTrue(ClipDataWrapper.queryForAll().isEmpty());
        // Every cursor opened in this test, those inside ClipDataWrapper calls included, must be
        // closed.
        assertTrue(cursors.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void saveDropsTheTenOldestPastTheLimitAndQueryCapsAtHundred() {
        for (int i = 1; i <= 111; i++) {
            new ClipDataWrapper("clip" + i, i, "text/plain,").save();
        }
        // queryForAll returns at most 100 clips even when more are stored.
        assertEquals(100, ClipDataWrapper.queryForAll().size());
        new ClipDataWrapper("clip112", 112, "text/plain,").save();
        // After 112 saves, 102 rows remain and the lowest id is 11: the ten oldest, ids 1 to 10,
        // were dropped.
        assertEquals(List.of("102"), rows("select count(*) from clip_data"));
        assertEquals(List.of("11"), rows("select min(id) from clip_data"));
        // The oldest remaining clip, clip11, comes first.
        assertEquals("clip11", ClipDataWrapper.queryForAll().get(0).getText());
    }

    @Test
    public void adapterRefusesClipsWithoutTextOrAlreadyListed() {
        Context context = RuntimeEnvironment.getApplication();
        // Built on a fresh list, with no service or activity.
        ClipListAdapter adapter = new ClipListAdapter(context, new com.valtenix.widget.CustomListView(context));
        List<Integer> changes = new ArrayList<>();
        adapter.setClipAdapterListener(new ClipListAdapter.ClipAdapterListener() {
            @Override
            public void onDataChange(List<ClipDataWrapper> data) {
                changes.add(data.size());
            }

            @Override
            public void onUrlClick(String url) {
            }
        });
        adapter.setData(ClipDataWrapper.queryForAll());
        // setData must not notify the listener.
        assertTrue(changes.isEmpty());

        assertTrue(adapter.addData(new ClipDataWrapper("x", 1, "text/plain,")));
        // The same text with a different time is a duplicate and is refused.
        assertFalse(adapter.addData(new ClipDataWrapper("x", 2, "text/plain,")));
        assertFalse(adapter.addData(new ClipDataWrapper(null, 3, "text/plain,")));
        assertFalse(adapter.addData(new ClipDataWrapper("", 4, "text/plain,")));
        // Only the one accepted add notified the listener, with a list size of 1.
        assertEquals(List.of(1), changes);
        // Refused clips never reach storage.
        assertEquals(List.of("x"), rows("select text from clip_data"));
    }
}
