/*
 * Keeps a CustomListView in step with the stored clips. addData saves a new clip and appends it,
 * and the delete action removes the selected clips from storage and from the list; both then pass
 * the whole list to the ClipAdapterListener through onDataChange. setData replaces the list
 * without telling the listener. The adapter makes itself the list's click handler, so what a click
 * does depends on mMultiMode. mSelected holds the wrappers chosen in multi mode and is emptied
 * when the list is replaced, when single mode returns, or after a delete.
 */
package com.valtenix.adapter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.utils.DeviceUtil;
import com.valtenix.utils.StringUtil;
import com.valtenix.widget.CustomListView;
import com.valtenix.widget.EditDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the stored clips. In single mode a click opens a URL item's preview or edits any other
 * item; in multi mode a click selects or unselects the item for the selected actions.
 */
public class ClipListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        EditDialog.OnDataHasSaved {

    /**
     * Codes for selectedAction; any other value does nothing.
     */
    public static final int ACTION_COPY = 1;
    public static final int ACTION_SHARE = 2;
    public static final int ACTION_DELETE = 3;

    private final Context mContext;
    private final CustomListView mListView;
    /**
     * setData stores the caller's list itself, not a copy, so the caller and this adapter share
     * one instance and later additions or deletions change it for both.
     */
    private List<ClipDataWrapper> mData = new ArrayList<>();
    /**
     * Membership follows wrapper equality; selectedAction walks mData instead of this set, so a
     * selected wrapper that is no longer listed is ignored.
     */
    private final Set<ClipDataWrapper> mSelected = new HashSet<>();
    private boolean mMultiMode;
    private ClipAdapterListener mListener;

    public ClipListAdapter(Context context, CustomListView listView) {
        mContext = context;
        mListView = listView;
        // Takes over the list's item clicks; another setOnItemClickListener call on the same list
        // would stop onItemClick from running.
        mListView.setOnItemClickListener(this);
    }

    public interface ClipAdapterListener {
        void onDataChange(List<ClipDataWrapper> data);

        void onUrlClick(String url);
    }

    public void setClipAdapterListener(ClipAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Shows the given list as it is; the listener is not told, since it may be the one reloading.
     */
    public void setData(List<ClipDataWrapper> data) {
        // A null list becomes an empty one, so getCount and addData never meet null.
        mData = data == null ? new ArrayList<ClipDataWrapper>() : data;
        // Selections from the previous list would point at wrappers that are no longer shown, so
        // they are dropped.
        mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Refuses a clip without text and one whose text is listed already; otherwise stores it, lists
     * it last and scrolls to it.
     */
    public boolean addData(ClipDataWrapper data) {
        if (data == null || TextUtils.isEmpty(data.getText())) {
            return false;
        }
        // Linear scan with exact, case-sensitive equals: "X" is accepted after "x", and a text
        // differing only by a trailing space counts as new.
        for (ClipDataWrapper listed : mData) {
            if (data.getText().equals(listed.getText())) {
                return false;
            }
        }
        // Saved before it is listed, so the wrapper already carries its stored id when getItemId
        // reads it.
        data.save();
        mData.add(data);
        notifyDataSetChanged();
        // Scrolls to the appended last row, for example index 3 after the fourth clip.
        mListView.setSelection(mData.size() - 1);
        // Sent after the view was told, so a listener reading getCount sees the new size.
        notifyDataChange();
        return true;
    }

    private void notifyDataChange() {
        if (mListener != null) {
            mListener.onDataChange(mData);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ClipDataWrapper getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the stored ids, not positions.
        return mData.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows the previous item, so every field below, the mark's
        // visibility included, must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.clip_list_item, parent, false);
        }
        ClipDataWrapper item = getItem(position);
        TextView text = (TextView) convertView.findViewById(R.id.clip_text);
        text.setText(item.getText());
        text.setTextColor(Color.BLACK);
        DeviceUtil.setAutoLink(text, item.getText());
        ImageView mark = (ImageView) convertView.findViewById(R.id.clip_select_mark);
        mark.setVisibility(mMultiMode ? View.VISIBLE : View.GONE);
        // The drawable follows the selection even while the mark is hidden, so switching to multi
        // mode only needs a redraw.
        mark.setImageResource(mSelected.contains(item) ? R.drawable.select_delete : R.drawable.no_select_delete);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClipDataWrapper item = getItem(position);
        if (mMultiMode) {
            // remove returns false when the item was not selected, so one call toggles: a second
            // click on the same row unselects it.
            if (!mSelected.remove(item)) {
                mSelected.add(item);
            }
            notifyDataSetChanged();
        } else if (StringUtil.isValidURL(item.getText())) {
            if (mListener != null) {
                mListener.onUrlClick(item.getText());
            }
        } else {
            // The dialog reports back through onDataHasSaved, which redraws the edited row.
            EditDialog.show(item, mContext).setOnDataHasSaved(this);
        }
    }

    @Override
    public void onDataHasSaved(ClipDataWrapper data) {
        // Redraws only; onDataChange is not sent, so the listener hears only of additions and
        // deletions.
        notifyDataSetChanged();
    }

    public boolean hasSelected() {
        return !mSelected.isEmpty();
    }

    public void selectedAll() {
        // Adds every listed wrapper; ones already selected stay, and the set keeps no duplicates.
        mSelected.addAll(mData);
        notifyDataSetChanged();
    }

    public void selectedClear() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    public void switch2MutiMode() {
        mMultiMode = true;
        notifyDataSetChanged();
    }

    public void switch2SingleMode() {
        mMultiMode = false;
        // Clearing also redraws, which hides the marks now that mMultiMode is false.
        selectedClear();
    }

    /**
     * 1 copies the selected texts to the clipboard, 2 shares them, 3 deletes them; the texts are
     * taken in list order and joined by new lines.
     */
    public void selectedAction(int action) {
        // Items are gathered in mData order, not click order: selecting "c" and then "a" from [a,
        // b, c] gives "a\nc".
        List<ClipDataWrapper> selected = new ArrayList<>();
        StringBuilder texts = new StringBuilder();
        for (ClipDataWrapper item : mData) {
            if (mSelected.contains(item)) {
                selected.add(item);
                // A new line goes before each text except while nothing has been appended yet, so
                // two items give "a\nb" with no trailing break.
                texts.append(texts.length() == 0 ? "" : "\n").append(item.getText());
            }
        }
        switch (action) {
            case ACTION_COPY:
                // Null label; with nothing selected, an empty clip is put on the clipboard.
                DeviceUtil.getClipboard(mContext).setPrimaryClip(ClipData.newPlainText(null, texts));
                break;
            case ACTION_SHARE:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, texts.toString());
                // A null title leaves the system chooser on its default title;
                // FLAG_ACTIVITY_NEW_TASK lets mContext start it even when it is not an Activity.
                Intent chooser = Intent.createChooser(send, null);
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(chooser);
                break;
            case ACTION_DELETE:
                // Rows are deleted from storage first and then from the list, so the listener in
                // notifyDataChange sees a list that matches storage.
                for (ClipDataWrapper item : selected) {
                    item.delete();
                }
                mData.removeAll(selected);
                mSelected.clear();
                notifyDataSetChanged();
                notifyDataChange();
                break;
            default:
                break;
        }
    }
}
