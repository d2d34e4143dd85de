/*
 * Inflates the clip content layout and wires its two action bars, the clip list adapter and a web
 * preview panel, handling all their clicks in one onClick switch. The multiMode flag tracks which
 * action bar shows. multiChoiceToggole flips both bars and the adapter's mode together, and each
 * copy, share or delete action calls it once its adapter action has run. Delete waits for a
 * confirmation dialog whose OK button runs the action. The preview panel slides in through
 * showPreviewRoot and slides out through hidePreviewRoot, whose animation end callback finally
 * sets it GONE.
 */
package com.valtenix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.adapter.ClipListAdapter;
import com.valtenix.utils.Dog;

public class ContentViewHolder implements OnClickListener, AnimationListener {
	Context mContext;
	View mRoot;
	RelativeLayout mActionBar;
	RelativeLayout mActionbarMutl;
	LinearLayout multiPanel;
	ImageView mMulti;

	ImageView mFinishMulti;
	ImageView mDeleteSelected;
	ImageView mShareSelected;
	ImageView mCopySelected;

	boolean multiMode = false;
	boolean selectedAll = false;

	CustomListView mClipListView;
	WebView mWebPreView;
	View mPreviewRoot;
	ProxyWebView pWebview;
	ImageView mGobackView;
	ImageView mRefresh;
	TextView mTitleView;
	ProgressBar mLoadingbar;
	Animation preWebviewOut;
	Animation preWebviewIn;
	ClipListAdapter mAdapter;
	ImageView mSelectedAllSwitch;
	AlertDialog alert;

	public ContentViewHolder(Context context) {
		mContext = context;
		mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_clip_content_view, null);
		mActionBar = (RelativeLayout) mRoot.findViewById(R.id.actionbar);
		mActionbarMutl = (RelativeLayout) mRoot.findViewById(R.id.actionbar_mult);

		multiPanel = (LinearLayout) mRoot.findViewById(R.id.multi_panel);
		multiPanel.setOnClickListener(this);
		mMulti = (ImageView) mRoot.findViewById(R.id.multi_btn);
		mMulti.setOnClickListener(this);
		mFinishMulti = (ImageView) mRoot.findViewById(R.id.finsish_muti);
		mFinishMulti.setOnClickListener(this);
		mDeleteSelected = (ImageView) mRoot.findViewById(R.id.delete_seleted);
		mDeleteSelected.setOnClickListener(this);
		mShareSelected = (ImageView) mRoot.findViewById(R.id.share_seleted);
		mShareSelected.setOnClickListener(this);
		mCopySelected = (ImageView) mRoot.findViewById(R.id.copy_selected);
		mCopySelected.setOnClickListener(this);

		mRoot.findViewById(R.id.multi_panel).setAlpha(0.8f);

		mClipListView = (CustomListView) mRoot.findViewById(R.id.clip_list_view);

		mWebPreView = (WebView) mRoot.findViewById(R.id.webs_pager);
		mPreviewRoot = mRoot.findViewById(R.id.web_preview_root);
		// The preview panel starts GONE and becomes visible only through showPreviewRoot.
		mPreviewRoot.setVisibility(View.GONE);
		pWebview = new ProxyWebView(mWebPreView);
		mGobackView = (ImageView) mRoot.findViewById(R.id.go_back);
		mRefresh = (ImageView) mRoot.findViewById(R.id.refresh);
		mTitleView = (TextView) mRoot.findViewById(R.id.web_preview_title);
		mLoadingbar = (ProgressBar) mRoot.findViewById(R.id.loading_bar);
		mGobackView.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mTitleView.setOnClickListener(this);
		// The adapter is given the application context and the list view it fills.
		mAdapter = new ClipListAdapter(mContext.getApplicationContext(), mClipListView);
		mClipListView.setAdapter(mAdapter);
		mTitleView.setText(null);
		mLoadingbar.setProgress(0);

		preWebviewOut = AnimationUtils.loadAnimation(mContext, R.anim.out_to_right);
		preWebviewIn = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
		// Both animations report to this holder, but onAnimationEnd acts only on the slide-out
		// one.
		preWebviewIn.setAnimationListener(this);
		preWebviewOut.setAnimationListener(this);

