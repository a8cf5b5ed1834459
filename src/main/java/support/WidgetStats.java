/*
 * Counts enabled widget kinds in the "widget_stats" preferences. Each onWidgetEnabled adds one,
 * each onWidgetDisabled removes one, and the drop to zero stops WidgetService.
 */
package support;

import app.theme.life.in.a.town.brandnew2015.WidgetService;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the widget kinds that are placed. The count is kept in SharedPreferences, since the
 * process may die between enabling and disabling a kind. No kind left stops the service.
 */
public class WidgetStats
{
  private static final String KEY_ENABLED = "enabled";
  
  public static synchronized void onWidgetEnabled(Context paramContext)
  {
    SharedPreferences localPreferences = paramContext.getSharedPreferences("widget_stats", 0);
    // commit writes at once, so the count is stored before the process may die.
    localPreferences.edit().putInt(KEY_ENABLED, localPreferences.getInt(KEY_ENABLED, 0) + 1).commit();
  }
  
  public static synchronized void onWidgetDisabled(Context paramContext)
  {
    SharedPreferences localPreferences = paramContext.getSharedPreferences("widget_stats", 0);
    // Clamped at zero, so a disable without a matching enable cannot push the count negative, and
    // it still stops the service.
    int i = Math.max(0, localPreferences.getInt(KEY_ENABLED, 0) - 1);
    localPreferences.edit().putInt(KEY_ENABLED, i).commit();
    if (i == 0) {
      WidgetService.stopWidgetService(paramContext);
    }
  }
}
