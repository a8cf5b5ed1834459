/*
 * Robolectric tests of UninstallFeedbackActivity and of the service's package tracking. Each test
 * opens the activity as a launcher would and drives its dialogs by clicking buttons and views. The
 * checks cover the intents started through the shadow application, the shadow package manager's
 * installed packages and the activity_tracker preferences.
 */
package app.theme.life.in.a.town.brandnew2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowResolveInfo;

import support.PackageUtils;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Shadow of the package manager, used to install and remove packages and to answer intent
   * queries.
   */
  private final ShadowPackageManager packages = shadowOf(this.app.getPackageManager());
  private Phone phone;
  
  @Before
  public void setUp()
    throws Exception
  {
    // A fresh Phone for each test; the third test calls its deliver() after starting the service.
    this.phone = new Phone();
  }
  
  /** Opens the app as its launcher icon does. */
  private static ActivityController<UninstallFeedbackActivity> launch()
  {
    // setup() takes the activity through create, start and resume, so the tests can read its
    // latest dialog as soon as this returns.
    return Robolectric.buildActivity(UninstallFeedbackActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
  }
  
  private static void click(AlertDialog paramDialog, int paramButton)
  {
    paramDialog.getButton(paramButton).performClick();
    // Idling the main looper runs the work posted by the click before the test checks the results.
    shadowOf(Looper.getMainLooper()).idle();
  }
  
  @Test
  public void okMailsTheFeedbackToGmailElseTheMailAppElseAnyAppAndCancelCloses()
  {
    this.packages.addPackage("com.google.android.gm");
    this.packages.addPackage("com.android.email");
    // Each pass expects the mail to go to the first installed package in this order; once both are
    // removed, the intent names no package.
    for (String str : new String[] { "com.google.android.gm", "com.android.email", null })
    {
      // As the widget service reads the installed packages when it starts.
      PackageUtils.init(this.app);
      UninstallFeedbackActivity localActivity = launch().get();
      AlertDialog localDialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(this.app.getString(R.string.uninstall_feedback), shadowOf(localDialog).getMessage());
      click(localDialog, AlertDialog.BUTTON_POSITIVE);
      Intent localIntent = shadowOf(this.app).getNextStartedActivity();
      assertEquals(Intent.ACTION_SEND, localIntent.getAction());
      assertEquals(str, localIntent.getPackage());
      assertEquals(this.app.getString(R.string.feedback_email_title), localIntent.getStringExtra(Intent.EXTRA_SUBJECT));
      // The body must mention the device as Build.BRAND followed by Build.MODEL.
      assertTrue(localIntent.getStringExtra(Intent.EXTRA_TEXT).contains(Build.BRAND + " " + Build.MODEL));
      assertArrayEquals(new String[] { "feedback@app.example" }, localIntent.getStringArrayExtra(Intent.EXTRA_EMAIL));
      assertTrue(localActivity.isFinishing());
      if (str != null) {
        // Removing the package just used makes the next pass expect the next choice.
        this.packages.removePackage(str);
      }
    }
    UninstallFeedbackActivity localActivity = launch().get();
    click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
    // Cancel starts nothing but still finishes the activity.
    assertNull(shadowOf(this.app).getNextStartedActivity());
    assertTrue(localActivity.isFinishing());
  }
  
  @Test
  public void uninstallDialogOpensQqAndWeiboAndCloses()
  {
    UninstallFeedbackActivity localActivity = launch().get();
    // The uninstall dialog is opened explicitly, after the feedback dialog shown at launch.
    localActivity.showUninstallDialog();
    AlertDialog localDialog = ShadowAlertDialog.getLatestAlertDialog();
    String str = this.app.getString(R.string.intrnal_uninstall_qq_key);
    localDialog.findViewById(R.id.uninstall_qq).performClick();
    String str2 = shadowOf(this.app).getNextStartedActivity().getDataString();
    // %3D is an encoded equals sign, so the link must end with k= followed by the key.
    assertTrue(str2, str2.startsWith("mqqopensdkapi://") && str2.endsWith("k%3D" + str));
    localDialog.findViewById(R.id.uninstall_weibo).performClick();
    Intent localIntent = shadowOf(this.app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, localIntent.getAction());
    assertEquals(this.app.getString(R.string.intrnal_uninstall_weibo_link), localIntent.getDataString());
    // Opening QQ and Weibo leaves the activity running; only Close finishes it.
    assertFalse(localActivity.isFinishing());
    localDialog.findViewById(R.id.uninstall_close).performClick();
    assertFalse(localDialog.isShowing());
    assertTrue(localActivity.isFinishing());
    // No app to take the QR code.
    shadowOf(this.app).checkActivities(true);
    // With activity checking on, starting an activity that nothing resolves throws, and
    // openQqQrCode must then return false.
    assertFalse(localActivity.openQqQrCode(str));
  }
  
  @Test
  public void resumeTracksTheHomeAppsAndTheServiceDropsUninstalledOnes()
  {
    // Two home-screen apps, the first with two home activities.
    Intent localIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    for (String str : new String[] { "launcher.one", "launcher.one", "launcher.two" })
    {
      this.packages.addPackage(str);
      // launcher.one is added twice, with two home activities, to show that the stored set keeps
      // it only once.
      this.packages.addResolveInfoForIntent(localIntent, ShadowResolveInfo.newResolveInfo(str, str, str + ".Home"));
    }
    ActivityController<UninstallFeedbackActivity> localController = launch();
    SharedPreferences localPreferences = this.app.getSharedPreferences("activity_tracker", 0);
    // Launching alone has stored both home packages, once each.
    assertEquals(new HashSet<String>(Arrays.asList("launcher.one", "launcher.two")), localPreferences.getStringSet("packages", null));
    assertEquals(UninstallFeedbackActivity.class.getName(), localPreferences.getString("front", null));
    localController.pause();
    assertNull(localPreferences.getString("front", null));
    this.packages.removePackage("launcher.two");
    // A service run, delivered by the Phone, must drop the uninstalled launcher.two from the
    // stored set.
    WidgetService.startWidgetService(this.app);
    this.phone.deliver();
    assertEquals(Collections.singleton("launcher.one"), localPreferences.getStringSet("packages", null));
  }
}
