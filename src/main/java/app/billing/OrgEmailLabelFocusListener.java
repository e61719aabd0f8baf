/*
 * Recolors the owner's organization email label when the watched view gains or loses focus, using
 * one fixed hex color for each state.
 */
package app.billing;

import android.graphics.Color;
import android.view.View;

public class OrgEmailLabelFocusListener
  implements View.OnFocusChangeListener
{
  public final SaveBillFragment owner;

  public OrgEmailLabelFocusListener(SaveBillFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    this.owner.orgEmailLabel.setTextColor(Color.parseColor(hasFocus ? "#42A5F5" : "#818181"));
  }
}
