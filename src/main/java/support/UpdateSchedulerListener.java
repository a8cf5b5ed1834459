/*
 * Turns each midnight callback into an explicit start of WidgetService with its own action string,
 * using the stored service as the Context for the component and for startService.
 */
package support;

import app.theme.life.in.a.town.brandnew2015.WidgetService;

import android.content.ComponentName;
import android.content.Intent;

/**
 * At midnight asks the service to redraw the date widget, then all widgets.
 */
public class UpdateSchedulerListener
{
  private final WidgetService service;
  
  public UpdateSchedulerListener(WidgetService paramService)
  {
    this.service = paramService;
  }
  
  public void onMidnight()
  {
    Intent localIntent = new Intent("app.theme.life.in.a.town.brandnew2015.ACTION_WPIlTTuOTMK");
    localIntent.setComponent(new ComponentName(this.service, WidgetService.class));
    this.service.startService(localIntent);
  }
}
