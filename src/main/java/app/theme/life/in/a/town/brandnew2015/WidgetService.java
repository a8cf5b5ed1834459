/*
 * Long-running service that drives the three widgets. onCreate starts the clock receiver, the
 * battery monitor and an update scheduler, and onStartCommand picks by intent action which
 * providers to refresh. Returning START_STICKY lets the system recreate the service after it is
 * killed; the intent is then null and no widget branch runs. The battery level is cached in a
 * field and passed to BatteryWidgetProvider.
 */
package app.theme.life.in.a.town.brandnew2015;

import support.ActivityTracker;
import support.BatteryMonitor;
import support.BatteryMonitorListener;
import support.ClockReceiver;
import support.ClockReceiverListener;
import support.ForceRefresh;
import support.PackageUtils;
import support.UpdateScheduler;
import support.UpdateSchedulerListener;
import support.WidgetServiceBinder;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class WidgetService
  extends Service
{
  private ClockReceiver clockReceiver;
  /**
   * Last level read from the monitor. It stays 0 until the refresh-all action runs with a monitor
   * present.
   */
  private int batteryLevel = 0;
  private BatteryMonitor batteryMonitor;
  private final WidgetServiceBinder binder = new WidgetServiceBinder();
  private UpdateScheduler updateScheduler;
  
  /**
   * Static wrappers let listener objects outside the class start or stop the private monitoring.
   */
  public static void startMonitoringOf(WidgetService paramService)
  {
    paramService.startMonitoring();
  }
  
  public static void stopMonitoringOf(WidgetService paramService)
  {
    paramService.stopMonitoring();
  }
  
  public static void startWidgetService(Context paramContext)
  {
    if (paramContext != null)
    {
      // The start intent carries the action that refreshes all three widgets, so each start is
      // also a full refresh.
      Intent localIntent = new Intent("app.theme.life.in.a.town.brandnew2015.ACTION_UFfUCIzwgzu");
      localIntent.setComponent(new ComponentName(paramContext, WidgetService.class));
      paramContext.startService(localIntent);
    }
  }
  
  public static void stopWidgetService(Context paramContext)
  {
    if (paramContext != null) {
      paramContext.stopService(new Intent(paramContext, WidgetService.class));
    }
  }
  
  /**
   * The receiver and monitor are obtained and given listeners only while null, but start() is
   * called on every call.
   */
  private void startMonitoring()
  {
    if (this.clockReceiver == null)
    {
      this.clockReceiver = ClockReceiver.getInstance(this);
      this.clockReceiver.setListener(new ClockReceiverListener(this));
    }
    this.clockReceiver.start();
    if (this.batteryMonitor == null)
    {
      this.batteryMonitor = BatteryMonitor.getInstance(getApplication());
      this.batteryMonitor.setListener(new BatteryMonitorListener(this));
    }
    this.batteryMonitor.start();
  }
  
  /**
   * Nulls the references so a later startMonitoring fetches and wires them again.
   */
  private void stopMonitoring()
  {
    if (this.clockReceiver != null)
    {
      this.clockReceiver.stop();
      this.clockReceiver = null;
    }
    if (this.batteryMonitor != null)
    {
      this.batteryMonitor.stop();
      this.batteryMonitor = null;
    }
  }
  
  @Override
  public IBinder onBind(Intent paramIntent)
  {
    return this.binder;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    startMonitoring();
    // The scheduler is set up once per service lifetime and stopped in onDestroy.
    this.updateScheduler = UpdateScheduler.getInstance(this);
    this.updateScheduler.setListener(new UpdateSchedulerListener(this));
    this.updateScheduler.start();
    PackageUtils.init(this);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    stopMonitoring();
    if (this.updateScheduler != null)
    {
      this.updateScheduler.stop();
      this.updateScheduler = null;
    }
  }
  
  @Override
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    String str = null;
    // A sticky restart delivers a null intent, so str stays null and no action branch matches.
    if (paramIntent != null) {
      str = paramIntent.getAction();
    }
    if ("app.theme.life.in.a.town.brandnew2015.ACTION_WPIlTTuOTMK".equals(str))
    {
      SecondWidgetProvider.updateWidget(this, true);
      ForceRefresh.run(this);
    }
    else if ("app.theme.life.in.a.town.brandnew2015.ACTION_TFESmyMuPmE".equals(str))
    {
      ClockWidgetProvider.refreshWidget(this);
    }
    else if ("app.theme.life.in.a.town.brandnew2015.ACTION_UFfUCIzwgzu".equals(str))
    {
      // Without a monitor, the previously cached level is reused.
      if (this.batteryMonitor != null) {
        this.batteryLevel = this.batteryMonitor.getLevel();
      }
      ClockWidgetProvider.refreshWidget(this);
      SecondWidgetProvider.refreshWidget(this);
      BatteryWidgetProvider.refreshWidget(this, this.batteryLevel);
    }
    // Runs for every start command, whatever the action.
    ActivityTracker.getInstance(getApplicationContext()).refresh();
    return START_STICKY;
  }
}
