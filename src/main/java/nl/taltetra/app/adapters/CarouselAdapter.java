package nl.taltetra.app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base for carousel adapters: subclasses supply items through getCoverFlowItem, and the viewport
 * height they size items from is set from outside; it stays 0 until setAdapterViewHeight is
 * called.
 */
public abstract class CarouselAdapter extends BaseAdapter {
	private int mAdapterViewHeight;

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// Similar to list view we should reuse old views if we can. getCoverFlowItem()
		// could accept a null view. It is recommend that you :
		// 1) Detect here if the view passed is null
		// 2) If so, inflate it
		// 3) If not, use it instead of creating a cover flow item
		// 4) getCoverFlowItem() should return always a view and all responsibility
		// to maintain and update the views is delegated to you

		View workingView = convertView;
		workingView = this.getCoverFlowItem(position, convertView, parent);
		// A null item is rejected here so the failure points at the subclass instead of surfacing
		// later inside the gallery.
		if(workingView == null)
			throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");

		return workingView;
	}

	/**
	 * Returns a view to be inserted into the adapter
	 */
	public abstract View getCoverFlowItem(int position, View convertView, ViewGroup parent);

	/**
	 * Returns the height of the viewport
	 */
	public int getAdapterViewHeight() {
		return this.mAdapterViewHeight;
	}
	/**
	 * Sets the height of the viewport
	 */
	public void setAdapterViewHeight(int height) {
		this.mAdapterViewHeight = height;
	}
}
