/*
 * A LinearLayout with no added behavior that holds shared constants for a carousel's page count,
 * loop count, first page and scale range.
 */
package nl.taltetra.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CarouselLinerLayout extends LinearLayout {

    public CarouselLinerLayout(Context context) {
        super(context);
    }

    public CarouselLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int PAGES = 5;

    public static final int LOOPS = 1000;

    public static final int FIRST_PAGE = 1000;

    public static final float BIG_SCALE = 1.8f;

    public static final float SMALL_SCALE = 1.0f;

    /**
     * 1.8 - 1.0 = 0.8, the span between the small and the big scale.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
}
