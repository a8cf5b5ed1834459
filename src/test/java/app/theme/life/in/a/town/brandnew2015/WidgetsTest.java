/*
 * Drives the widget providers and WidgetService through Phone. setUp runs in a fixed order: it
 * resets static state, makes an activity answer ACTION_SHOW_ALARMS, sends the battery level,
 * places the clock, date and battery widgets, and delivers the service starts that placing them
 * caused. Each test then fires a broadcast, a queued looper task or a direct refresh, and delivers
 * what it started. It checks the result through ClockFormatter's text, counts of pixels in the
 * drawn bitmaps, whether views were replaced, and the activities and services that were started or
 * stopped. Native graphics mode makes the bitmaps hold real drawn pixels.
 */
package app.theme.life.in.a.town.brandnew2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowResolveInfo;

import support.ClockFormatter;
import support.WidgetIntents;
import support.WidgetServiceBinder;

/**
 * A phone with an alarm-clock app, the battery at 50% and one widget of each kind placed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest
{
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * setUp makes one activity answer this intent; the clock test removes it again to see the click
   * intent disappear.
   */
  private final Intent alarms = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
  private Phone phone;
  private int clock;
  /**
   * Id of the widget placed for SecondWidgetProvider, the one showing the date.
   */
  private int second;
  private int battery;
  
  @Before
  public void setUp()
    throws Exception
  {
    // Must come first, so that static state is cleared before any provider or the service runs.
    this.phone = new Phone();
    shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(this.alarms, ShadowResolveInfo.newResolveInfo("Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock"));
    // Sent as a sticky broadcast, so a receiver registered later, while widgets are placed, still
    // gets the 50% level.
    sendBatteryLevel(50);
    this.clock = Phone.place(ClockWidgetProvider.class, R.layout.widget_main);
    this.second = Phone.place(SecondWidgetProvider.class, R.layout.widget_main_2);
    this.battery = Phone.place(BatteryWidgetProvider.class, R.layout.widget_main_3);
    // Each test starts with all widgets drawn and phone.service created.
    this.phone.deliver();
  }
  
  private void sendBatteryLevel(int paramInt)
  {
    // The level is stated out of 200, so 20 becomes 40/200; code that read EXTRA_LEVEL as a
    // percentage would show 40 and fail the drawn-fill checks.
    this.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, paramInt * 2).putExtra(BatteryManager.EXTRA_SCALE, 200));
    // Runs the receivers that the broadcast queued on the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }
  
  private static View view(int paramInt)
  {
    return Phone.widgets().getViewFor(paramInt);
  }
  
  /**
   * Counts exact ARGB matches across the full width of rows top to bottom, with bottom excluded;
   * blended edge pixels do not count.
   */
  private static int countColour(Bitmap paramBitmap, int paramColour, int paramTop, int paramBottom)
  {
    int i = 0;
    for (int j = paramTop; j < paramBottom; j++) {
      for (int k = 0; k < paramBitmap.getWidth(); k++) {
        if (paramBitmap.getPixel(k, j) == paramColour) {
          i++;
        }
      }
    }
    return i;
  }
  
  @Test
  public void clockShowsTheTimeAndATapOpensTheAlarmApp()
  {
    // Drawn in this minute or, if it has just turned, in the one before.
    String str = ClockFormatter.getInstance().getHourText() + ":" + ClockFormatter.getInstance().getMinuteText();
    SimpleDateFormat localFormat = new SimpleDateFormat("HH:mm");
    // Also accepts the previous minute, in case the clock turned between drawing and this check.
    assertTrue(str, str.equals(localFormat.format(new Date())) || str.equals(localFormat.format(new Date(System.currentTimeMillis() - 60000L))));
    Bitmap localBitmap = Phone.shown(this.clock, R.id.widget);
    // More than 100 pixels in the text colour shows the time was drawn into the image.
    assertTrue(countColour(localBitmap, this.app.getResources().getColor(R.color.time_font_color), 0, localBitmap.getHeight()) > 100);
    view(this.clock).findViewById(R.id.widget_clock).performClick();
    assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(this.app).getNextStartedActivity().getAction());
    // With no activity left to answer the intent, createClickIntent gives null.
    shadowOf(this.app.getPackageManager()).removeResolveInfosForIntent(this.alarms, "com.android.deskclock");
    assertNull(WidgetIntents.createClickIntent(this.app));
  }
  
  @Test
  public void hoursFollowThePhonesTwelveOrTwentyFourHourSetting()
  {
    // A zone in which it is now 15 o'clock, where the two settings differ.
    int i = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
    TimeZone localTimeZone = TimeZone.getDefault();
    // UTC offsets stop at +14, so offsets above that wrap round by 24: at 00 UTC, i is 15 and
    // GMT-9 is used, where it is 15 o'clock on the day before; at 02 UTC, i is 13 and GMT+13 is
    // used.
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", i > 14 ? i - 24 : i)));
    Settings.System.putString(this.app.getContentResolver(), Settings.System.TIME_12_24, "12");
    // Both refreshes run directly, without the service; the hour text must follow the setting as
    // it stands now.
    ClockWidgetProvider.refreshWidget(this.app);
    // The 12-hour text keeps its leading zero.
    assertEquals("03", ClockFormatter.getInstance().getHourText());
    Settings.System.putString(this.app.getContentResolver(), Settings.System.TIME_12_24, "24");
    ClockWidgetProvider.refreshWidget(this.app);
    assertEquals("15", ClockFormatter.getInstance().getHourText());
    TimeZone.setDefault(localTimeZone);
  }
  
  @Test
  public void secondShowsTodaysDate()
  {
    ClockFormatter localFormatter = ClockFormatter.getInstance();
    // Uses the default locale: full day and month names, and the day without a leading zero.
    assertEquals(new SimpleDateFormat("EEEE MMMM d, yyyy").format(new Date()), localFormatter.getWeekdayText() + " " + localFormatter.getMonthText() + " " + localFormatter.getDayText() + ", " + localFormatter.getYearText());
    // The weekday above the middle, the date below it.
    Bitmap localBitmap = Phone.shown(this.second, R.id.widget_2);
    int i = this.app.getResources().getColor(R.color.time_font_color);
    // Rows above the middle are counted here and rows below it on the next line, so each half must
    // hold more than 50 text pixels.
    assertTrue(countColour(localBitmap, i, 0, localBitmap.getHeight() / 2) > 50);
    assertTrue(countColour(localBitmap, i, localBitmap.getHeight() / 2, localBitmap.getHeight()) > 50);
  }
  
  /**
   * Checks the icon of the level's range, and that the fill ends where the level puts it.
   */
  private void assertBatteryDrawn(int paramLevel, int paramIcon)
  {
    Bitmap localBitmap = Phone.shown(this.battery, R.id.widget_3);
    Bitmap localBackground = BitmapFactory.decodeResource(this.app.getResources(), R.drawable.widget_bg_3);
    // i is the left edge of the background, centred in the widget's bitmap, and j is the
    // background's middle row.
    int i = (localBitmap.getWidth() - localBackground.getWidth()) / 2;
    int j = (localBitmap.getHeight() - localBackground.getHeight()) / 2 + localBackground.getHeight() / 2;
    // Compares one pixel of the icon drawn at ten pixels in with pixel (1, 1) of the expected icon
    // resource.
    assertEquals(BitmapFactory.decodeResource(this.app.getResources(), paramIcon).getPixel(1, 1), localBitmap.getPixel(i + 10, j));
    // The fill starts 15% of the way in and covers 60% of the width at 100%. With a background 200
    // wide at level 50, that is 30 + 200*60*50/10000 = 90, so the end is at i + 90. Multiplying
    // before dividing keeps integer truncation to the final step.
    int k = i + localBackground.getWidth() * 15 / 100 + localBackground.getWidth() * 60 * paramLevel / 10000;
    // Two pixels left of the end must have the filled colour, and two pixels right of it the empty
    // colour.
    assertEquals(this.app.getResources().getColor(R.color.battery_color_3), localBitmap.getPixel(k - 2, j));
    assertEquals(this.app.getResources().getColor(R.color.battery_color_4), localBitmap.getPixel(k + 2, j));
  }
  
  @Test
  public void batteryShowsEachNewLevel()
  {
    assertBatteryDrawn(50, R.drawable.baterry_50);
    sendBatteryLevel(20);
    // Exactly one service start per changed level.
    assertEquals(1, this.phone.deliver());
    assertBatteryDrawn(20, R.drawable.baterry_25);
    sendBatteryLevel(80);
    assertEquals(1, this.phone.deliver());
    assertBatteryDrawn(80, R.drawable.baterry_100);
    sendBatteryLevel(80);
    // A repeated 80 starts nothing, so the service is started only when the level changes.
    assertEquals(0, this.phone.deliver());
    view(this.battery).findViewById(R.id.widget_3).performClick();
    assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(this.app).getNextStartedActivity().getAction());
  }
  
  @Test
  public void eachBatteryRangeHasItsIcon()
  {
    // Boundary cases: 25 is the top of the lowest range, 26 starts the next, and 51 and 75 both
    // take the 75 icon, while 76 starts the highest range.
    int[][] arrayOfInt = { { 25, R.drawable.baterry_25 }, { 26, R.drawable.baterry_50 }, { 51, R.drawable.baterry_75 }, { 75, R.drawable.baterry_75 }, { 76, R.drawable.baterry_100 } };
    for (int[] arrayOfCase : arrayOfInt)
    {
      // Draws directly without the service, so no delivery is needed before checking.
      BatteryWidgetProvider.refreshWidget(this.app, arrayOfCase[0]);
      assertBatteryDrawn(arrayOfCase[0], arrayOfCase[1]);
    }
  }
  
  @Test
  public void removingTheLastWidgetOfAKindFreesItsBitmapAndOfAllStopsTheService()
  {
    Bitmap localBitmap = Phone.shown(this.clock, R.id.widget);
    // The system sends DISABLED to a provider when its last widget is removed. Here it is sent by
    // hand, so the widgets remain placed and their views stay readable.
    Intent localIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
    Phone.widgets().getAppWidgetProviderFor(this.clock).onReceive(this.app, localIntent);
    Phone.widgets().getAppWidgetProviderFor(this.second).onReceive(this.app, localIntent);
    assertTrue(localBitmap.isRecycled());
    assertFalse(Phone.shown(this.battery, R.id.widget_3).isRecycled());
    // The battery provider is still enabled, so no stop request has been recorded yet.
    assertNull(shadowOf(this.app).getNextStoppedService());
    Phone.widgets().getAppWidgetProviderFor(this.battery).onReceive(this.app, localIntent);
    assertEquals(WidgetService.class.getName(), shadowOf(this.app).getNextStoppedService().getComponent().getClassName());
  }
  
  private void tick()
  {
    this.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    // Lets the tick receiver run before the test delivers what it started.
    shadowOf(Looper.getMainLooper()).idle();
  }
  
  @Test
  public void aTimeTickRedrawsTheClockAlone()
  {
    // Views are recreated on every update, so the same object afterwards means that widget was not
    // redrawn.
    View localView = view(this.battery);
    View localClock = view(this.clock);
    tick();
    assertEquals(1, this.phone.deliver());
    assertNotSame(localClock, view(this.clock));
    assertSame(localView, view(this.battery));
  }
  
  @Test
  public void eachMidnightRedrawsTheDateThenAllWidgets()
  {
    Calendar localCalendar = Calendar.getInstance();
    long l = localCalendar.getTimeInMillis();
    localCalendar.add(Calendar.DAY_OF_MONTH, 1);
    // Midnight at the start of tomorrow, local time; milliseconds are not cleared, which the 2 s
    // tolerance absorbs.
    localCalendar.set(localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    // How far ahead the main looper's next task is due; it must match the time left until
    // midnight.
    long l2 = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    assertTrue(Math.abs(localCalendar.getTimeInMillis() - l - l2) < 2000);
    for (int i = 0; i < 2; i++)
    {
      View localClock = view(this.clock);
      View localSecond = view(this.second);
      View localBattery = view(this.battery);
      // Advances the looper clock to that task and runs it. The second pass only works if a new
      // task was queued for the midnight after.
      shadowOf(Looper.getMainLooper()).runToNextTask();
      // The date widget's own redraw, then the full refresh.
      assertEquals(2, this.phone.deliver());
      assertNotSame(localClock, view(this.clock));
      assertNotSame(localSecond, view(this.second));
      assertNotSame(localBattery, view(this.battery));
    }
  }
  
  @Test
  public void monitoringStopsAndStartsAgainAndBindingGivesTheBinder()
  {
    // Exists because setUp's delivery created the service.
    WidgetService localService = this.phone.service.get();
    assertTrue(localService.onBind(new Intent()) instanceof WidgetServiceBinder);
    WidgetService.stopMonitoringOf(localService);
    tick();
    sendBatteryLevel(10);
    // After stopMonitoringOf, neither a tick nor a new battery level starts the service.
    assertEquals(0, this.phone.deliver());
    WidgetService.startMonitoringOf(localService);
    WidgetService.startMonitoringOf(localService);
    // Clears whatever the two starts queued, so the count that follows reflects only the tick.
    this.phone.deliver();
    // Registered once, however often it was started: one tick, one redraw.
    tick();
    assertEquals(1, this.phone.deliver());
  }
}
