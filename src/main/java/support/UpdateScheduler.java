/*
 * Keeps at most one pending midnight callback on the main thread. start replaces any pending post
 * with one at the next midnight, run calls the listener and then starts again, and stop removes
 * the post.
 */
package support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

/**
 * Once started, tells its listener at each coming local midnight until stopped.
 */
public class UpdateScheduler
  implements Runnable
{
  private static UpdateScheduler instance;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private UpdateSchedulerListener listener;
  
  public static synchronized UpdateScheduler getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new UpdateScheduler();
    }
    return instance;
  }
  
  public void setListener(UpdateSchedulerListener paramListener)
  {
    this.listener = paramListener;
  }
  
  public void start()
  {
    this.handler.removeCallbacks(this);
    // Example: at 23:30 the calendar moves to 23:30 on the next day and is set to 00:00:00.000 of
    // that day, so the delay is 30 minutes.
    Calendar localCalendar = Calendar.getInstance();
    long l = localCalendar.getTimeInMillis();
    localCalendar.add(Calendar.DAY_OF_MONTH, 1);
    localCalendar.set(Calendar.HOUR_OF_DAY, 0);
    localCalendar.set(Calendar.MINUTE, 0);
    localCalendar.set(Calendar.SECOND, 0);
    localCalendar.set(Calendar.MILLISECOND, 0);
    this.handler.postDelayed(this, localCalendar.getTimeInMillis() - l);
  }
  
  public void stop()
  {
    this.handler.removeCallbacks(this);
  }
  
  @Override
  public void run()
  {
    if (this.listener != null) {
      this.listener.onMidnight();
    }
    start();
  }
}
