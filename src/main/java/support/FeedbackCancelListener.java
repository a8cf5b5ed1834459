/*
 * Adapts a dialog-button click to CloseDialogListener's View click, so Cancel dismisses the
 * SimpleDialog and finishes the activity.
 */
package support;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The feedback dialog's Cancel: closes, as the uninstall dialog's Close does.
 */
public class FeedbackCancelListener
  extends CloseDialogListener
  implements DialogInterface.OnClickListener
{
  public FeedbackCancelListener(Activity paramActivity, SimpleDialog paramDialog)
  {
    super(paramActivity, paramDialog);
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The View is unused there, so null is passed.
    onClick((android.view.View)null);
  }
}
