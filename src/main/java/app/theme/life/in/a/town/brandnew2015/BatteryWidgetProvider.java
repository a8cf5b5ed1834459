/*
 * Renders a battery-level widget into one static off-screen bitmap and pushes it to every instance
 * of this provider. refreshWidget takes a level, and buildViews stores it in batteryLevel and sets
 * patterns on the shared ClockFormatter. getWidgetBitmap then clears the bitmap, and
 * drawBackground paints the background and calls drawBattery for the percentage text, icon and
 * charge bar. The bitmap and its canvas are created lazily on first draw and dropped in
 * onDisabled, so drawing must go through getWidgetBitmap, which creates both. System update
 * callbacks only start WidgetService, which reads the level and calls refreshWidget.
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
import android.widget.RemoteViews;

public class BatteryWidgetProvider
extends AppWidgetProvider
{
  /**
   * Level from the last refreshWidget call; drawBattery reads it for the text, the icon choice and
   * the bar fill. Its range is not checked here.
   */
  public static int batteryLevel;
  /**
   * Draws into widgetBitmap. It is null until getWidgetBitmap first runs and again after
   * releaseBitmap, so drawBackground and drawBattery must only be reached through getWidgetBitmap.
   */
  private static Canvas canvas;
  private static PendingIntent clickIntent;
  /**
   * Ensures the click intent is requested at most once per process, even if the factory returned
   * null; clickIntent is attached only when non-null.
   */
  private static boolean clickIntentReady = false;
  private static String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
  private static LoadStatus loadStatus = LoadStatus.UNKOWN;
  private static Bitmap widgetBitmap;
  private static final int widgetHeight;
  /**
   * Padding added on each side of the content area when the bitmap is sized, and to every drawing
   * origin.
   */
  private static final int widgetPadding = ScreenUtils.dpToPx(8.0F);
  private static final int widgetWidth;
  
  static
  {
    // The content area is about 88% of screen width, capped at 950 px, and the height keeps a
    // 0.421 ratio. For example, a 720 px screen gives 633 by 266.
    widgetWidth = Math.min((int)(ScreenUtils.getScreenWidth() * 0.8796296F), 950);
    widgetHeight = (int)(0.42105263F * widgetWidth);
  }
  
  /**
   * Order matters here: updateTimeAndLevel must store the level before getWidgetBitmap draws,
   * because drawBattery reads batteryLevel.
   */
  private static RemoteViews buildViews(Context paramContext, int paramInt)
  {
    RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.widget_main_3);
    updateTimeAndLevel(paramContext, paramInt);
    // The bitmap is redrawn on each call but stays the same static object.
    localRemoteViews.setImageViewBitmap(R.id.widget_3, getWidgetBitmap(paramContext));
    if (!clickIntentReady)
    {
      clickIntent = WidgetIntents.createClickIntent(paramContext);
      clickIntentReady = true;
    }
    if (clickIntent != null) {
      // The click target is the image view itself.
      localRemoteViews.setOnClickPendingIntent(R.id.widget_3, clickIntent);
    }
    return localRemoteViews;
  }
  
  /**
   * Stores the level and sets 12-hour hour/minute patterns plus month, day, year and weekday
   * patterns on the singleton formatter. ClockWidgetProvider's updateDateFormat resets the time
   * patterns on each of its own builds.
   */
  private static void updateTimeAndLevel(Context paramContext, int paramInt)
  {
    ClockFormatter.getInstance().setTimePatterns("hh", "mm");
    batteryLevel = paramInt;
    ClockFormatter.getInstance().setDatePatterns("MMMM", "d", "yyyy");
    ClockFormatter.getInstance().setContext(paramContext);
    ClockFormatter.getInstance().setWeekdayPattern("EEEE");
  }
  
  /**
   * Draws the background centred in the padded area, then the battery overlay on top. The 1.0
   * scale leaves the image size unchanged.
   */
  private static void drawBackground(Context paramContext)
  {
    Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap localBackground = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.widget_bg_3);
    Matrix localMatrix = new Matrix();
    localMatrix.postScale(1.0F, 1.0F);
    Bitmap localCopy = Bitmap.createBitmap(localBackground, 0, 0, localBackground.getWidth(), localBackground.getHeight(), localMatrix, true);
    int localWidth = localCopy.getWidth();
    int localHeight = localCopy.getHeight();
    // Centring formula: left = padding + (area width - image width) / 2. For example, a 633 px
    // area and a 600 px image give padding + 16.
    int localLeft = widgetPadding + (widgetWidth - localWidth) / 2;
    int localTop = widgetPadding + (widgetHeight - localHeight) / 2;
    canvas.drawBitmap(localCopy, localLeft, localTop, localPaint);
    drawBattery(paramContext);
  }
  
  /**
   * Needs the canvas set up by getWidgetBitmap. Decodes the background again only to use its size
   * as the layout box, with the same centring formula as drawBackground, so the text, icon and bar
   * line up with the picture. All four icons are decoded and scaled by 1.4 on each call, though
   * only one is drawn.
   */
  public static void drawBattery(Context paramContext)
  {
    Bitmap localBackground = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.widget_bg_3);
    Matrix localMatrix = new Matrix();
    localMatrix.postScale(1.4F, 1.4F);
    Bitmap localBattery25 = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.baterry_25);
    Bitmap localBattery50 = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.baterry_50);
    Bitmap localBattery75 = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.baterry_75);
    Bitmap localBattery100 = BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.baterry_100);
    Bitmap localScaled25 = Bitmap.createBitmap(localBattery25, 0, 0, localBattery25.getWidth(), localBattery25.getHeight(), localMatrix, true);
    Bitmap localScaled50 = Bitmap.createBitmap(localBattery50, 0, 0, localBattery50.getWidth(), localBattery50.getHeight(), localMatrix, true);
    Bitmap localScaled75 = Bitmap.createBitmap(localBattery75, 0, 0, localBattery75.getWidth(), localBattery75.getHeight(), localMatrix, true);
    Bitmap localScaled100 = Bitmap.createBitmap(localBattery100, 0, 0, localBattery100.getWidth(), localBattery100.getHeight(), localMatrix, true);
    int localWidth = localBackground.getWidth();
    int localHeight = localBackground.getHeight();
    int localLeft = widgetPadding + (widgetWidth - localWidth) / 2;
    int localTop = widgetPadding + (widgetHeight - localHeight) / 2;
    Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Rect localRect = new Rect();
    localPaint.setTypeface(TypefaceCache.get(paramContext, paramContext.getResources().getString(R.string.battery_font_type_3)));
    localPaint.setColor(paramContext.getResources().getColor(R.color.battery_color_3));
    localPaint.setTextSize(paramContext.getResources().getDimension(R.dimen.battery_size_3));
    // With right alignment, the x passed to drawText is the text's right edge, placed at 98% of
    // the background width.
    localPaint.setTextAlign(Paint.Align.RIGHT);
    // For example, level 57 gives "57%".
    String str = batteryLevel + "%";
    localPaint.getTextBounds(str, 0, str.length(), localRect);
    // Centres the text vertically. For a 200 px background and 40 px text, the glyph top is at
    // localTop+80 and the baseline at localTop+120.
    int localTextTop = localTop + (localHeight - localRect.height()) / 2;
    int localBaseline = localTextTop + localRect.height();
    canvas.drawText(str, localLeft + (int)(localWidth * 98 / 100.0F), localBaseline, localPaint);
    // Battery icon for the current charge range
    if (batteryLevel <= 25) {
      // Each icon sits at the box's left edge and is vertically centred on the box.
      canvas.drawBitmap(localScaled25, localLeft, localTop + (localHeight - localScaled25.getHeight()) / 2, localPaint);
    }
    // The ranges do not overlap: 25 or less, 26 to 50, 51 to 75, and 76 to 100. A level above 100
    // matches none of them and draws no icon.
    if ((batteryLevel > 25) && (batteryLevel <= 50)) {
      canvas.drawBitmap(localScaled50, localLeft, localTop + (localHeight - localScaled50.getHeight()) / 2, localPaint);
    }
    if ((batteryLevel > 50) && (batteryLevel <= 75)) {
      canvas.drawBitmap(localScaled75, localLeft, localTop + (localHeight - localScaled75.getHeight()) / 2, localPaint);
    }
    if ((batteryLevel > 75) && (batteryLevel <= 100)) {
      canvas.drawBitmap(localScaled100, localLeft, localTop + (localHeight - localScaled100.getHeight()) / 2, localPaint);
    }
    // Charge bar: full track first, then the filled part scaled by the level
    Paint localBarPaint = new Paint();
    localBarPaint.setStyle(Paint.Style.FILL);
    localBarPaint.setColor(paramContext.getResources().getColor(R.color.battery_color_4));
    int localBarLeft = localLeft + (int)(localBackground.getWidth() * 15 / 100.0F);
    // The track is 8 dp tall, vertically centred in the box, and spans 15% to 75% of the
    // background width.
    int localBarTop = localTop + (localBackground.getHeight() - ScreenUtils.dpToPx(8.0F)) / 2;
    int localBarRight = localLeft + (int)(localBackground.getWidth() * 75 / 100.0F);
    int localBarBottom = localBarTop + ScreenUtils.dpToPx(8.0F);
    canvas.drawRect(localBarLeft, localBarTop, localBarRight, localBarBottom, localBarPaint);
    localBarPaint.setColor(paramContext.getResources().getColor(R.color.battery_color_3));
    // The fill length is 60% of the width, which is the full track length, times level/100. For
    // example, width 600 at level 50 gives 600*0.6*0.5 = 180 px, ending at 90+180 = 270, the track
    // midpoint.
    int localFillRight = localBarLeft + (int)(localBackground.getWidth() * 60 / 100.0F * (batteryLevel / 100.0F));
    canvas.drawRect(localBarLeft, localBarTop, localFillRight, localBarBottom, localBarPaint);
  }
  
  /**
   * Creates the bitmap (content plus padding on both sides) and its canvas lazily. It then erases
   * to transparent so the previous frame does not show through the redraw.
   */
  private static Bitmap getWidgetBitmap(Context paramContext)
  {
    if (widgetBitmap == null) {
      widgetBitmap = Bitmap.createBitmap(widgetPadding * 2 + widgetWidth, widgetPadding * 2 + widgetHeight, Bitmap.Config.ARGB_8888);
    }
    if (canvas == null) {
      canvas = new Canvas(widgetBitmap);
    }
    widgetBitmap.eraseColor(Color.TRANSPARENT);
    drawBackground(paramContext);
    return widgetBitmap;
  }
  
  /**
   * Sends the same views to all instances of this provider at once, not per widget id.
   */
  private static void pushUpdate(Context paramContext, RemoteViews paramRemoteViews)
  {
    ComponentName localComponentName = new ComponentName(paramContext, BatteryWidgetProvider.class);
    AppWidgetManager.getInstance(paramContext).updateAppWidget(localComponentName, paramRemoteViews);
  }
  
  /**
   * Frees the bitmap and forgets the canvas so the next draw rebuilds both. The canvas is cleared
   * even when the bitmap was already recycled, since it still points at it.
   */
  private static void releaseBitmap()
  {
    if ((widgetBitmap != null) && (!widgetBitmap.isRecycled()))
    {
      widgetBitmap.recycle();
      widgetBitmap = null;
    }
    canvas = null;
  }
  
  /**
   * Entry point called by WidgetService with the level it read from its monitor.
   */
  public static void refreshWidget(Context paramContext, int paramInt)
  {
    pushUpdate(paramContext, buildViews(paramContext, paramInt));
  }
  
  @Override
  public void onAppWidgetOptionsChanged(Context paramContext, AppWidgetManager paramAppWidgetManager, int paramInt, Bundle paramBundle) {}
  
  @Override
  public void onDeleted(Context paramContext, int[] paramArrayOfInt) {}
  
  @Override
  public void onDisabled(Context paramContext)
  {
    // Runs when the last instance is removed, so the shared bitmap can go.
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
    // Nothing is drawn here; the service's start intent triggers the refresh of all widgets.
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
