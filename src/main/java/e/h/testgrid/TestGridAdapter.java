package e.h.testgrid;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvavel.R;
import com.velvavel.covid19.GridBatchDetailsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a grid of string items shown in GridItemView cells. getView sets the label and
 * background from selectedPositions, then rebinds it by mode. The mode comes from
 * GridBatchDetailsList's static isReady and draftFlag, which are also read in the constructor to
 * decide which lists exist. Those flags must not change between construction and drawing in a way
 * that reaches a list that was never created.
 */
public class TestGridAdapter extends BaseAdapter {
    public String[] items;
    public Activity context;
    /**
     * Positions are stored as boxed Integers; contains(position) autoboxes the int index to match
     * them.
     */
    public List viewSelections;
    public List draftSelections;
    public List selectedPositions;

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemView view;
        // Recycled cells are reused as they are, so every path below must set both text and
        // background.
        if (convertView == null) {
            view = new GridItemView(context);
        } else {
            view = (GridItemView) convertView;
        }
         String _txt = items[position];
         boolean isSelected = selectedPositions.contains(position);
        Log.i("Jaidddd_","_txt = " + _txt );

        view.label.setText(_txt);
        view.label.setBackgroundResource(isSelected ? R.drawable.buttonshape_selected : R.drawable.buttonshape_empty);


        if (GridBatchDetailsList.isReady) {

            // When isReady is set, the cell is rebound from viewSelections; the draftFlag branch
            // below then rebinds it again and decides the final look.
            view.bindDraftSample(items[position], viewSelections.contains(position));
            Log.i("Jaid","_adapterClass = ViewList= " + position + "  = " + viewSelections.contains(position));
        }
        // Draft mode uses draftSelections; any other draftFlag value falls through to the marker
        // checks on the item text.
        if (GridBatchDetailsList.draftFlag == 1) {

            view.bindDraftSample(items[position], draftSelections.contains(position));
            Log.i("Jaid","_adapterClass = Draft= " + position + "  = " + draftSelections.contains(position));
        }
        else {
            Log.i("JJJaiDDD= " + items[position].toString(), "_adapterClassSel = = " + selectedPositions.toString());

            // Markers are tested in order. "-31=" does not contain "-3=", so it needs its own
            // branch, and an item with no marker keeps the background set above.
            if (items[position].contains("-1=")) {

                // only the most recently selected position is highlighted
                view.bindHighlight(items[position], (((Integer) selectedPositions.get(selectedPositions.size()-1)) == position));
                Log.i("JJJaiddd 1= " + items[position], "_adapterClassSel = = -1");

            }
            else if (items[position].contains("-2=")) {

                view.bindSkip(items[position], selectedPositions.contains(position));
                Log.i("JJJaiddd 2= "+ items[position], "_adapterClassSel = = -2");

            }
            else if (items[position].contains("-3=")) {
                view.bindSample(items[position], selectedPositions.contains(position));
                Log.i("JJJaiddd 3= "+ items[position], "_adapterClassSel = = -3");

            }
            else if (items[position].contains("-31=")) {
                view.bindSample(items[position], selectedPositions.contains(position));
                Log.i("JJJaiddd 3= "+ items[position], "_adapterClassSel = = -3");

            }

        }

        return view;
    }

    public TestGridAdapter(String[] items, Activity context) {
        this.items = items;
        this.context = context;
        // selectedPositions always exists. viewSelections exists only when isReady is set, and
        // draftSelections only when draftFlag is not 0, which covers getView's draftFlag == 1
        // case.
        this.selectedPositions = new ArrayList<>();

        if (GridBatchDetailsList.isReady) {
            this.viewSelections = new ArrayList<>();
        }
        if (GridBatchDetailsList.draftFlag == 0) {
            this.selectedPositions = new ArrayList<>();
            this.selectedPositions = new ArrayList<>();
        }
        else
            this.draftSelections = new ArrayList<>();
    }
}
