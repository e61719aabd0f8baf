/*
 * Handles a tap on the yesterday option of the billing history filter. It marks only the yesterday
 * indicator as selected, stores filter value 2 on the host fragment, closes the filter dialog,
 * shows progress and reloads the bills. All state it changes lives on the host fragment.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class BillingHistoryYesterdayClickListener
  implements View.OnClickListener
{
  /**
   * Fragment whose filter field, dialog and loading methods this click drives.
   */
  public final BillingHistoryFragment host;
  public final ImageView filterSelectedToday;
  public final ImageView filterSelectedYesterday;
  public final ImageView filterSelectedAll;
  public final ImageView filterSelectedCanceled;
  public final ImageView filterSelectedPending;
  public final ImageView filterSelectedReserved;

  public BillingHistoryYesterdayClickListener(BillingHistoryFragment host, ImageView filterSelectedToday, ImageView filterSelectedYesterday, ImageView filterSelectedAll, ImageView filterSelectedCanceled, ImageView filterSelectedPending, ImageView filterSelectedReserved)
  {
    this.host = host;
    this.filterSelectedToday = filterSelectedToday;
    this.filterSelectedYesterday = filterSelectedYesterday;
    this.filterSelectedAll = filterSelectedAll;
    this.filterSelectedCanceled = filterSelectedCanceled;
    this.filterSelectedPending = filterSelectedPending;
    this.filterSelectedReserved = filterSelectedReserved;
  }
  
  @Override
  public void onClick(View view)
  {
    // Exactly one of the six indicators stays visible, so only the yesterday choice shows as
    // selected.
    this.filterSelectedToday.setVisibility(View.GONE);
    this.filterSelectedYesterday.setVisibility(View.VISIBLE);
    this.filterSelectedAll.setVisibility(View.GONE);
    this.filterSelectedCanceled.setVisibility(View.GONE);
    this.filterSelectedPending.setVisibility(View.GONE);
    this.filterSelectedReserved.setVisibility(View.GONE);
    // Stored before loadBills runs, so the reload starts with the new filter value already on the
    // host.
    this.host.filter = 2;
    this.host.prefDialog.dismiss();
    this.host.showProgressDialog();
    // getActivity returns null once the fragment is detached, so this click only works while the
    // host is attached.
    Toast.makeText(this.host.getActivity().getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
    this.host.loadBills();
  }
}
