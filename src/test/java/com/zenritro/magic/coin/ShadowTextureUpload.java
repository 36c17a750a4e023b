package com.zenritro.magic.coin;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps a copy of the last bitmap uploaded as a texture, since no GL runs under Robolectric. */
@Implements(GLUtils.class)
public class ShadowTextureUpload {
    static Bitmap texture;

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        texture = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
