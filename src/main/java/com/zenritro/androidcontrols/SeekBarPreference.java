package com.zenritro.androidcontrols;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A dialog preference that picks a value from 0 to 100 with a seek bar. OK hands the new value to
 * the change listener as an Integer.
 */
public class SeekBarPreference extends DialogPreference {
	private int _progress;
	private SeekBar _seekBar;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.preference_dialog_seekbar);
	}

	public void setProgress(int progress) {
		_progress = progress;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		TextView message = (TextView) view.findViewById(R.id.preference_dialog_seekbar_textmessage);
		message.setText(getDialogMessage());
		_seekBar = (SeekBar) view.findViewById(R.id.preference_dialog_seekbar_seekbar);
		_seekBar.setProgress(_progress);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		int progress = _seekBar.getProgress();
		if (positiveResult && callChangeListener(progress)) {
			_progress = progress;
		}
	}
}
