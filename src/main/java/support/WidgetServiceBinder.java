package support;

import android.os.Binder;

/**
 * What WidgetService hands to a client that binds to it.
 */
public class WidgetServiceBinder
  extends Binder
{
}
