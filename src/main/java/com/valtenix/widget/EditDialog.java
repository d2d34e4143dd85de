/*
 * Keeps one shared overlay dialog for editing the text of a ClipDataWrapper. show builds the
 * dialog on its first call, loads the given item's text into the EditText and displays it. Save
 * writes the text back only when it changed, calls update and notifies the listener. Both buttons
 * dismiss the dialog.
 */
package com.valtenix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.utils.DeviceUtil;

public class EditDialog implements android.view.View.OnClickListener {

	private EditText edit;
	private ImageView saveBtn;
	private ImageView cancleBtn;
	private AlertDialog ad;
	private ClipDataWrapper data;
	private static EditDialog instance;
	private OnDataHasSaved onDataHasSaved;
	private Context context;
	private View root;
	private LayoutParams wmParam;

	private EditDialog(Context context) {
		this.context = context;
		root = LayoutInflater.from(this.context).inflate(R.layout.edit_dialog_layout, null);
		ad = new AlertDialog.Builder(context)//
				.setView(root)//
				.create();
		LayoutParams attributes = ad.getWindow().getAttributes();
		// shift the dialog upwards by a seventh of the screen height
		attributes.y = -((int) (DeviceUtil.getDeviceHeight(context) / 7.0f));
		ad.getWindow().setAttributes(attributes);
		// From Android O onward, app overlay windows must use TYPE_APPLICATION_OVERLAY; earlier
		// releases use the system alert type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ad.getWindow().setType(LayoutParams.TYPE_APPLICATION_OVERLAY);
		} else {
			ad.getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
		}

		edit = (EditText) root.findViewById(R.id.edit_input);
		edit.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the EditText's default long-press
				// handling never runs.
				return true;
			}
		});
		saveBtn = (ImageView) root.findViewById(R.id.btn_save);
		cancleBtn = (ImageView) root.findViewById(R.id.btn_cancle);
		saveBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}

	private LayoutParams getLayoutParam() {
		if (wmParam == null) {
			wmParam = new LayoutParams(LayoutParams.MATCH_PARENT, 4);
			wmParam.windowAnimations = 0;
			wmParam.format = PixelFormat.TRANSLUCENT;
		}
		wmParam.height = LayoutParams.WRAP_CONTENT;
		wmParam.width = LayoutParams.WRAP_CONTENT;
		return wmParam;
	}

	public void setData(ClipDataWrapper data) {
		this.data = data;
		// Replaces whatever was left in the field from an earlier item.
		edit.setText(this.data.getText());
	}

	public static EditDialog show(ClipDataWrapper data, Context context) {

		// Later calls reuse the dialog built with the first context; the context passed in then is
		// not used.
		if (instance == null) {
			instance = new EditDialog(context);
		}
		instance.setData(data);
		instance.ad.show();
		return instance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			String str = edit.getText().toString();
			// Unchanged text, such as "abc" saved as "abc", skips both update and the callback.
			if (!data.getText().equals(str)) {
				data.setText(edit.getText().toString());
				data.update();
				if (onDataHasSaved != null) {
					onDataHasSaved.onDataHasSaved(data);
				}
			}
			break;
		default:
			break;
		}
		// Runs for both buttons, so cancelling drops any edits.
		ad.dismiss();
	}

	public OnDataHasSaved getOnDataHasSaved() {
		return onDataHasSaved;
	}

	public void setOnDataHasSaved(OnDataHasSaved onDataHasSaved) {
		this.onDataHasSaved = onDataHasSaved;
	}

	public interface OnDataHasSaved {
		public void onDataHasSaved(ClipDataWrapper data);
	}
}
