/*
 * A static shortcut for code that holds only a Context; it just forwards to
 * WidgetService.startWidgetService.
 */
package support;

import app.theme.life.in.a.town.brandnew2015.WidgetService;

import android.content.Context;

public class ForceRefresh
{
  /**
   * Redraws all three widgets through the service's full refresh.
   */
  public static void run(Context paramContext)
  {
    WidgetService.startWidgetService(paramContext);
  }
}
