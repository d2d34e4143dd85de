/*
 * Finds a settings row's title, hint and switch views once; callers then set their text and state
 * and attach the switch and row listeners.
 */
package com.valtenix.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valtenix.R;

/**
 * Binds a settings row with a title, a hint and, where the row has one, a switch.
 */
public class SettingItemCheckable {

    private View root;
    private TextView title, hint;
    private CompoundButton check;

    public SettingItemCheckable(View view) {
        root = view;
        title = (TextView) view.findViewById(R.id.setting_title);
        hint = (TextView) view.findViewById(R.id.setting_hint);
        // Null for a row without a switch, so setCheck and setOnCheckedChangeListener are meant
        // for switch rows only.
        check = (CompoundButton) view.findViewById(R.id.setting_check);
    }

    public void setTitle(int stringId) {
        title.setText(stringId);
    }

    public void setHintText(int stringId) {
        hint.setText(stringId);
    }

    public void setHintText(String text) {
        hint.setText(text);
    }

    public void setCheck(boolean checked) {
        // setChecked calls the listener attached below when the state changes, so set the initial
        // value before attaching it to avoid a stray callback.
        check.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        check.setOnCheckedChangeListener(listener);
    }

    public void setOnclickListner(View.OnClickListener listener) {
        root.setOnClickListener(listener);
    }
}
