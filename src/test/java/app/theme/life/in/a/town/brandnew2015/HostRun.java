/*
 * Runs the app end to end on Robolectric's simulated device and prints each step. The sticky
 * battery broadcast goes out before the Phone and service exist, so the monitor reads it when it
 * registers. The formatter is read after the commands are delivered, so it holds the texts of the
 * last draw. Each widget's shown image is then saved by its layout view id before the activity is
 * launched.
 */
package app.theme.life.in.a.town.brandnew2015;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import support.ClockFormatter;

/**
 * The start (mvn -q test -Dtest=HostRun): Robolectric plays the phone and its launcher. Places
 * one widget of each kind, lets the service draw them, saves what each shows to target/host/, then
 * opens the app from its icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun
{
  @Test
  public void run()
    throws Exception
  {
    // The level comes from the system property "level", for example -Dlevel=20, and defaults to
    // 64.
    int i = Integer.getInteger("level", 64);
    // Sticky, so a receiver registered later still gets it; with scale 100, the monitor's percent
    // equals the level.
    RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, i).putExtra(BatteryManager.EXTRA_SCALE, 100));
    Phone localPhone = new Phone();
    int[] arrayOfInt = { Phone.place(ClockWidgetProvider.class, R.layout.widget_main), Phone.place(SecondWidgetProvider.class, R.layout.widget_main_2), Phone.place(BatteryWidgetProvider.class, R.layout.widget_main_3) };
    System.out.println("battery at " + i + "%; placed a clock, a second and a battery widget; service commands: " + localPhone.deliver());
    ClockFormatter localFormatter = ClockFormatter.getInstance();
    // The formatter keeps the text of every slot, so this one line shows what all the widgets drew
    // last.
    System.out.println("drawn: " + localFormatter.getHourText() + ":" + localFormatter.getMinuteText() + ", " + localFormatter.getWeekdayText() + ", " + localFormatter.getMonthText() + " " + localFormatter.getDayText() + ", " + localFormatter.getYearText());
    int[] arrayOfId = { R.id.widget, R.id.widget_2, R.id.widget_3 };
    String[] arrayOfName = { "clock", "second", "battery" };
    new File("target/host").mkdirs();
    for (int j = 0; j < 3; j++)
    {
      FileOutputStream localStream = new FileOutputStream("target/host/" + arrayOfName[j] + ".png");
      // PNG is lossless, so the quality of 100 is ignored.
      Phone.shown(arrayOfInt[j], arrayOfId[j]).compress(Bitmap.CompressFormat.PNG, 100, localStream);
      localStream.close();
      System.out.println("saved target/host/" + arrayOfName[j] + ".png");
    }
    Robolectric.buildActivity(UninstallFeedbackActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    AlertDialog localDialog = ShadowAlertDialog.getLatestAlertDialog();
    // Prints the launch dialog's title, its message and both button labels.
    System.out.println("opened the app: " + shadowOf(localDialog).getTitle() + " / " + shadowOf(localDialog).getMessage() + " [" + localDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] [" + localDialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
  }
}
