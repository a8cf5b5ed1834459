/*
 * Builds the PendingIntent for a widget tap, first checking that some activity can show alarms.
 */
package support;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class WidgetIntents
{
  /**
   * Opens the phone's alarm-clock app; null when no activity answers.
   */
  public static PendingIntent createClickIntent(Context paramContext)
  {
    Intent localIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (paramContext.getPackageManager().resolveActivity(localIntent, 0) == null) {
      return null;
    }
    // Request code 0 with an equal intent yields the same PendingIntent on every call, and the
    // immutable flag keeps holders from filling it in.
    return PendingIntent.getActivity(paramContext, 0, localIntent, PendingIntent.FLAG_IMMUTABLE);
  }
}
