/*
 * Abstract RecyclerView adapter that shows items as radio rows; subclasses must supply
 * onBindViewHolder. Clicking a row or its radio button records the adapter position in
 * selectedPosition and asks every row to rebind, so subclass binding can mark only the chosen one.
 * The row's text is then stored in the static LoginActivity.selectedRegion and logged.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.LoginActivity;
import com.velvavel.R;

import java.util.List;

import app.common.DialogUtil;

public abstract class RadioItemAdapter<T> extends RecyclerView.Adapter {

    public List<T> items;

    /**
     * -1 means no row has been chosen yet.
     */
    public int selectedPosition = -1;

    public Context context;

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;
        public TextView textView;

        public RadioViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            radioButton = itemView.findViewById(R.id.radio);

            // equals is called on LoginActivity.selectedRegion, so it must be non-null when a
            // holder is created.
            if (!LoginActivity.selectedRegion.equals("")) {
                switch (LoginActivity.selectedRegion) {
                    case "US":
                        break;
                    case "India":
                        break;
                    case "Saudi":
                        break;
                }
            }

            // A single listener is shared by the row and its button, so both kinds of tap behave
            // the same.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getAdapterPosition();
                    // Rebinding every row (for 5 items, positions 0 to 4) lets the previous
                    // selection clear as well as marking the new one.
                    notifyItemRangeChanged(0, items.size());
                    // The region is taken from the displayed text, so the stored value is exactly
                    // the label the user tapped.
                    LoginActivity.selectedRegion = textView.getText().toString();
                    DialogUtil.logMessage(DialogUtil.newBuilder(" "), LoginActivity.selectedRegion, "Test_SERVER region ");
                }
            };

            itemView.setOnClickListener(clickListener);
            radioButton.setOnClickListener(clickListener);
        }
    }

    public RadioItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_radio_item, parent, false);
        return new RadioViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
