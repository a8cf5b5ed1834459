/*
 * Caches installed package names in a static set. init rebuilds the set from the PackageManager
 * and replaces the old one, and isAppInstalled reads it, loading it first if init has not run.
 * Packages installed or removed later are seen only after another init.
 */
package support;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Answers from the installed packages' names read by init, or read at the first question.
 */
public class PackageUtils
{
  private static HashSet<String> installedPackages;
  
  public static synchronized void init(Context paramContext)
  {
    HashSet<String> localHashSet = new HashSet<String>();
    Iterator localIterator = paramContext.getPackageManager().getInstalledPackages(0).iterator();
    while (localIterator.hasNext()) {
      localHashSet.add(((PackageInfo)localIterator.next()).packageName);
    }
    installedPackages = localHashSet;
  }
  
  public static synchronized boolean isAppInstalled(Context paramContext, String paramString)
  {
    if (installedPackages == null) {
      init(paramContext);
    }
    return installedPackages.contains(paramString);
  }
}
