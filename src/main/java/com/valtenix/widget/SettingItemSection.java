/*
 * Holds a section heading's title view, found once by R.id.setting_title, and sets its text from a
 * string resource or a plain string.
 */
package com.valtenix.widget;

import android.view.View;
import android.widget.TextView;

import com.valtenix.R;

/**
 * Binds a section heading row of the settings screen.
 */
public class SettingItemSection {

    private TextView title;

    public SettingItemSection(View view) {
        title = (TextView) view.findViewById(R.id.setting_title);
    }

    public void setTitle(int stringId) {
        title.setText(stringId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
