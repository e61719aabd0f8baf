/*
 * Binds a radio list of region names. The checked row comes from the region stored on the login
 * screen, not from taps on this list.
 */
package app.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.LoginActivity;

import java.util.List;

import app.model.NameHolder;

public class CountryAdapter extends RadioItemAdapter<NameHolder> {

    public CountryAdapter(Context context, List<NameHolder> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RadioViewHolder viewHolder = (RadioViewHolder) holder;
        String country = LoginActivity.selectedRegion;

        // selectedPosition is recomputed on every bind. For example, a stored "US" checks only row
        // 1, and an unknown region gives -1 so no row is checked. A null region throws
        // NullPointerException from the string switch.
        switch (country) {
            case "India":
                selectedPosition = 0;
                break;
            case "US":
                selectedPosition = 1;
                break;
            case "Saudi":
                selectedPosition = 2;
                break;
            default:
                selectedPosition = -1;
        }

        viewHolder.radioButton.setChecked(position == selectedPosition);
        viewHolder.textView.setText(items.get(position).text);
    }
}
