/*
 * Draws a white filled circle, sized in pixels from a diameter and the screen density, with a
 * half-size copy of a bitmap centred inside it. The constructor does all the sizing and offset
 * arithmetic once, and draw only paints the circle and then the bitmap at the stored offsets.
 * setAlpha and setColorFilter change only the bitmap's paint, so the circle stays unaffected.
 */
package msab.devicemanual;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {
    // Variables for the bitmap
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Paint circlePaint;
    private int bitmapWidth;
    private int bitmapHeight;
    // Offset of the bitmap inside the circle
    private float offsetX;
    private float offsetY;
    // Variables used for the canvas
    private RectF rectBitmap;
    private RectF rectCircle;

    public CircleBitmapDrawable(Bitmap bitmap, float density, float circleDiameter) {
        // Create bitmap
        this.bitmap = bitmap;
        this.rectBitmap = new RectF(0, 0, 0.5f * bitmap.getWidth(), 0.5f * bitmap.getHeight());

        // Create circle
        this.rectCircle = new RectF(0, 0, circleDiameter * density, circleDiameter * density);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setDither(true);

        // The shader is built from the original bitmap, before this.bitmap is replaced by the
        // scaled copy below.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.bitmapPaint.setShader(bitmapShader);

        // Scale the image to half its size
        this.bitmap = Bitmap.createScaledBitmap(bitmap, (int) rectBitmap.width(), (int) rectBitmap.height(), true);

        // Create border circle
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setColor(Color.WHITE); // border color
        this.circlePaint.setDither(true);

        // Variables used for the canvas
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();

        // Centres the scaled bitmap in the circle. With a 96-pixel circle and a 100x80 bitmap
        // scaled to 50x40, offsetX is 48 - 25 = 23 and offsetY is 48 - 20 = 28.
        this.offsetX = rectCircle.width() * 0.5f;
        this.offsetX -= bitmapWidth * 0.5f;

        this.offsetY = rectCircle.height() * 0.5f;
        this.offsetY -= bitmapHeight * 0.5f;

        // Bounds match the circle's square, whatever the bitmap size.
        this.setBounds(0, 0, (int) this.rectCircle.width(), (int) this.rectCircle.height());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(rectCircle, circlePaint);
        canvas.drawBitmap(this.bitmap, (int) offsetX, (int) offsetY, bitmapPaint);
        // Bounds are reset on every draw, so any bounds set by a caller are replaced by the
        // circle's size.
        this.setBounds(0, 0, (int) this.rectCircle.width(), (int) this.rectCircle.height());
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
        // Invalidates only when the alpha actually changes, so repeated calls with the same value
        // request no redraw.
        if (bitmapPaint.getAlpha() != alpha) {
            bitmapPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
    }
}
