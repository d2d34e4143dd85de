/*
 * Gives one LinearLayout inside a guide page a fixed height of two-thirds of the device height.
 */
package com.valtenix.fragment;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valtenix.utils.DeviceUtil;

public class GuideUtils {

	public static void ajustHeight(ViewGroup rootView, int viewId) {
        LinearLayout upperLayout = (LinearLayout) rootView.findViewById(viewId);
		
		float deviceHeight = DeviceUtil.getDeviceHeight(rootView.getContext());
		
		ViewGroup.LayoutParams params = upperLayout.getLayoutParams();
		// Divides by 1.5 and truncates, so a device height of 1920 gives 1280.
		params.height = (int) (deviceHeight/1.5);
		
		upperLayout.setLayoutParams(params);
	}
	
}
