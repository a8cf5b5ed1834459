/*
 * A process-wide receiver for the sticky battery broadcast. start registers it once and reads the
 * level at once, onReceive stores each new percent and calls the listener only when it differs,
 * and stop unregisters it.
 */
package support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the last battery level in percent while started, and tells its listener when it changes.
 */
public class BatteryMonitor
  extends BroadcastReceiver
{
  private static BatteryMonitor instance;
  private final Context context;
  /**
   * Zero until start or a broadcast has set it.
   */
  private int level = 0;
  private BatteryMonitorListener listener;
  private boolean registered = false;
  
  private BatteryMonitor(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public static synchronized BatteryMonitor getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new BatteryMonitor(paramContext.getApplicationContext());
    }
    return instance;
  }
  
  private static int readLevel(Intent paramIntent)
  {
    // The level is scaled to percent with integer division, and a missing scale counts as 100.
    // Example: level 64 of scale 200 gives 6400 / 200 = 32.
    return paramIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / paramIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public void setListener(BatteryMonitorListener paramListener)
  {
    this.listener = paramListener;
  }
  
  /**
   * Registers once until stop(). The battery broadcast is sticky, so the level is known at once.
   */
  public synchronized void start()
  {
    // The flag keeps a second start from registering twice, and keeps stop from unregistering a
    // receiver that is not registered, which would throw.
    if (this.registered) {
      return;
    }
    Intent localIntent = this.context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    this.registered = true;
    if (localIntent != null) {
      this.level = readLevel(localIntent);
    }
  }
  
  public synchronized void stop()
  {
    if (this.registered)
    {
      this.context.unregisterReceiver(this);
      this.registered = false;
    }
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    int i = readLevel(paramIntent);
    if (i == this.level) {
      return;
    }
    this.level = i;
    if (this.listener != null) {
      this.listener.onLevelChanged();
    }
  }
}
