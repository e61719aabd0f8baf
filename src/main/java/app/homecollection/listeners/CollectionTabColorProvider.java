/*
 * Supplies the sliding tab strip's indicator color, which is white for every tab.
 */
package app.homecollection.listeners;

import com.velvavel.HomeCollection.HomeCollections;
import com.velvavel.slidingTabView.SlidingTabLayout;

public class CollectionTabColorProvider implements SlidingTabLayout.TabColorizer {
    public final HomeCollections collections;

    public CollectionTabColorProvider(HomeCollections collections) {
        this.collections = collections;
    }

    @Override
    public int getIndicatorColor(int position) {
        // position is ignored, and the color is read from the host's resources on each call.
        return collections.getResources().getColor(android.R.color.white);
    }
}
