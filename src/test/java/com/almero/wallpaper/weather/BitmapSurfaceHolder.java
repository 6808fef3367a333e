/*
 * Gives the wallpaper engine a SurfaceHolder whose every locked canvas draws into one ARGB_8888
 * bitmap, so tests can read pixels of the latest frame, count posted frames and see the first
 * horizontal translate of each frame. The methods for callbacks, sizing, format and screen-on do
 * nothing, isCreating is always false and getSurface returns null.
 */
package com.almero.wallpaper.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** The wallpaper's surface in tests: every locked canvas draws into one Bitmap; shiftX is the frame's first shift. */
class BitmapSurfaceHolder implements SurfaceHolder {
    final Bitmap bitmap;
    int frames;
    float shiftX;

    BitmapSurfaceHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override public Canvas lockCanvas() {
        return new Canvas(bitmap) {
            // Each lockCanvas makes a new canvas with shifted false, so shiftX takes the first
            // translate of every frame and ignores later translates within that frame.
            boolean shifted;

            @Override public void translate(float dx, float dy) {
                if (!shifted) {
                    shifted = true;
                    shiftX = dx;
                }
                super.translate(dx, dy);
            }
        };
    }
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    /**
     * Posting only counts the frame; the canvas already drew straight into the shared bitmap.
     */
    @Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    @Override public Surface getSurface() { return null; }
    @Override public void addCallback(Callback callback) { }
    @Override public void removeCallback(Callback callback) { }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public void setKeepScreenOn(boolean screenOn) { }
}
