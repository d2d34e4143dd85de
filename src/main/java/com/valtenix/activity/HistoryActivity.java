/*
 * Shows every stored clip in a list built by ContentViewHolder and reloads it through
 * SimpleAsynTask whenever the adapter reports a change. Clicking a URL opens an in-page web
 * preview, and the back key closes that preview before it leaves the screen.
 */
package com.valtenix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valtenix.R;
import com.valtenix.adapter.ClipListAdapter;
import com.valtenix.http.NetWorkEvent;
import com.valtenix.http.SimpleAsynTask;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.widget.ContentViewHolder;

import java.util.List;

public class HistoryActivity extends BaseActivity implements ClipListAdapter.ClipAdapterListener {

    ProgressBar mLoadingBar;
    List<ClipDataWrapper> mAllData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentViewHolder = new ContentViewHolder(this);
        mLoadingBar = new ProgressBar(this);
        setContentView(mContentViewHolder.getmRoot());
        mContentViewHolder.getmAdapter().setClipAdapterListener(this);
        ((ViewGroup)mContentViewHolder.getmRoot()).addView(mLoadingBar);
        refresh();
    }

    ContentViewHolder mContentViewHolder;
    /**
     * Loads all clips into mAllData in doInBackground, then hands that same list to the adapter
     * and shows its size in the title; for example, three clips give the history string followed
     * by " (3)".
     */
    void refresh() {
        mLoadingBar.setVisibility(View.VISIBLE);
        new SimpleAsynTask().doTask(new SimpleAsynTask.AsynTaskListner() {
            @Override
            public void onTaskDone(NetWorkEvent event) {
                mLoadingBar.setVisibility(View.GONE);
                // Reads the list that doInBackground stored in mAllData, so it relies on running
                // after that step.
                mContentViewHolder.getmAdapter().setData(mAllData);
                setTitle(getString(R.string.history) + " (" + mAllData.size() + ")");
            }

            @Override
            public void doInBackground() {
                mAllData = ClipDataWrapper.queryForAll();
            }
        });
    }

    @Override
    public void onDataChange(List<ClipDataWrapper> data) {
        refresh();
    }

    @Override
    public void onUrlClick(String url) {
        mContentViewHolder.getmWebPreView().loadUrl(url);
        mContentViewHolder.showPreviewRoot();
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible preview; only when the preview is hidden does the screen
        // close, with an exit slide.
        if(mContentViewHolder.getmPreviewRoot().getVisibility() == View.VISIBLE){
            mContentViewHolder.hidePreviewRoot();
        }else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.out_to_left);
        }
    }
}
