/*
 * Gives the tests a fresh phone: the constructor clears static state kept from earlier tests,
 * place adds widgets through Robolectric's widget manager, and deliver plays the system's part for
 * WidgetService. Build a Phone before placing widgets, because placing can run provider code that
 * reads the cleared fields. The service is created on the first started intent and then kept, and
 * every later intent is passed to that same instance with a rising start id. Call deliver after
 * anything that can start the service. shown reads the bitmap that an ImageView of a placed widget
 * displays.
 */
package app.theme.life.in.a.town.brandnew2015;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's part for the start and the tests: starts WidgetService once, as the system does, and
 * hands it each intent that the app started; shows what a placed widget shows.
 */
class Phone
{
  /**
   * Null until deliver meets its first intent; built and created only then, so onCreate runs once
   * for the whole test however many intents follow.
   */
  ServiceController<WidgetService> service;
  /**
   * Raised before each startCommand, so start ids run 1, 2, 3 across every call to deliver on this
   * Phone.
   */
  private int startId;
  
  /**
   * Robolectric gives each test a new application but keeps the app's static state: a new process
   * has none of the singletons that hold the old application, nor the widgets' click intents.
   */
  Phone()
  {
    // Each of these classes keeps its singleton in a static field named instance; setting it to
    // null leaves the state that a new process starts with.
    for (Class<?> localClass : new Class<?>[] { support.ClockReceiver.class, support.BatteryMonitor.class, support.UpdateScheduler.class, support.ActivityTracker.class }) {
      ReflectionHelpers.setStaticField(localClass, "instance", null);
    }
    // The cached package list would still describe the previous test's application.
    ReflectionHelpers.setStaticField(support.PackageUtils.class, "installedPackages", null);
    // These flags are static, so without this reset a value set in one test would carry into the
    // next.
    ReflectionHelpers.setStaticField(ClockWidgetProvider.class, "clickIntentReady", false);
    ReflectionHelpers.setStaticField(BatteryWidgetProvider.class, "clickIntentReady", false);
    // A new view for each update, so that a test sees which widgets were redrawn.
    widgets().setAlwaysRecreateViewsDuringUpdate(true);
  }
  
  /**
   * Looked up on every call, because each test has its own application and so its own manager.
   */
  static ShadowAppWidgetManager widgets()
  {
    return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
  }
  
  /**
   * Places a widget as the launcher does. Android tells a provider when its first widget is placed;
   * Robolectric does so only for the first provider of all, so the others are told here.
   */
  static int place(Class<? extends AppWidgetProvider> paramClass, int paramLayout)
  {
    Context localContext = RuntimeEnvironment.getApplication();
    // Both facts are read before createWidget, because afterwards this provider already owns the
    // new widget and the empty check would always fail. The flag being set means the provider is
    // not the first of all, so Robolectric will not notify it.
    boolean bool1 = ReflectionHelpers.getStaticField(ShadowAppWidgetManager.class, "isWidgetsEnabled");
    boolean bool2 = AppWidgetManager.getInstance(localContext).getAppWidgetIds(new ComponentName(localContext, paramClass)).length == 0;
    int i = widgets().createWidget(paramClass, paramLayout);
    if (bool1 && bool2) {
      // Sent straight to the provider instance that owns widget i, on the calling thread.
      widgets().getAppWidgetProviderFor(i).onReceive(localContext, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
    }
    return i;
  }
  
  /** Delivers the started intents until none is left; returns how many. */
  int deliver()
  {
    int i = 0;
    Intent localIntent;
    // getNextStartedService takes each intent off the queue, so none is delivered twice; intents
    // started during a delivery join the queue and are handled in the same loop.
    while ((localIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
    {
      if (this.service == null) {
        this.service = Robolectric.buildService(WidgetService.class, localIntent).create();
      }
      this.service.withIntent(localIntent).startCommand(0, ++this.startId);
      i++;
    }
    // Tests compare this count to prove that an event did, or did not, start the service.
    return i;
  }
  
  static Bitmap shown(int paramWidgetId, int paramImageViewId)
  {
    ImageView localImageView = widgets().getViewFor(paramWidgetId).findViewById(paramImageViewId);
    // The drawable must be a BitmapDrawable, or the cast throws.
    return ((BitmapDrawable)localImageView.getDrawable()).getBitmap();
  }
}
