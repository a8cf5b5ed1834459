/*
 * Keeps the Application in a static field set in onCreate, so get() returns null until that has
 * run.
 */
package support;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; get() returns the running one for code that has no Context.
 */
public class AppContext
  extends Application
{
  private static Context context;
  
  public static Context get()
  {
    return context;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    context = this;
  }
}
