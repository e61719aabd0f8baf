/*
 * Applies the last-seven-days filter on the dashboard when its option is clicked. It leaves only
 * the sixth of seven marker icons visible and stores 7 as the multicentre waiting preference. It
 * then retitles the action bar, closes the settings dialog and reloads the patient data through
 * the fragment.
 */
package app.report.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LastSevenDaysFilterClick
  implements View.OnClickListener
{
  public final DashboardFragment fragment;
  public final ImageView icon1;
  public final ImageView icon2;
  public final ImageView icon3;
  public final ImageView icon4;
  public final ImageView icon5;
  public final ImageView icon6;
  public final ImageView icon7;

  public LastSevenDaysFilterClick(DashboardFragment fragment, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5, ImageView icon6, ImageView icon7)
  {
    this.fragment = fragment;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.icon7 = icon7;
  }

  @Override
  public void onClick(View v)
  {
    this.icon1.setVisibility(View.GONE);
    this.icon2.setVisibility(View.GONE);
    this.icon3.setVisibility(View.GONE);
    this.icon4.setVisibility(View.GONE);
    this.icon5.setVisibility(View.GONE);
    // Exactly one of the seven icons stays visible, icon6 for this filter.
    this.icon6.setVisibility(View.VISIBLE);
    this.icon7.setVisibility(View.GONE);
    // The preference is stored before the dialog closes and before the reload at the end runs.
    fragment.db.setMulticenterWaitingPref(7);
    ((AppCompatActivity)fragment.getActivity()).getSupportActionBar().setTitle("Last Seven Days");
    fragment.settingsDialog.dismiss();
    // loading is reset to 0 before loadPatients runs.
    fragment.loading = 0;
    Toast.makeText(fragment.context, "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
    fragment.loadPatients();
  }
}
