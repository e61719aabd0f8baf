/*
 * Handles a tap in an image dialog: it calls the owning fragment's pickImage with mode 1 and the
 * stored choice, then dismisses the dialog.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class CameraPickClickListener
  implements View.OnClickListener
{
  public final AddUpdateFragment owner;
  public final int choice;
  public final Dialog dialog;

  public CameraPickClickListener(AddUpdateFragment owner, int choice, Dialog dialog)
  {
    this.owner = owner;
    this.choice = choice;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    AddUpdateFragment.pickImage(this.owner, 1, this.choice);
    this.dialog.dismiss();
  }
}
