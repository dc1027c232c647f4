/*
 * Builds the image items of a game carousel that appears to repeat endlessly. The game list is
 * exposed a hundred times over, and each adapter position is mapped back to a game by taking it
 * modulo the list size. For each position a fresh ImageView is made from either the game's
 * drawable resource or its bitmap. It is darkened when the game is not bought and sized from the
 * viewport height that CarouselAdapter stores.
 */
package nl.taltetra.app.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.taltetra.app.R;
import nl.taltetra.app.models.Game;
import nl.taltetra.app.views.CarouselGallery;

public class GameCarouselAdapter extends CarouselAdapter {

    private Context mContext;
    private ArrayList<Game> mGames;

    public GameCarouselAdapter(Context context, ArrayList<Game> games) {
        mContext = context;
        mGames = games;
    }

    @Override
    public int getCount() {
        // With 3 games this reports 300 items, and positions 0, 3, 6 and so on all show the first
        // game. An empty list gives a count of 0; getItem must then not be called, since i % 0
        // throws an ArithmeticException.
        return mGames.size() * 100;
    }

    @Override
    public Game getItem(int i) {
        return mGames.get(i % mGames.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        //Problem handling the reusableview because of setting different images, so if you reuse it,
        // it will be the old view with the image of before
        int position = i % mGames.size();
        ImageView imageView = new ImageView(mContext);
        int height;

        // A non-zero resource id takes precedence over a bitmap; a game with neither gets an empty
        // ImageView with no layout params.
        if (mGames.get(position).getmImageDrawableId() != 0) {
            // mutate() keeps the tint below out of the state this drawable shares with others
            // loaded from the same resource.
            Drawable drawable = mContext.getResources().getDrawable(mGames.get(position).getmImageDrawableId()).mutate();
            if (!mGames.get(position).isBought()) {
                int color = mContext.getResources().getColor(R.color.blackTransparent);
                // SRC_ATOP paints the translucent color only over the image's own non-transparent
                // pixels, so an unbought game looks darkened while its transparent edges stay
                // clear.
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                drawable.setColorFilter(filter);
            }
            imageView.setImageDrawable(drawable);

            // A height of 0 means the viewport has not been measured yet, so a fixed 400 px is
            // used; otherwise the item takes 80% of it, e.g. a viewport of 500 gives a height of
            // 400.
            if (getAdapterViewHeight() == 0) {
            	height = 400;
            }
            else {
            	height = (int) (getAdapterViewHeight() * 0.8);
            }
            // Width is 1.5 times the height, rounded: a height of 400 gives a 600 x 400 item.
            imageView.setLayoutParams(new CarouselGallery.LayoutParams((int) Math.round(height * 1.5), height));
        }
        else if (mGames.get(position).getImageBitmap() != null) {
            // A bitmap-backed game gets the same tint and sizing as the resource branch above.
            Drawable drawable = new BitmapDrawable(mGames.get(position).getImageBitmap());
            if (!mGames.get(position).isBought()) {
                int color = mContext.getResources().getColor(R.color.blackTransparent);
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                drawable.setColorFilter(filter);
            }
            imageView.setImageDrawable(drawable);

            if (getAdapterViewHeight() == 0) {
            	height = 400;
            }
            else {
            	height = (int) (getAdapterViewHeight() * 0.8);
            }
            imageView.setLayoutParams(new CarouselGallery.LayoutParams((int) Math.round(height * 1.5), height));
        }
        return imageView;
    }
}
