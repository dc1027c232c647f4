package nl.taltetra.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import nl.taltetra.app.adapters.CarouselAdapter;

/**
 * Gallery that tells its carousel adapter the height of the viewport, so the adapter can size its
 * items from it.
 */
public class CarouselGallery extends Gallery {

    public boolean isGame = false;
    public boolean isMusic = false;

    public CarouselGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An adapter set after the last size change gets no height until the next one.
        if (getAdapter() instanceof CarouselAdapter) {
            ((CarouselAdapter) getAdapter()).setAdapterViewHeight(h);
        }
    }
}
