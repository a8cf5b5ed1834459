/*
 * Bridges BatteryMonitor to WidgetService: each level change starts the service, using the stored
 * service itself as the Context.
 */
package support;

import app.theme.life.in.a.town.brandnew2015.WidgetService;

/**
 * A new battery level starts the service's full refresh, which reads the level.
 */
public class BatteryMonitorListener
{
  private final WidgetService service;
  
  public BatteryMonitorListener(WidgetService paramService)
  {
    this.service = paramService;
  }
  
  public void onLevelChanged()
  {
    WidgetService.startWidgetService(this.service);
  }
}
