/*
 * Forwards an update addressed to a provider's ComponentName to the id-based update of each widget
 * placed for it; with none placed, nothing is updated.
 */
package app.theme.life.in.a.town.brandnew2015;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's side of widgets for the tests: Robolectric has no shadow for an update by
 * provider, so it is handed on to the provider's placed widgets.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow
  extends ShadowAppWidgetManager
{
  @Implementation
  protected void updateAppWidget(ComponentName paramComponentName, RemoteViews paramRemoteViews)
  {
    // The ids come from this shadow's own record of placed widgets.
    updateAppWidget(getAppWidgetIds(paramComponentName), paramRemoteViews);
  }
}
