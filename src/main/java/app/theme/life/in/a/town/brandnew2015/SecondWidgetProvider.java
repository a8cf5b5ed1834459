/*
 * Draws the date widget's image and sends it to every placed instance. refreshWidget, and
 * updateWidget through it, runs buildViews, which first sets the shared ClockFormatter's date and
 * weekday patterns. getWidgetBitmap then clears the static bitmap, drawDate paints the background
 * and both text lines onto it, and pushUpdate hands the views to the AppWidgetManager. The bitmap
 * and its canvas are created on the first draw and kept between draws until onDisabled releases
 * them. onUpdate draws nothing itself and leaves the work to WidgetService.
 */
package app.theme.life.in.a.town.brandnew2015;

import support.ClockFormatter;
import support.ScreenUtils;
import support.TypefaceCache;
import support.WidgetStats;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RemoteViews;

/**
 * The date widget: the weekday on one line and "month day, year" under it. Sized like the clock
 * widget, and like it all drawing state is static.
 */
public class SecondWidgetProvider
extends AppWidgetProvider
{
  private static Canvas canvas;
  private static Bitmap widgetBitmap;
  private static final int widgetHeight;
  /**
   * Padding on each side of the bitmap; at density 3, 8 dp gives 24 px, so an 800 by 600 widget
   * gets an 848 by 648 bitmap.
   */
  private static final int widgetPadding = ScreenUtils.dpToPx(8.0F);
  private static final int widgetWidth;
  
  static
  {
    // Example: a 1440-pixel-wide screen gives 1066, which is capped to 800; the height below is
    // then 600.
    widgetWidth = Math.min((int)(ScreenUtils.getScreenWidth() * 0.7407407F), 800);
    widgetHeight = (int)(0.75F * widgetWidth);
  }
  
  private static RemoteViews buildViews(Context paramContext)
  {
    RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.widget_main_2);
    // The patterns must be set before drawing, because drawDate's updateTime formats with whatever
    // the shared formatter holds, and other widgets set their own patterns on it.
    updateDateFormat(paramContext);
    localRemoteViews.setImageViewBitmap(R.id.widget_2, getWidgetBitmap(paramContext));
    return localRemoteViews;
  }
  
  /**
   * Needs canvas bound to widgetBitmap; getWidgetBitmap does that before calling here.
   */
  private static void drawDate(Context paramContext)
  {
    Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap localBackground = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.widget_bg_2);
    // Centres the background in the widget area, then shifts it by the padding; for example, a
    // 600-pixel-wide background in an 800-wide widget starts at 100 + 24 = 124.
    int localLeft = (widgetWidth - localBackground.getWidth()) / 2 + widgetPadding;
    int localTop = (widgetHeight - localBackground.getHeight()) / 2 + widgetPadding;
    // The text centre is the bitmap's centre: 400 + 24 = 424 of 848.
    int localCenterX = widgetWidth / 2 + widgetPadding;
    int localCenterY = widgetHeight / 2 + widgetPadding;
    canvas.drawBitmap(localBackground, localLeft, localTop, localPaint);
    ClockFormatter.getInstance().updateTime();
    String str1 = ClockFormatter.getInstance().getWeekdayText();
    String str2 = ClockFormatter.getInstance().getMonthText() + " " + ClockFormatter.getInstance().getDayText() + ", " + ClockFormatter.getInstance().getYearText();
    localPaint.setTypeface(TypefaceCache.get(paramContext, paramContext.getResources().getString(R.string.min_font_type)));
    localPaint.setTextAlign(Paint.Align.CENTER);
    localPaint.setTextSize(paramContext.getResources().getDimension(R.dimen.min_font_size));
    localPaint.setColor(paramContext.getResources().getColor(R.color.time_font_color));
    // The weekday sits just above the centre line and the date just below it.
    canvas.drawText(str1, localCenterX, localCenterY - localPaint.descent(), localPaint);
    // Example: at centre 324 with ascent -40 and descent 10, the weekday baseline is 314 and the
    // date baseline is 364, 50 pixels apart.
    canvas.drawText(str2, localCenterX, localCenterY - localPaint.ascent(), localPaint);
  }
  
  private static Bitmap getWidgetBitmap(Context paramContext)
  {
    if (widgetBitmap == null) {
      widgetBitmap = Bitmap.createBitmap(widgetPadding * 2 + widgetWidth, widgetPadding * 2 + widgetHeight, Bitmap.Config.ARGB_8888);
    }
    if (canvas == null) {
      canvas = new Canvas(widgetBitmap);
    }
    // The bitmap is reused, so the last frame is cleared to transparent before drawing again.
    widgetBitmap.eraseColor(Color.TRANSPARENT);
    drawDate(paramContext);
    return widgetBitmap;
  }
  
  private static void pushUpdate(Context paramContext, RemoteViews paramRemoteViews)
  {
    // Naming the provider class rather than widget ids updates all placed instances of this widget
    // at once.
    ComponentName localComponentName = new ComponentName(paramContext, SecondWidgetProvider.class);
    AppWidgetManager.getInstance(paramContext).updateAppWidget(localComponentName, paramRemoteViews);
  }
  
  private static void releaseBitmap()
  {
    if ((widgetBitmap != null) && (!widgetBitmap.isRecycled()))
    {
      widgetBitmap.recycle();
      widgetBitmap = null;
    }
    // The canvas is bound to the old bitmap, so it is dropped too; the next getWidgetBitmap
    // creates both again.
    canvas = null;
  }
  
  public static void refreshWidget(Context paramContext)
  {
    pushUpdate(paramContext, buildViews(paramContext));
  }
  
  /**
   * The service's midnight redraw. The date is always drawn in full, so the flag changes nothing.
   */
  public static void updateWidget(Context paramContext, boolean paramBoolean)
  {
    refreshWidget(paramContext);
  }
  
  private static void updateDateFormat(Context paramContext)
  {
    ClockFormatter.getInstance().setDatePatterns("MMMM", "d", "yyyy");
    ClockFormatter.getInstance().setContext(paramContext);
    ClockFormatter.getInstance().setWeekdayPattern("EEEE");
  }
  
  @Override
  public void onDisabled(Context paramContext)
  {
    releaseBitmap();
    WidgetStats.onWidgetDisabled(paramContext);
  }
  
  @Override
  public void onEnabled(Context paramContext)
  {
    WidgetStats.onWidgetEnabled(paramContext);
  }
  
  @Override
  public void onUpdate(Context paramContext, AppWidgetManager paramAppWidgetManager, int[] paramArrayOfInt)
  {
    WidgetService.startWidgetService(paramContext);
  }
}
