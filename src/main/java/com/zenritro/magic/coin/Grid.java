package com.zenritro.magic.coin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The textured square that CoinRenderer draws: MainActivity.GRID_SIZE pixels wide, centred on the
 * origin, with the texture's corners on its corners.
 */
class Grid {
	private final FloatBuffer _vertices;
	private final FloatBuffer _textureCoordinates;

	public Grid() {
		float half = MainActivity.GRID_SIZE / 2;
		// Triangle strip: top left, top right, bottom left, bottom right (screen y grows downward).
		_vertices = toBuffer(new float[] { -half, -half, half, -half, -half, half, half, half });
		_textureCoordinates = toBuffer(new float[] { 0, 0, 1, 0, 0, 1, 1, 1 });
	}

	/**
	 * The caller enables the vertex and texture coordinate arrays and binds the texture.
	 */
	public void draw(GL10 gl) {
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureCoordinates);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
