/*
 * Converts dp to whole pixels and reports the screen width, both from the system display metrics.
 */
package support;

import android.content.res.Resources;

/**
 * Screen sizes from the system display metrics, so the widgets' static initialisers can use them
 * without a Context.
 */
public class ScreenUtils
{
  public static int dpToPx(float paramFloat)
  {
    // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, which
    // becomes 8.
    return (int)(paramFloat * Resources.getSystem().getDisplayMetrics().density + 0.5F);
  }
  
  public static int getScreenWidth()
  {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }
}
