/*
 * Closes the dialog and then finishes its activity. The View argument is not used, which lets
 * FeedbackCancelListener pass null.
 */
package support;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * The uninstall dialog's Close button.
 */
public class CloseDialogListener
  implements View.OnClickListener
{
  private final Activity activity;
  private final AlertDialog dialog;
  
  public CloseDialogListener(Activity paramActivity, AlertDialog paramDialog)
  {
    this.activity = paramActivity;
    this.dialog = paramDialog;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Dismissed first, so the dialog is gone before its activity finishes.
    this.dialog.dismiss();
    this.activity.finish();
  }
}
