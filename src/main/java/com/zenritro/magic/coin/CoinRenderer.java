/*
 * Draws one textured coin with OpenGL ES 1.0, using the position, roll angle and scale it reads
 * from the coin animation on each frame. surfaceCreated sets the fixed GL state and the clear
 * colour. surfaceChanged sets a pixel-aligned projection and loads the coin texture again.
 * drawFrame places the grid with that texture. A letter bitmap can be merged into the centre of
 * the coin image before upload.
 */
package com.zenritro.magic.coin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class CoinRenderer {
	private final static boolean DEMO = false;
	private final Grid _coinGrid;
	private int _textureId;
	private int _coinResourceId = R.drawable.twoeuro;
	/**
	 * A value of -1 means no letter overlay is merged into the coin texture.
	 */
	private int _letterResourceId = -1;
	/**
	 * Alpha from 0 to 255 used when the letter is painted; 128 draws it about half opaque.
	 */
	private int _letterTransparency = 128;
	/** Clear with a transparent instead of a white background. */
	private boolean _translucentBackground;
	private Context _context;
	private final ICoinAnimation _coinAnimation;

	public CoinRenderer(final Context pContext,
			final ICoinAnimation pCoinAnimation,
			final boolean pTranslucentBackground) {
		this._translucentBackground = pTranslucentBackground;
		_coinGrid = new Grid();
		this._context = pContext;
		this._coinAnimation = pCoinAnimation;
	}
	
	/**
	 * Set the base drawable.
	 * @param pResourceId the new resource id
	 */
	public void setCoinResourceId(int pResourceId) {
		// Only read in surfaceChanged, so a new coin image shows after the next surface change.
		this._coinResourceId = pResourceId;
	}
	
	/**
	 * Set the drawable for the letter on top of the coin.
	 * @param pResourceId
	 */
	public void setLetterResourceId(int pResourceId) {
		// Read in loadBitmap, so the change applies at the next texture load.
		this._letterResourceId = pResourceId;
	}
	
	/**
	 * Set the transparency of the letter.
	 * @param pTransparency
	 */
	public void setLetterTransparency(int pTransparency) {
		this._letterTransparency = pTransparency;
	}
	
	public void drawFrame(final GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// Screen position is in pixels, which matches the top-left-origin projection set in
		// surfaceChanged.
		gl.glTranslatef(this._coinAnimation.getScreenPosX(), this._coinAnimation.getScreenPosY(), 0);
		// The rotation comes after the translation in the call order, so the grid turns about its
		// own origin at the coin position. It does not swing around the screen corner.
		gl.glRotatef(_coinAnimation.getRollAngle(), 0, 0, 1);
		gl.glScalef(_coinAnimation.getCoinSizeScale(), _coinAnimation.getCoinSizeScale(), 1);
	
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureId);
	
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		_coinGrid.draw(gl);
	}
	
	public void surfaceChanged(final GL10 gl, final int width, final int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom is height and top is 0, so y grows downward like screen pixels and one unit
		// equals one pixel.
		gl.glOrthof(0, width, height, 0, 0.0f, 1.0f);
		
		// Every surface change generates and binds a new texture name, so the previous one is
		// deleted first.
		gl.glDeleteTextures(1, new int[] { _textureId }, 0);
		_textureId = loadBitmap(this._context, gl, _coinResourceId);
	}
	
	public void surfaceCreated(final GL10 gl, final EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
	
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
	
		gl.glEnable(GL10.GL_TEXTURE_2D);
	
		gl.glShadeModel(GL10.GL_FLAT);
	
		if (_translucentBackground) {
			gl.glClearColor(0, 0, 0, 0);
		} else {
			gl.glClearColor(1, 1, 1, 1);
		}
	}

	protected int loadBitmap(final Context context, final GL10 gl,
			int pResourceId) {
		// The coin covers what is already drawn by its alpha.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Blending has to be on for the translucent parts of the texture to show what lies behind.
		gl.glEnable(GL10.GL_BLEND);
	
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		int texture = textures[0];
		// Binding first makes the upload and the parameter calls below apply to this new texture
		// name.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				pResourceId);
		if (this._letterResourceId != -1) {
			Bitmap bitmapLetter = BitmapFactory.decodeResource(context.getResources(), this._letterResourceId);
			// The merged copy replaces the decoded image, and the letter bitmap is freed once it
			// has been drawn into it.
			bitmap = mergeImage(bitmap, bitmapLetter, this._letterTransparency);
			bitmapLetter.recycle();
		}
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already copied the pixels to GL, so the bitmap can be freed here.
		bitmap.recycle();
	
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
	
		// S, T (or X, Y) Texture coordinate wrapping.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
	
		return texture;
	}

	/**
	 * Merging two images
	 * @param pBase
	 * @param pOverlay
	 * @return
	 */
	public static Bitmap mergeImage(Bitmap pBase, Bitmap pOverlay) {
	    return mergeImage(pBase, pOverlay, 255);
	}
	
	/**
	 * Merging two images with alpha flag.
	 * @param pBase
	 * @param pOverlay
	 * @param pAlpha
	 * @return
	 */
	public static Bitmap mergeImage(Bitmap pBase, Bitmap pOverlay, int pAlpha)
	{
	  // The overlay is centred on the base. For example, a base 256 wide with an overlay 128 wide
	  // gives an offset of 64. A larger overlay gives a negative offset and is cut off at the
	  // edges.
	  int adWDelta = (pBase.getWidth()-pOverlay.getWidth()) / 2;
	  int adHDelta = (pBase.getHeight()-pOverlay.getHeight()) / 2;
	  // The result always has the base's size and its own ARGB_8888 buffer, separate from both
	  // inputs.
	  Bitmap bitmap = Bitmap.createBitmap(pBase.getWidth(), pBase.getHeight(), Bitmap.Config.ARGB_8888);
	  Canvas canvas = new Canvas(bitmap);
	  canvas.drawBitmap(pBase, 0f, 0f, null);
	  Paint paint = new Paint();
	  paint.setAlpha(pAlpha);
	  canvas.drawBitmap(pOverlay, adWDelta, adHDelta, paint);
	  return bitmap;
	}
	
	/* ********************************************************** */
	/* DEMO */
	/* ********************************************************** */
	public static Bitmap drawDemoText(final int pOffsetX, final int pOffsetY, final int pSizeX, final int pSizeY, final String pLabel) {
		// Draws pLabel in bold red at size 40, with its baseline starting at (5, 69), on a
		// transparent bitmap of the requested size.
		Bitmap bitmap = Bitmap.createBitmap(pSizeX, pSizeY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint();
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		paint.setAntiAlias(true);
		paint.setTextSize(40);
		paint.setColor(Color.RED);
		canvas.drawText(pLabel,5, 69, paint);
		
		return bitmap;
	}
}
