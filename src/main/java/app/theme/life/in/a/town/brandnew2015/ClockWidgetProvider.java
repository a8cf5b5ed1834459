/*
 * Renders a clock widget, hour and minute text over a background picture, into a static off-screen
 * bitmap and pushes it to every instance of this provider. refreshWidget builds the views in three
 * steps: updateDateFormat sets 24- or 12-hour patterns on the shared ClockFormatter from the
 * system setting, getWidgetBitmap clears and redraws through drawClock, and pushUpdate sends the
 * result. The bitmap and canvas are created lazily and released in onDisabled. System update
 * callbacks only start WidgetService.
 */
package app.theme.life.in.a.town.brandnew2015;

import support.ClockFormatter;
import support.ScreenUtils;
import support.TypefaceCache;
import support.WidgetIntents;
import support.WidgetStats;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

public class ClockWidgetProvider
extends AppWidgetProvider
{
  private static Canvas canvas;
  private static PendingIntent clickIntent;
  private static boolean clickIntentReady = false;
  /**
   * Set by updateDateFormat to mirror the system 12/24-hour setting.
   */
  private static boolean use12HourFormat = false;
  private static String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
  private static LoadStatus loadStatus = LoadStatus.UNKOWN;
  private static Bitmap widgetBitmap;
  private static final int widgetHeight;
  private static final int widgetPadding = ScreenUtils.dpToPx(8.0F);
  private static final int widgetWidth;
  
  static
  {
    // The content area is about 74% of screen width, capped at 800 px, with height at three
    // quarters of that. For example, a 720 px screen gives 533 by 399.
    widgetWidth = Math.min((int)(ScreenUtils.getScreenWidth() * 0.7407407F), 800);
    widgetHeight = (int)(0.75F * widgetWidth);
  }
  
  private static RemoteViews buildDefaultViews(Context paramContext)
  {
    return buildViews(paramContext, false);
  }
  
  private static RemoteViews buildViews(Context paramContext, boolean paramBoolean)
  {
    RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.widget_main);
    // Pattern setup must come before drawing, because drawClock reads the hour and minute text
    // from the formatter.
    updateDateFormat(paramContext, paramBoolean);
    localRemoteViews.setImageViewBitmap(R.id.widget, getWidgetBitmap(paramContext));
    if (!clickIntentReady)
    {
      clickIntent = WidgetIntents.createClickIntent(paramContext);
      clickIntentReady = true;
    }
    if (clickIntent != null) {
      // The click intent is bound to the widget_clock view of the layout, not to the widget image
      // view.
      localRemoteViews.setOnClickPendingIntent(R.id.widget_clock, clickIntent);
    }
    return localRemoteViews;
  }
  
  /**
   * Draws the background and the 1.4x scaled overlay at the same top-left corner, then asks the
   * formatter for fresh time text. If either part is empty, it returns after the images, leaving
   * no digits.
   */
  private static void drawClock(Context paramContext)
  {
    Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap localBackground = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.widget_bg_1);
    Bitmap localFont = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.widget1_font);
    Matrix localMatrix = new Matrix();
    localMatrix.postScale(1.4F, 1.4F);
    Bitmap localScaledFont = Bitmap.createBitmap(localFont, 0, 0, localFont.getWidth(), localFont.getHeight(), localMatrix, true);
    int localWidth = localBackground.getWidth();
    int localHeight = localBackground.getHeight();
    // Centres the background in the padded area, the same way as the battery widget.
    int localLeft = (widgetWidth - localWidth) / 2 + widgetPadding;
    int localTop = (widgetHeight - localHeight) / 2 + widgetPadding;
    canvas.drawBitmap(localBackground, localLeft, localTop, localPaint);
    canvas.drawBitmap(localScaledFont, localLeft, localTop, localPaint);
    ClockFormatter.getInstance().updateTime();
    String str1 = ClockFormatter.getInstance().getHourText();
    String str2 = ClockFormatter.getInstance().getMinuteText();
    Rect localRect = new Rect();
    if ((TextUtils.isEmpty(str1)) || (TextUtils.isEmpty(str2))) {
      return;
    }
    localPaint.setTypeface(TypefaceCache.get(paramContext, paramContext.getResources().getString(R.string.hour_font_type)));
    localPaint.setTextAlign(Paint.Align.CENTER);
    localPaint.setTextSize(paramContext.getResources().getDimension(R.dimen.hour_font_size));
    localPaint.setColor(paramContext.getResources().getColor(R.color.time_font_color));
    localPaint.getTextBounds(str1, 0, str1.length(), localRect);
    // Baseline = box top + 18% of box height + text height, which puts the glyph tops near 18%
    // down. For example, a 400 px box and 100 px text give top + 72 + 100 = top + 172.
    int localHourBaseline = localTop + (int)(localHeight * 18 / 100.0F) + localRect.height();
    // With centre alignment, the hour is centred at 23% of the width and the minutes at 62%.
    canvas.drawText(str1, localLeft + (int)(localWidth * 23 / 100.0F), localHourBaseline, localPaint);
    // The minutes get their own typeface and size but keep the colour and centre alignment already
    // set on this Paint.
    localPaint.setTypeface(TypefaceCache.get(paramContext, paramContext.getResources().getString(R.string.min_font_type)));
    localPaint.setTextSize(paramContext.getResources().getDimension(R.dimen.min_font_size));
    localPaint.getTextBounds(str2, 0, str2.length(), localRect);
    int localMinuteBaseline = localTop + (int)(localHeight * 18 / 100.0F) + localRect.height();
    canvas.drawText(str2, localLeft + (int)(localWidth * 62 / 100.0F), localMinuteBaseline, localPaint);
  }
  
  private static Bitmap getWidgetBitmap(Context paramContext)
  {
    // Lazily sized as content plus padding on both sides, then erased before each redraw.
    if (widgetBitmap == null) {
      widgetBitmap = Bitmap.createBitmap(widgetPadding * 2 + widgetWidth, widgetPadding * 2 + widgetHeight, Bitmap.Config.ARGB_8888);
    }
    if (canvas == null) {
      canvas = new Canvas(widgetBitmap);
    }
    widgetBitmap.eraseColor(Color.TRANSPARENT);
    drawClock(paramContext);
    return widgetBitmap;
  }
  
  private static void pushUpdate(Context paramContext, RemoteViews paramRemoteViews)
  {
    // Updates every instance of this provider with the same views.
    ComponentName localComponentName = new ComponentName(paramContext, ClockWidgetProvider.class);
    AppWidgetManager.getInstance(paramContext).updateAppWidget(localComponentName, paramRemoteViews);
  }
  
  private static void releaseBitmap()
  {
    // Recycles the bitmap and drops the canvas so the next draw recreates both.
    if ((widgetBitmap != null) && (!widgetBitmap.isRecycled()))
    {
      widgetBitmap.recycle();
      widgetBitmap = null;
    }
    canvas = null;
  }
  
  public static void refreshWidget(Context paramContext)
  {
    pushUpdate(paramContext, buildDefaultViews(paramContext));
  }
  
  /**
   * Runs on every build, so a change to the system 12/24-hour setting shows at the next refresh.
   */
  private static void updateDateFormat(Context paramContext, boolean paramBoolean)
  {
    if (DateFormat.is24HourFormat(paramContext))
    {
      ClockFormatter.getInstance().setTimePatterns("HH", "mm");
      use12HourFormat = false;
    }
    else
    {
      ClockFormatter.getInstance().setTimePatterns("hh", "mm");
      use12HourFormat = true;
    }
    ClockFormatter.getInstance().setDatePatterns("MMMM", "d", "yyyy");
    ClockFormatter.getInstance().setContext(paramContext);
    ClockFormatter.getInstance().setWeekdayPattern("EEEE");
  }
  
  @Override
  public void onAppWidgetOptionsChanged(Context paramContext, AppWidgetManager paramAppWidgetManager, int paramInt, Bundle paramBundle) {}
  
  @Override
  public void onDeleted(Context paramContext, int[] paramArrayOfInt) {}
  
  @Override
  public void onDisabled(Context paramContext)
  {
    // Runs when the last instance is removed.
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
    // Starting the service triggers a refresh of all widgets.
    WidgetService.startWidgetService(paramContext);
  }
  
  static enum LoadStatus
  {
    UNKOWN,
    LOADDING,
    SUCESSED,
    FAILED
  }
}
