/*
 * Lets the user scale a preview of the stored coin with a seek bar, and saves the chosen
 * percentage as "coinsize". onCreate decodes the coin bitmap named by "coin" (default twoeuro) to
 * get its pixel size, then reads the display size and the saved percentage. setScale turns a
 * percentage into an image matrix that scales the bitmap and moves it to the centre of the
 * display. Every seek bar change goes through onProgressChanged into setScale. _scalePercent holds
 * the last applied value, and onPause persists it.
 */
package com.zenritro.magic.coin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Display;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class CoinSizeActivity extends Activity  implements
		SeekBar.OnSeekBarChangeListener {

	// vertical offset applied when centering the image
	static final int BOTTOM_PAD = 30;

	static final String PREFS = "PREFS";

	private int _coinId;
	/**
	 * Last percentage applied by setScale; getCenterLocation reads it and onPause stores it.
	 */
	private int _scalePercent;
	private int _bitmapWidth;
	private int _bitmapHeight;
	private int _displayWidth;
	private int _displayHeight;

	private SeekBar _seekBar;
	private ImageView _imageView;
	private TextView _textView;

	/**
	 * Looks up the view once and caches it; the image and text getters below work the same way.
	 */
	private SeekBar getSeekBar()
	{
		if (_seekBar == null)
		{
			_seekBar = (SeekBar) findViewById(R.id.scale_seekbar);
		}

		return _seekBar;
	}

	private ImageView getImageView()
	{
		if (_imageView == null)
		{
			_imageView = (ImageView) findViewById(R.id.scale_preview);
		}

		return _imageView;
	}

	private TextView getTextView()
	{
		if (_textView == null)
		{
			_textView = (TextView) findViewById(R.id.scale_textview);
		}

		return _textView;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.coinsize);

		SharedPreferences settings = getSharedPreferences(PREFS, 0);
		_coinId = settings.getInt("coin", R.drawable.twoeuro); 
		int scalePercent = settings.getInt("coinsize", 100); 

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),_coinId);
		_bitmapWidth = bitmap.getWidth();
		_bitmapHeight = bitmap.getHeight();

		Display display = getWindowManager().getDefaultDisplay(); 
		_displayHeight = display.getHeight();
		_displayWidth = display.getWidth();

		ImageView imageView = (ImageView) findViewById(R.id.scale_preview);
		imageView.setMinimumWidth(_displayWidth);
		imageView.setMinimumHeight(_displayHeight);
		imageView.setImageBitmap(bitmap);

		SeekBar seekBar = getSeekBar();
		seekBar.setOnSeekBarChangeListener(this);
		// The listener is attached first, so a progress change here can already reach
		// onProgressChanged.
		seekBar.setProgress(scalePercent);

		// Reads the value back, because the seek bar clamps it to its range. Calling setScale
		// directly applies the scale even when setProgress raised no change event.
		int progress = seekBar.getProgress();
		setScale(progress);


	}

	private PointF getCenterLocation()
	{
		// Centres the scaled bitmap. For example, with a 480-pixel-wide display, a 200-pixel
		// bitmap and 150 percent, the scaled width is 300 and x = (480 - 300) / 2 = 90.
		float x = (_displayWidth - ((float) _bitmapWidth * (float) _scalePercent / 100.0f)) / 2.0f;
		// Same centring, lifted by BOTTOM_PAD. With an 800-pixel-high display and a 200-pixel
		// bitmap at 150 percent, y = (800 - 300) / 2 - 30 = 220.
		float y = ((_displayHeight - ((float) _bitmapHeight * (float) _scalePercent / 100.0f )) / 2.0f) - BOTTOM_PAD;

		PointF location = new PointF(x,y);
		return location;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {

		// save new value
		SharedPreferences settings = getSharedPreferences(PREFS, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Saved on every pause, so the last slider position persists even without an explicit
		// confirm.
		editor.putInt("coinsize", _scalePercent);
		editor.commit();

		super.onPause();
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		TextView textView = getTextView();
		textView.setText(String.format("%d %%",progress));

		setScale(progress);
	}

	private void setScale(int progress) {

		Matrix matrix = new Matrix();
		// Must be set before getCenterLocation runs, because the offset depends on the new
		// percentage.
		_scalePercent = progress;
		PointF center = getCenterLocation();
		matrix.setScale(((float) _scalePercent) / 100f,((float) _scalePercent) / 100f);
		// postTranslate applies after the scale, so the offset stays in screen pixels and is not
		// itself scaled.
		matrix.postTranslate(center.x, center.y); 

		ImageView imageView = getImageView();
		imageView.setImageMatrix(matrix);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
