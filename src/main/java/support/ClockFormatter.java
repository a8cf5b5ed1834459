/*
 * A single formatter that all widgets share. The setters store up to six SimpleDateFormat patterns
 * by slot, updateTime formats the current moment with every stored pattern, and the getters return
 * those texts. Patterns persist until overwritten, so slots set by one widget are still formatted
 * when another widget calls updateTime.
 */
package support;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared by all widgets: each sets its patterns, then updateTime() formats the current time with
 * every pattern and the getters return those texts until the next updateTime().
 */
public class ClockFormatter
{
  /**
   * Slot indices into both patterns and texts; each array has six entries, one per slot.
   */
  private static final int HOUR = 0;
  private static final int MINUTE = 1;
  private static final int MONTH = 2;
  private static final int DAY = 3;
  private static final int YEAR = 4;
  private static final int WEEKDAY = 5;
  private static ClockFormatter instance;
  private Context context;
  private final String[] patterns = new String[6];
  /**
   * Empty until the first updateTime, so the getters never return null.
   */
  private final String[] texts = { "", "", "", "", "", "" };
  
  public static synchronized ClockFormatter getInstance()
  {
    if (instance == null) {
      instance = new ClockFormatter();
    }
    return instance;
  }
  
  public void setTimePatterns(String paramString1, String paramString2)
  {
    this.patterns[HOUR] = paramString1;
    this.patterns[MINUTE] = paramString2;
  }
  
  public void setDatePatterns(String paramString1, String paramString2, String paramString3)
  {
    this.patterns[MONTH] = paramString1;
    this.patterns[DAY] = paramString2;
    this.patterns[YEAR] = paramString3;
  }
  
  public void setWeekdayPattern(String paramString)
  {
    this.patterns[WEEKDAY] = paramString;
  }
  
  public void setContext(Context paramContext)
  {
    this.context = paramContext;
  }
  
  /**
   * An unset pattern gives an empty text. Names of months and weekdays follow the context's locale.
   */
  public void updateTime()
  {
    Date localDate = new Date();
    // The default locale is used only while no context has been set.
    Locale localLocale = Locale.getDefault();
    if (this.context != null) {
      localLocale = this.context.getResources().getConfiguration().locale;
    }
    for (int i = 0; i < this.patterns.length; i++) {
      // A new SimpleDateFormat is made each time; for example, "d" gives 5 for the fifth, with no
      // leading zero, and "yyyy" gives the four-digit year.
      this.texts[i] = this.patterns[i] == null ? "" : new SimpleDateFormat(this.patterns[i], localLocale).format(localDate);
    }
  }
  
  public String getHourText()
  {
    return this.texts[HOUR];
  }
  
  public String getMinuteText()
  {
    return this.texts[MINUTE];
  }
  
  public String getMonthText()
  {
    return this.texts[MONTH];
  }
  
  public String getDayText()
  {
    return this.texts[DAY];
  }
  
  public String getYearText()
  {
    return this.texts[YEAR];
  }
  
  public String getWeekdayText()
  {
    return this.texts[WEEKDAY];
  }
}
