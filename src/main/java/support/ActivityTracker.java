/*
 * Stores in the "activity_tracker" preferences a set of package names under "packages" and the
 * class name of the resumed activity under "front". addPackage and refresh read a copy of the set,
 * change it, and write it back only when it changed. onResume sets the front entry and onPause
 * clears it.
 */
package support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Keeps in SharedPreferences the home-screen packages it was given and the activity in front.
 */
public class ActivityTracker
{
  private static ActivityTracker instance;
  private final Context context;
  private final SharedPreferences preferences;
  
  private ActivityTracker(Context paramContext)
  {
    this.context = paramContext;
    this.preferences = paramContext.getSharedPreferences("activity_tracker", 0);
  }
  
  public static synchronized ActivityTracker getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new ActivityTracker(paramContext.getApplicationContext());
    }
    return instance;
  }
  
  private HashSet<String> getPackages()
  {
    // Copied because the set returned by getStringSet must not be modified in place.
    return new HashSet<String>(this.preferences.getStringSet("packages", new HashSet<String>()));
  }
  
  public synchronized void addPackage(String paramString)
  {
    HashSet<String> localHashSet = getPackages();
    // A duplicate name leaves the set unchanged, so nothing is written.
    if (localHashSet.add(paramString)) {
      this.preferences.edit().putStringSet("packages", localHashSet).apply();
    }
  }
  
  public void onResume(Activity paramActivity)
  {
    this.preferences.edit().putString("front", paramActivity.getClass().getName()).apply();
  }
  
  public void onPause(Activity paramActivity)
  {
    // Removed whichever activity pauses, not only the one stored.
    this.preferences.edit().remove("front").apply();
  }
  
  /**
   * Drops each package that the PackageManager no longer knows.
   */
  public synchronized void refresh()
  {
    HashSet<String> localHashSet = getPackages();
    int i = localHashSet.size();
    Iterator<String> localIterator = localHashSet.iterator();
    while (localIterator.hasNext()) {
      try
      {
        this.context.getPackageManager().getPackageInfo(localIterator.next(), 0);
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        // Removing through the iterator avoids a ConcurrentModificationException; for example, {a,
        // b} with b uninstalled becomes {a}, and the size drop from 2 to 1 triggers the write.
        localIterator.remove();
      }
    }
    if (localHashSet.size() != i) {
      this.preferences.edit().putStringSet("packages", localHashSet).apply();
    }
  }
}
