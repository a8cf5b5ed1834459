/*
 * Turns each clock broadcast into an explicit start of WidgetService with its own action string;
 * the stored service serves as the Context for both the component and startService.
 */
package support;

import app.theme.life.in.a.town.brandnew2015.WidgetService;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Asks the service to redraw the clock widget.
 */
public class ClockReceiverListener
{
  private final WidgetService service;
  
  public ClockReceiverListener(WidgetService paramService)
  {
    this.service = paramService;
  }
  
  public void onTimeChanged()
  {
    Intent localIntent = new Intent("app.theme.life.in.a.town.brandnew2015.ACTION_TFESmyMuPmE");
    localIntent.setComponent(new ComponentName(this.service, WidgetService.class));
    this.service.startService(localIntent);
  }
}
