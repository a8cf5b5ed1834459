/*
 * Wraps AlertDialog setters so that callers pass string resource ids. Each id is resolved through
 * the dialog's own Context, so that Context must hold the strings.
 */
package support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A title, a message and two buttons, each given by a string id.
 */
public class SimpleDialog
  extends AlertDialog
{
  public SimpleDialog(Activity paramActivity)
  {
    super(paramActivity);
  }
  
  public void setPositiveButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener)
  {
    setButton(BUTTON_POSITIVE, getContext().getString(paramInt), paramOnClickListener);
  }
  
  public void setNegativeButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener)
  {
    setButton(BUTTON_NEGATIVE, getContext().getString(paramInt), paramOnClickListener);
  }
  
  public void setTitleText(int paramInt)
  {
    // setTitle accepts the id directly, so no lookup is needed here.
    setTitle(paramInt);
  }
  
  public void setMessageText(int paramInt)
  {
    setMessage(getContext().getString(paramInt));
  }
}
