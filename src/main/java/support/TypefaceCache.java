/*
 * Maps each asset font path to its Typeface in a static map. get loads the font on a miss and
 * stores the result, and it is synchronized so two callers cannot load the same font twice.
 */
package support;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font from the assets once and keeps it for the life of the process.
 */
public class TypefaceCache
{
  private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();
  
  public static synchronized Typeface get(Context paramContext, String paramString)
  {
    Typeface localTypeface = cache.get(paramString);
    if (localTypeface == null)
    {
      localTypeface = Typeface.createFromAsset(paramContext.getAssets(), paramString);
      cache.put(paramString, localTypeface);
    }
    return localTypeface;
  }
}
