/*
 * Forwards the click to the activity's openWeiboLink; the View argument is not used.
 */
package support;

import app.theme.life.in.a.town.brandnew2015.UninstallFeedbackActivity;

import android.view.View;

/**
 * The uninstall dialog's Weibo button: opens the Weibo page.
 */
public class WeiboClickListener
  implements View.OnClickListener
{
  private final UninstallFeedbackActivity activity;
  
  public WeiboClickListener(UninstallFeedbackActivity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Nothing is finished here, so the dialog stays open after the page opens.
    this.activity.openWeiboLink();
  }
}
