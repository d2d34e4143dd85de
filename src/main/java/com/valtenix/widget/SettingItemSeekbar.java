/*
 * Binds to one setting row. The constructor looks up a title, a hint, a seek bar and left, middle
 * and right hint labels by id once. Later setters only set text from string resource ids or attach
 * a seek bar listener.
 */
package com.valtenix.widget;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtenix.R;

public class SettingItemSeekbar {

    private TextView title, hint, leftHint, midHint, rightHint;
    private SeekBar seekBar;

    /**
     * The passed group must contain all six ids; a missing one leaves its field null, and that
     * field's setter then fails when called.
     */
    public SettingItemSeekbar(ViewGroup view) {
        title = (TextView) view.findViewById(R.id.setting_title);
        hint = (TextView) view.findViewById(R.id.setting_hint);

        seekBar = (SeekBar) view.findViewById(R.id.setting_seekbar);

        leftHint = (TextView) view.findViewById(R.id.left_hint);
        midHint = (TextView) view.findViewById(R.id.mid_hint);
        rightHint = (TextView) view.findViewById(R.id.right_hint);
    }

    public void setTitle(int stringId) {
        title.setText(stringId);
    }

    public void setHint(int stringId) {
        hint.setText(stringId);
    }

    public void setLeftHint(int stringId) {
        leftHint.setText(stringId);
    }

    public void setMidHint(int stringId) {
        midHint.setText(stringId);
    }

    public void setRightHint(int stringId) {
        rightHint.setText(stringId);
    }

    public void setOnSeekbarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        seekBar.setOnSeekBarChangeListener(l);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }
}
