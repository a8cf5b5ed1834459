/*
 * A process-wide receiver that start registers for the minute tick, a set time and a time zone
 * change, and that stop unregisters. Each of the three broadcasts calls the listener's
 * onTimeChanged in the same way.
 */
package support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the minute tick and changes of time or time zone while started, and tells its listener.
 */
public class ClockReceiver
  extends BroadcastReceiver
{
  private static ClockReceiver instance;
  private final Context context;
  private ClockReceiverListener listener;
  private boolean registered = false;
  
  private ClockReceiver(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public static synchronized ClockReceiver getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new ClockReceiver(paramContext.getApplicationContext());
    }
    return instance;
  }
  
  /**
   * Replaces any earlier listener; only one is kept.
   */
  public void setListener(ClockReceiverListener paramListener)
  {
    this.listener = paramListener;
  }
  
  /**
   * Registers once, however often it is called, until stop().
   */
  public synchronized void start()
  {
    if (this.registered) {
      return;
    }
    IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
    localIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
    localIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    // Registered at run time, because the minute tick is delivered only to receivers registered
    // this way.
    this.context.registerReceiver(this, localIntentFilter);
    this.registered = true;
  }
  
  public synchronized void stop()
  {
    // Unregistering a receiver that is not registered throws, so only a registered one is removed.
    if (this.registered)
    {
      this.context.unregisterReceiver(this);
      this.registered = false;
    }
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // A broadcast that arrives before setListener is dropped.
    if (this.listener != null) {
      this.listener.onTimeChanged();
    }
  }
}
