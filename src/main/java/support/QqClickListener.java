/*
 * Passes the QQ key string resource to the activity's openQqQrCode; the key is read from
 * app.theme.R on each click, not from this package's R.
 */
package support;

import app.theme.life.in.a.town.brandnew2015.UninstallFeedbackActivity;

import android.view.View;

/**
 * The uninstall dialog's QQ button: opens the QQ group's QR code.
 */
public class QqClickListener
  implements View.OnClickListener
{
  private final UninstallFeedbackActivity activity;
  
  public QqClickListener(UninstallFeedbackActivity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.openQqQrCode(this.activity.getString(app.theme.R.string.intrnal_uninstall_qq_key));
  }
}
