/*
 * Inflates the fragment_three_guide layout, sets page3_upper to two-thirds of the device height,
 * and has the close button clear PreviewApp.isFirstOpenAfterUpdate and finish the activity.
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

public class GuideThreeFragment extends Fragment {

	ImageView closeBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_three_guide, container, false);
		
		GuideUtils.ajustHeight(rootView, R.id.page3_upper);
		
		closeBtn = (ImageView) rootView.findViewById(R.id.page3_close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Same exit as the other guide pages: the flag goes false, then the activity
				// finishes.
				PreviewApp.isFirstOpenAfterUpdate = false;
				GuideThreeFragment.this.getActivity().finish();
			}
		});
		
		return rootView;
	}
}
