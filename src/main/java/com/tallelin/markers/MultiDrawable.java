package com.tallelin.markers;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Draws up to four drawables as one collage: one fills the bounds, two sit side by side, three or
 * four share the quarters. Each is centred and cropped to its cell.
 */
public class MultiDrawable extends Drawable {
    private final List<Drawable> mDrawables;

    public MultiDrawable(List<Drawable> drawables) {
        mDrawables = drawables;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Drawables past the fourth are never drawn.
        int count = Math.min(4, mDrawables.size());
        for (int i = 0; i < count; i++) {
            // With three drawables the grid is still two by two, so the bottom-right quarter stays
            // empty.
            int cellWidth = count == 1 ? bounds.width() : bounds.width() / 2;
            int cellHeight = count <= 2 ? bounds.height() : bounds.height() / 2;
            int left = bounds.left + (i % 2) * cellWidth;
            int top = bounds.top + (i / 2) * cellHeight;
            Drawable drawable = mDrawables.get(i);
            // Save and restore undo the clip and the shift before the next cell is drawn.
            canvas.save();
            canvas.clipRect(left, top, left + cellWidth, top + cellHeight);
            // Centring uses each drawable's own bounds, which must already be set; a 100px cell
            // and a 60px drawable shift it by 20px.
            canvas.translate(left + (cellWidth - drawable.getBounds().width()) / 2f,
                    top + (cellHeight - drawable.getBounds().height()) / 2f);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
