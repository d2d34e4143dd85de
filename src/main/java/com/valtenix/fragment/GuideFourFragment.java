/*
 * Inflates the fragment_four_guide layout, sizes its page4_upper block to two-thirds of the device
 * height, and gives it two buttons, close and enter, that both leave the guide the same way: they
 * clear PreviewApp.isFirstOpenAfterUpdate and then finish the hosting activity.
 */
package com.valtenix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.PreviewApp;

public class GuideFourFragment extends Fragment {

	ImageView closeBtn;
	ImageView enterBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_four_guide, container, false);
		
		closeBtn = (ImageView) rootView.findViewById(R.id.page4_close_btn);
		// GuideUtils casts page4_upper to LinearLayout, so that view must be one in this layout.
		GuideUtils.ajustHeight(rootView, R.id.page4_upper);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				PreviewApp.isFirstOpenAfterUpdate = false;
				GuideFourFragment.this.getActivity().finish();
			}
		});
		
		enterBtn = (ImageView) rootView.findViewById(R.id.enter_btn);
		enterBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Identical to the close handler; finish ends the whole activity, not just this
				// page.
				PreviewApp.isFirstOpenAfterUpdate = false;
				GuideFourFragment.this.getActivity().finish();
			}
		});
		
		return rootView;
	}
	
}
