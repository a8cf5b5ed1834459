/*
 * Activity that shows one of two dialogs, picked by a string resource, plus helpers the dialog
 * listeners can call: openQqQrCode, openWeiboLink and sendFeedbackEmail. On resume it reports
 * itself to ActivityTracker and registers every home-screen package found on the device with that
 * tracker. On pause it reports itself again.
 */
package app.theme.life.in.a.town.brandnew2015;

import support.ActivityTracker;
import support.AppContext;
import support.CloseDialogListener;
import support.FeedbackCancelListener;
import support.FeedbackConfirmListener;
import support.PackageUtils;
import support.QqClickListener;
import support.SimpleDialog;
import support.WeiboClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public class UninstallFeedbackActivity
  extends Activity
{
  /**
   * Adds each launcher package to the tracker; an empty list does nothing.
   */
  public static void handleAllLaunchers()
  {
    Iterator<String> localIterator = getLauncherPackages().iterator();
    while (localIterator.hasNext()) {
      handleLauncherPackage(localIterator.next());
    }
  }
  
  public static void handleLauncherPackage(String paramString)
  {
    ActivityTracker.getInstance(AppContext.get()).addPackage(paramString);
  }
  
  /**
   * Queries activities that answer MAIN with category HOME and collects their package names. A
   * package with several home activities appears once per activity. Any exception returns whatever
   * was collected so far, possibly an empty list.
   */
  public static ArrayList<String> getLauncherPackages()
  {
    ArrayList<String> localArrayList = new ArrayList<String>();
    try
    {
      PackageManager localPackageManager = AppContext.get().getPackageManager();
      Intent localIntent = new Intent("android.intent.action.MAIN");
      localIntent.addCategory("android.intent.category.HOME");
      Iterator<ResolveInfo> localIterator = localPackageManager.queryIntentActivities(localIntent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
      while (localIterator.hasNext())
      {
        ResolveInfo localResolveInfo = localIterator.next();
        localArrayList.add(localResolveInfo.activityInfo.packageName);
      }
    }
    catch (Exception localException) {}
    return localArrayList;
  }
  
  /**
   * Appends paramString unencoded to a fixed deep-link URI and starts it. Returns false instead of
   * crashing when startActivity throws, for example when no app handles the URI.
   */
  public boolean openQqQrCode(String paramString)
  {
    Intent localIntent = new Intent();
    localIntent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + paramString));
    boolean bool = false;
    try
    {
      startActivity(localIntent);
      bool = true;
    }
    catch (Exception localException) {}
    return bool;
  }
  
  /**
   * The target URI comes from a string resource. Returns true only if startActivity did not throw.
   */
  public boolean openWeiboLink()
  {
    String str = getResources().getString(app.theme.R.string.intrnal_uninstall_weibo_link);
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setData(Uri.parse(str));
    boolean bool = false;
    try
    {
      startActivity(localIntent);
      bool = true;
    }
    catch (Exception localException) {}
    return bool;
  }
  
  /**
   * Builds a plain-text SEND intent whose body includes the device brand and model. If one of two
   * known mail packages is installed, the intent is pinned to it; otherwise the system resolves
   * it. A failure to start is ignored.
   */
  public void sendFeedbackEmail()
  {
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.putExtra("android.intent.extra.SUBJECT", getString(app.theme.R.string.feedback_email_title));
    String str1 = Build.BRAND + " " + Build.MODEL;
    localIntent.putExtra("android.intent.extra.TEXT", getString(app.theme.R.string.feedback_email_context, str1));
    localIntent.putExtra("android.intent.extra.EMAIL", new String[] { "feedback@app.example" });
    localIntent.setType("text/plain");
    // Prefer Gmail, then the stock mail app
    if (PackageUtils.isAppInstalled(this, "com.google.android.gm")) {
      localIntent.setPackage("com.google.android.gm");
    } else if (PackageUtils.isAppInstalled(this, "com.android.email")) {
      localIntent.setPackage("com.android.email");
    }
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try
    {
      startActivity(localIntent);
    }
    catch (Exception localException) {}
  }
  
  /**
   * Two-button dialog; each listener gets the activity and the dialog so it can act and then close
   * it.
   */
  public void showFeedbackDialog()
  {
    SimpleDialog localDialog = new SimpleDialog(this);
    localDialog.setPositiveButton(app.theme.R.string.feedback_ok, new FeedbackConfirmListener(this, localDialog));
    localDialog.setNegativeButton(app.theme.R.string.btn_cancel, new FeedbackCancelListener(this, localDialog));
    localDialog.setTitleText(app.theme.R.string.uninstall_title);
    localDialog.setMessageText(app.theme.R.string.uninstall_feedback);
    localDialog.show();
  }
  
  /**
   * The content view is replaced after show() because the dialog installs its own layout when
   * shown, which would overwrite an earlier one; the click listeners need those views. Since it is
   * not cancelable, back presses do not close it.
   */
  public void showUninstallDialog()
  {
    AlertDialog localAlertDialog = new AlertDialog.Builder(this).create();
    localAlertDialog.setCancelable(false);
    localAlertDialog.show();
    localAlertDialog.getWindow().setContentView(app.theme.R.layout.activity_uninstall);
    localAlertDialog.getWindow().findViewById(app.theme.R.id.uninstall_qq).setOnClickListener(new QqClickListener(this));
    localAlertDialog.getWindow().findViewById(app.theme.R.id.uninstall_weibo).setOnClickListener(new WeiboClickListener(this));
    localAlertDialog.getWindow().findViewById(app.theme.R.id.uninstall_close).setOnClickListener(new CloseDialogListener(this, localAlertDialog));
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(app.theme.R.layout.activity_none);
    // The "internal" resource picks which dialog this build shows
    String str = getResources().getString(app.theme.R.string.internal);
    // "true" shows the uninstall dialog and "false" the feedback dialog. Any other value shows
    // nothing over the empty layout.
    if ((str != null) && (str.equals("true"))) {
      showUninstallDialog();
    } else if (str.equals("false")) {
      showFeedbackDialog();
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Pairs with the tracker call in onResume.
    ActivityTracker.getInstance(getApplicationContext()).onPause(this);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    ActivityTracker.getInstance(getApplicationContext()).onResume(this);
    // Launchers are registered again on every resume.
    handleAllLaunchers();
  }
}