		// Feeds the page title and the 0–100 loading progress of the preview into its header.
		mWebPreView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitleView.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mLoadingbar.setProgress(newProgress);
			}

		});
		mWebPreView.getSettings().setDisplayZoomControls(false);

		mSelectedAllSwitch = (ImageView) mRoot.findViewById(R.id.selected_all_swi);
		mSelectedAllSwitch.setOnClickListener(this);
		alert = new AlertDialog.Builder(mContext)//
				.setTitle(R.string.app_name)//
				.setMessage("Are you sure to delete selected items?")//
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// action 3: delete
						mAdapter.selectedAction(3);
						// Leaves multi mode after deleting, as the share and copy branches do
						// after their actions.
						multiChoiceToggole();
					}
				})//
				.setNegativeButton("Cancle", null)//
				.create();
		// A system window type lets the confirmation show even when the holder's context has no
		// activity window.
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	public WebView getmWebPreView() {
		return mWebPreView;
	}

	public ClipListAdapter getmAdapter() {
		return mAdapter;
	}

	public View getmRoot() {
		return mRoot;
	}

	public View getmPreviewRoot() {
		return mPreviewRoot;
	}

	public TextView getmTitleView() {
		return mTitleView;
	}

	public void prepareActionBar(LinearLayout wrapper) {
	}

	/**
	 * The finish button, the multi button and the multi panel all just toggle the mode.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finsish_muti:
			multiChoiceToggole();
			break;
		case R.id.multi_btn:
			multiChoiceToggole();
			break;
		case R.id.multi_panel:
			multiChoiceToggole();
			break;
		case R.id.share_seleted:
			// Share, copy and delete need at least one selected item; with none, a toast is shown
			// and the mode stays as it is.
			if (mAdapter.hasSelected()) {
				// action 2: share
				mAdapter.selectedAction(2);
				multiChoiceToggole();
			}
			else {
				Dog.toast("Please select some items!");
			}
			break;
		case R.id.delete_seleted:
			if (mAdapter.hasSelected()) {
				// Delete does not run here; it runs only from the dialog's OK button.
				alert.show();
			}
			else {
				Dog.toast("Please select some items!");
			}
			break;
		case R.id.copy_selected:
			if (mAdapter.hasSelected()) {
				// action 1: copy
				mAdapter.selectedAction(1);
				multiChoiceToggole();
			}
			else {
				Dog.toast("Please select some items!");
			}
			break;
		case R.id.selected_all_swi:
			// Each tap flips between select-all and clear, and the icon follows.
			// multiChoiceToggole resets selectedAll to false, so the first tap after a mode change
			// always selects everything.
			if (selectedAll) {
				selectedAll = false;
				mAdapter.selectedClear();
				mSelectedAllSwitch.setImageResource(R.drawable.no_select_delete);
			}
			else {
				selectedAll = true;
				mAdapter.selectedAll();
				mSelectedAllSwitch.setImageResource(R.drawable.select_delete);
			}
			break;
		case R.id.go_back:
			// Back walks the preview's web history first; once no page is left, the panel slides
			// out.
			if (mWebPreView.canGoBack()) {
				mWebPreView.goBack();
			}
			else {
				hidePreviewRoot();
			}
			break;
		case R.id.refresh:
			mWebPreView.reload();
			break;
		default:
			break;
		}

	}

	/**
	 * Entering multi mode also resets the select-all icon, so the bar starts showing nothing
	 * selected. Both branches clear selectedAll.
	 */
	public void multiChoiceToggole() {
		//close muti
		if (multiMode) {
			selectedAll = false;
			mAdapter.switch2SingleMode();
			mActionbarMutl.setVisibility(View.INVISIBLE);
			mActionBar.setVisibility(View.VISIBLE);
			mAdapter.switch2SingleMode();

			multiMode = false;
		}
		//start muti
		else {
			selectedAll = false;
			mSelectedAllSwitch.setImageResource(R.drawable.no_select_delete);
			mActionbarMutl.setVisibility(View.VISIBLE);
			mActionBar.setVisibility(View.INVISIBLE);
			mAdapter.switch2MutiMode();
			multiMode = true;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the slide-out hides the panel. The slide-in leaves it as showPreviewRoot set it.
		if (animation == preWebviewOut) {
			getmPreviewRoot().setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void hidePreviewRoot() {
		// The panel stays visible while it slides out; onAnimationEnd sets it GONE afterwards.
		getmPreviewRoot().startAnimation(preWebviewOut);
	}

	public void showPreviewRoot() {
		// The panel may be GONE here, so it has to be made visible for the slide-in to be drawn.
		getmPreviewRoot().startAnimation(preWebviewIn);
		getmPreviewRoot().setVisibility(View.VISIBLE);
	}
}
