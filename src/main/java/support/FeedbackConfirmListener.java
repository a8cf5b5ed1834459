/*
 * Links the feedback dialog's positive button to the activity that owns that dialog.
 */
package support;

import app.theme.life.in.a.town.brandnew2015.UninstallFeedbackActivity;

import android.content.DialogInterface;

/**
 * The feedback dialog's OK: sends the feedback e-mail and closes.
 */
public class FeedbackConfirmListener
  implements DialogInterface.OnClickListener
{
  private final UninstallFeedbackActivity activity;
  private final SimpleDialog dialog;
  
  public FeedbackConfirmListener(UninstallFeedbackActivity paramActivity, SimpleDialog paramDialog)
  {
    this.activity = paramActivity;
    this.dialog = paramDialog;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The mail is started before the dialog closes and the activity finishes, so the activity is
    // still live when it starts the send.
    this.activity.sendFeedbackEmail();
    this.dialog.dismiss();
    this.activity.finish();
  }
}
