package app.report.ui;

import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Selects the custom filter. It marks only bar5, passes "Custom" to the support action bar, then
 * calls showDatePicker(0). The activity must be an AppCompatActivity, or the cast throws.
 */
public class CustomFilterClick implements View.OnClickListener {
    public final DashboardFragment owner;
    public final ImageView bar1;
    public final ImageView bar2;
    public final ImageView bar3;
    public final ImageView bar4;
    public final ImageView bar5;
    public final ImageView bar6;
    public final ImageView bar7;

    public CustomFilterClick(DashboardFragment owner, ImageView bar1, ImageView bar2, ImageView bar3, ImageView bar4, ImageView bar5, ImageView bar6, ImageView bar7) {
        this.owner = owner;
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar3 = bar3;
        this.bar4 = bar4;
        this.bar5 = bar5;
        this.bar6 = bar6;
        this.bar7 = bar7;
    }

    @Override
    public void onClick(View view) {
        bar1.setVisibility(View.GONE);
        bar2.setVisibility(View.GONE);
        bar3.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        bar5.setVisibility(View.VISIBLE);
        bar6.setVisibility(View.GONE);
        bar7.setVisibility(View.GONE);
        ((AppCompatActivity) owner.getActivity()).getSupportActionBar().setTitle("Custom");
        // loading is reset to 0 before the picker call.
        owner.loading = 0;
        owner.showDatePicker(0);
    }
}
