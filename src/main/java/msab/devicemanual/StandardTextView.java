package msab.devicemanual;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that loads its typeface from the assets' fonts folder, using the font file
 * named in its styled attribute.
 */
public class StandardTextView extends TextView {
    public StandardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        // In the layout editor (isInEditMode) no asset font is loaded and the default typeface
        // stays.
        if (attrs != null && !isInEditMode())  {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StandardTextView);
            // The value is a file name under fonts/, e.g. "ssp_regular.otf" becomes
            // "fonts/ssp_regular.otf". With no value the default typeface is kept.
            String fonts = a.getString(0);
            if(fonts != null) {
                Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fonts );
                setTypeface(custom_font);
            }
            // Recycling happens whether or not a font was set.
            a.recycle();
        }
    }
}
