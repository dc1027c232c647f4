/*
 * Supplies album cover items for a carousel of music or video categories that appears endless. The
 * album list is exposed a hundred times over, and each position is mapped back to an album modulo
 * the list size. Rows are inflated once and reused through a ViewHolder kept in the view tag; the
 * holder fixes the item size and scale type when the row is created. Each bind starts an image
 * load that hides the placeholder and progress indicator when it is done. The category type given
 * at construction decides both the item size and which overlay is drawn.
 */
package nl.taltetra.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import nl.taltetra.app.R;
import nl.taltetra.app.SinterklaasApplication;
import nl.taltetra.app.controllers.MusicActivity;
import nl.taltetra.app.models.Album;
import nl.taltetra.app.models.Categories;
import nl.taltetra.app.views.CarouselGallery;

public class MusicCarouselAdapter extends CarouselAdapter {

    private Context mContext;
    private Categories mCategories;
    private int mCategoryType;

    public MusicCarouselAdapter(Context context, Categories categories, int categoryType) {
        mContext = context;
        mCategories = categories;
        mCategoryType = categoryType;
    }

    @Override
    public int getCount() {
        // With 4 albums this reports 400 positions. An empty album list gives 0, and getItem must
        // then not be called, since i % 0 throws.
        return mCategories.getAlbums().size() * 100;
    }

    @Override
    public Album getItem(int i) {
        return mCategories.getAlbums().get(i % mCategories.getAlbums().size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        int position = i % mCategories.getAlbums().size();
        // The context's application must be a SinterklaasApplication to provide the shared image
        // loader.
        SinterklaasApplication app = (SinterklaasApplication) mContext.getApplicationContext();
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader mImageLoader = app.getImageLoader();
        ViewHolder holder;

        if (reuseableView != null) {
        	// A reused view already carries its holder, and keeps the size chosen when it was
        	// inflated even if the viewport height has changed since.
        	holder = (ViewHolder) reuseableView.getTag();
        }
        else {
            reuseableView = LayoutInflater.from(mContext).inflate(R.layout.carousel_view, viewGroup, false);
            holder = new ViewHolder(reuseableView);
            reuseableView.setTag(holder);
        }
        final ViewHolder finalHolder = holder;
        // A recycled view shows the placeholder and progress again until this album's image loads.
        holder.placeholder.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.VISIBLE);
        // Only onLoadingComplete is overridden, so the placeholder and progress are hidden only
        // after a successful load.
        mImageLoader.displayImage(mCategories.getAlbums().get(position).getAlbumImageUrl(), holder.image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                finalHolder.placeholder.setVisibility(View.GONE);
                finalHolder.progress.setVisibility(View.GONE);
            }
        });

        // Music and any unknown type get the music overlay, video the video overlay.
        switch(mCategoryType){
            case MusicActivity.CATEGORIES_MUSIC:
                holder.overlay.setImageResource(R.drawable.music_item_overlay);
                break;
            case MusicActivity.CATEGORIES_VIDEO:
                holder.overlay.setImageResource(R.drawable.video_item_overlay);
                break;
            default:
                holder.overlay.setImageResource(R.drawable.music_item_overlay);
                break;
        }

        return reuseableView;
    }
    
    /**
     * Not static, because its sizing reads the adapter's category type and viewport height.
     */
    private class ViewHolder {
    	ImageView image;
    	View progress;
    	View placeholder;
    	ImageView overlay;

    	public ViewHolder(View v) {
    		this.image = (ImageView) v.findViewById(R.id.image);
    		this.progress = v.findViewById(R.id.progress);
    		this.placeholder = v.findViewById(R.id.image2);
    		this.overlay = (ImageView) v.findViewById(R.id.overlay);

    		// The size is set on the image's parent, so the layout must nest the image inside a
    		// ViewGroup that is the carousel item itself.
    		if (mCategoryType == MusicActivity.CATEGORIES_MUSIC) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // square item sized relative to the viewport height
                int viewportHeight = getAdapterViewHeight();
        		// Music items are square, 80% of the viewport height, or 400 px while that height
        		// is still 0.
        		int height = (int) (viewportHeight != 0 ? viewportHeight * 0.8 : 400);
    			((ViewGroup)image.getParent()).setLayoutParams(new CarouselGallery.LayoutParams(height, height));        		
    		}
    		else{
    			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int viewportHeight = getAdapterViewHeight();
        		// Video items are wider than tall: a viewport of 500 gives a height of 390 and a
        		// width of (int) 608.4 = 608, while an unmeasured viewport of 0 gives 702 x 450.
        		int height = (int) (viewportHeight != 0 ? viewportHeight * 0.78 : 450);
    			((ViewGroup)image.getParent()).setLayoutParams(new CarouselGallery.LayoutParams((int) (height * 1.56), height));        		
    		}
    	}
    }
}
