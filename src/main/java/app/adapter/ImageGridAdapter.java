/*
 * Supplies a grid widget with plain image cells, one per entry of images, and every entry is the
 * same buttonshape drawable. getView reuses the view the grid hands back when there is one and
 * only sets its image. A new ImageView gets its fixed size, crop mode and padding once. getItem
 * and getItemId return constants, so the adapter gives no per-cell data or stable ids.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvavel.R;

public class ImageGridAdapter extends BaseAdapter {

    public Context context;
    /**
     * The array length alone sets the cell count through getCount. Since every cell shows the same
     * drawable, changing the grid size means changing how many entries are listed here.
     */
    public Integer[] images = {R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
            R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,
    R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape,R.drawable.buttonshape};



    public ImageGridAdapter(Context context){
        this.context = context;

    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int i) {
        // Always null, so code that asks the grid for a cell's item gets nothing to identify it.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView;
        // Setup runs only for new views. A recycled view is assumed to be an ImageView made here
        // and is cast without a check.
        if(view==null){
            imageView = new ImageView(context);
            // Size is in raw pixels. 100 x 100 minus 8 pixels of padding on each side leaves an 84
            // x 84 area for the image.
            imageView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        }else {
            imageView = (ImageView) view;
        }

        // Set on every call, whether the view is new or reused, so a recycled cell shows the image
        // for index i.
        imageView.setImageResource(images[i]);
        return imageView;
    }
}
