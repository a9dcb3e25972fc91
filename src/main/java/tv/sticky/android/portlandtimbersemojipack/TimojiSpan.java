/*
 * Draws an emoji drawable resource inside a line of text as a span. getDrawable loads the drawable
 * once. It scales the drawable so its height equals the given size and its width keeps the image's
 * proportions. It also offsets the bounds so the image is centred against the text size. getSize
 * and draw both reach the drawable through a weak-reference cache that falls back to getDrawable.
 * getSize reports the image width and leaves the line metrics equal to the paint's own font
 * metrics.
 */
package tv.sticky.android.portlandtimbersemojipack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

class TimojiSpan extends DynamicDrawableSpan {

    private final Context mContext;
    private final int mResourceId;
    private Drawable mDrawable;
    private WeakReference<Drawable> mDrawableRef;
    private final int mSize;
    /**
     * Height and width start equal to size and are recomputed in getDrawable from the drawable's
     * aspect ratio.
     */
    private int mHeight;
    private int mWidth;
    private final int mLineHeight;
    private final int mTextSize;
    /**
     * Vertical offset of the bounds, set in getDrawable; draw subtracts it again when centring on
     * the line.
     */
    private int mTop;

    public TimojiSpan(Context context, int resourceId, int size, int verticalAlignment, int textSize, int lineHeight) {
        super(verticalAlignment);
        mContext = context;
        mResourceId = resourceId;
        mSize = size;
        mHeight = size;
        mWidth = size;
        mLineHeight = lineHeight;
        mTextSize = textSize;
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null) {
            try {
                mDrawable = ContextCompat.getDrawable(mContext, mResourceId);
                mHeight = mSize;
                // Integer arithmetic keeps the aspect ratio: size 48 with a 100x80 intrinsic image
                // gives 48*100/80 = 60 wide.
                mWidth = mSize * mDrawable.getIntrinsicWidth() / mDrawable.getIntrinsicHeight();
                // Centres the image on the text size: text size 40 and height 48 give mTop = -4,
                // so the bounds run from -4 to 44.
                mTop = (mTextSize - mHeight) / 2;
                mDrawable.setBounds(0, mTop, mWidth, mTop + mHeight);
            } catch (Exception e) {
            }
        }
        return mDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        // Copying the paint's metrics into fm keeps the span from changing the line's ascent,
        // descent, top and bottom.
        if (fm != null) {
            Paint.FontMetricsInt paintfm = paint.getFontMetricsInt();
            fm.ascent = paintfm.ascent;
            fm.descent = paintfm.descent;
            fm.top = paintfm.top;
            fm.bottom = paintfm.bottom;
        }

        // The bounds start at x = 0, so the right edge equals the image width advanced past the
        // span.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        // Saving and restoring keeps the translation from affecting later drawing on the same
        // canvas.
        canvas.save();
        // Gap between the line bottom and the image bottom, used only by the non-baseline branch,
        // which shifts the image down onto the line bottom less 2.
        int extraSpacing = bottom - drawable.getBounds().bottom;
        final int translationY;
        switch (mVerticalAlignment) {
            case ALIGN_BASELINE:
                // baseline-aligned spans are centered within the line
                int vMargin = bottom - top;
                // Example: top 0 and bottom 60 give centerLine 30. A 48-high image with mTop -4 is
                // then translated by 30 - 24 + 4 = 10, so it covers 6 to 54.
                int centerLine = top + vMargin / 2;
                // Bounds already start at mTop, so subtracting it puts the image's middle on
                // centerLine.
                translationY =
                        centerLine - (drawable.getBounds().bottom - drawable.getBounds().top) / 2 - mTop;
                break;
            default:
                translationY = extraSpacing - 2;
                break;
        }
        canvas.translate(x, translationY);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the drawable held by the weak reference. When there is no reference or it was
     * cleared, it reloads through getDrawable and wraps the result in a new reference.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = this.mDrawableRef;
        Drawable d = null;

        if (wr == null || wr.get() == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        } else {
            d = wr.get();
        }

        return d;
    }
}
