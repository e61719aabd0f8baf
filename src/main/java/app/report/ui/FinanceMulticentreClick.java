/*
 * Click listener whose constructor stores nothing and whose onClick is empty, so clicks on its
 * view change nothing.
 */
package app.report.ui;

import android.view.View;

import com.velvavel.MultiCentre.Finance_Multicentre;

public class FinanceMulticentreClick
  implements View.OnClickListener
{
  public FinanceMulticentreClick(Finance_Multicentre financeMulticentre)
  {
  }

  @Override
  public void onClick(View v)
  {
  }
}
