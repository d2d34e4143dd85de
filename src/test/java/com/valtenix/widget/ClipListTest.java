/*
 * Exercises the clip list in both places it appears: the history screen and the floating panel
 * created by ForegroundService. The tests cover multi-select copy, share and delete, select-all
 * toggling, empty-selection toasts, editing a plain item and previewing a URL item. setUp saves
 * three clips, the middle one a URL. bind points root, list and adapter at whichever panel a test
 * opened, and the click helpers search only that root, so switching panels needs a new bind.
 */
package com.valtenix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.valtenix.R;
import com.valtenix.TestUtil;
import com.valtenix.activity.HistoryActivity;
import com.valtenix.adapter.ClipListAdapter;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.service.ForegroundService;
import com.valtenix.utils.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClipListTest {

    Application app;
    View root;
    ClipListAdapter adapter;
    ListView list;

    @Before
    public void setUp() throws Exception {
        TestUtil.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        for (String text : new String[] {"alpha", "https://example.com/", "gamma"}) {
            // System.nanoTime gives each saved clip a distinct time value; the tests expect the
            // rows in the order alpha, URL, gamma.
            new ClipDataWrapper(text, System.nanoTime(), "text/plain,").save();
        }
    }

    FloatViewHolder openFloatingPanel() throws Exception {
        Robolectric.buildService(ForegroundService.class).create();
        FloatViewHolder holder = FloatViewHolder.sInstance;
        // The load is awaited before the bubble is toggled, so the panel opens on the three saved
        // clips.
        TestUtil.awaitLoad(holder);
        holder.toggleBubble();
        TestUtil.idleFor(1000);
        bind(holder.mContentViewHolder.getmRoot());
        return holder;
    }

    HistoryActivity openHistory() throws Exception {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Binding to the root view lets ids outside the list, such as the action bars, be found.
        bind(history.findViewById(R.id.clip_list_view).getRootView());
        // The history list fills in the background, so the helper waits until all three items are
        // shown.
        TestUtil.waitFor(() -> adapter.getCount() == 3);
        return history;
    }

    void bind(View panelRoot) {
        root = panelRoot;
        list = (ListView) root.findViewById(R.id.clip_list_view);
        adapter = (ClipListAdapter) list.getAdapter();
    }

    View view(int id) {
        return root.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
    }

    /**
     * Presses multi_btn, then clicks each position; tests call this again before every action,
     * since after an action the normal action bar is expected back.
     */
    void select(int... positions) {
        click(R.id.multi_btn);
        for (int position : positions) {
            list.performItemClick(null, position, 0);
        }
    }

    static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (ClipDataWrapper clip : ClipDataWrapper.queryForAll()) {
            texts.add(clip.getText());
        }
        return texts;
    }

    @Test
    public void selectedItemsAreCopiedSharedAndDeleted() throws Exception {
        openHistory();
        select(0, 2);
        click(R.id.copy_selected);
        // Selected texts are joined with a newline in list order.
        assertEquals("alpha\ngamma", DeviceUtil.getClipboard(app).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.actionbar).getVisibility());

        // The panel would list what is on the clipboard when it opens.
        DeviceUtil.getClipboard(app).clearPrimaryClip();
        FloatViewHolder holder = openFloatingPanel();
        select(0, 2);
        click(R.id.share_seleted);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("alpha\ngamma", send.getStringExtra(Intent.EXTRA_TEXT));

        select(0, 2);
        click(R.id.delete_seleted);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted while the confirmation dialog is open; only its positive button
        // removes the two items.
        assertEquals(3, texts().size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idleFor(100);
        assertEquals(List.of("https://example.com/"), texts());
        assertEquals(1, adapter.getCount());
        // The panel's count label must follow the deletion down to 1.
        assertEquals("1", holder.mTabNumbers.getText().toString());
    }

    @Test
    public void selectAllSelectsEveryItemAndSecondPressClears() throws Exception {
        openHistory();
        click(R.id.multi_btn);
        click(R.id.selected_all_swi);
        assertTrue(adapter.hasSelected());
        for (int i = 0; i < 3; i++) {
            // getView builds a fresh row for each position, so the select mark reflects the
            // adapter's current state.
            ImageView mark = (ImageView) adapter.getView(i, null, list).findViewById(R.id.clip_select_mark);
            assertEquals(R.drawable.select_delete, shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
        assertEquals(R.drawable.select_delete, shadowOf(((ImageView) view(R.id.selected_all_swi)).getDrawable()).getCreatedFromResId());
        click(R.id.selected_all_swi);
        assertFalse(adapter.hasSelected());
        assertEquals(R.drawable.no_select_delete, shadowOf(((ImageView) view(R.id.selected_all_swi)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void actionsWithNothingSelectedOnlyAskForASelection() throws Exception {
        openHistory();
        DeviceUtil.getClipboard(app).setPrimaryClip(ClipData.newPlainText("l", "before"));
        click(R.id.multi_btn);
        for (int id : new int[] {R.id.copy_selected, R.id.share_seleted, R.id.delete_seleted}) {
            // The toast record is reset before each click so the assertion reads that click's own
            // toast.
            ShadowToast.reset();
            click(id);
            assertEquals("Please select some items!", ShadowToast.getTextOfLatestToast());
        }
        // After the three clicks the clipboard, activity queue, dialogs, stored clips and
        // multi-select bar must all be unchanged.
        assertEquals("before", DeviceUtil.getClipboard(app).getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(3, texts().size());
        assertEquals(View.VISIBLE, view(R.id.actionbar_mult).getVisibility());
    }

    @Test
    public void plainItemIsEditedAndSavedOnlyWhenChanged() throws Exception {
        openHistory();
        ClipDataWrapper item = adapter.getItem(0);
        ClipData before = item.getmData();
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.edit_input);
        assertEquals("alpha", input.getText().toString());
        dialog.findViewById(R.id.btn_save).performClick();
        // Saving unchanged text keeps the very same ClipData object.
        assertSame(before, item.getmData());

        list.performItemClick(null, 0, 0);
        input.setText("changed");
        // Cancel discards the edited text, so the stored text stays alpha.
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertEquals("alpha", texts().get(0));

        list.performItemClick(null, 0, 0);
        input.setText("beta");
        dialog.findViewById(R.id.btn_save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("beta", texts().get(0));
        // Saving changed text closes the dialog, stores it, replaces the ClipData object and shows
        // the new text in the row.
        assertNotSame(before, item.getmData());
        assertEquals("beta", ((android.widget.TextView) adapter.getView(0, null, list).findViewById(R.id.clip_text)).getText().toString());
    }

    @Test
    public void urlItemOpensPreviewAndBackClosesIt() throws Exception {
        FloatViewHolder holder = openFloatingPanel();
        // Position 1 is the URL clip; clicking it opens the web preview on that address.
        list.performItemClick(null, 1, 0);
        assertEquals(View.VISIBLE, view(R.id.web_preview_root).getVisibility());
        assertEquals("https://example.com/", shadowOf((android.webkit.WebView) view(R.id.webs_pager)).getLastLoadedUrl());
        // Back, dispatched to the content decoration, closes the preview while the bubble stays
        // open.
        holder.mFlowViewContentDeco.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestUtil.idleFor(1000);
        assertEquals(View.GONE, view(R.id.web_preview_root).getVisibility());
        assertTrue(holder.isBubbleOpen);
    }
}
