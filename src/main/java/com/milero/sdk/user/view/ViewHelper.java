/*
 * Underlines a TextView by adding the underline flag to its existing paint flags and turning on
 * anti-aliasing.
 */
package com.milero.sdk.user.view;

import android.graphics.Paint;
import android.widget.TextView;

public class ViewHelper {
   public static void setBottomLine(TextView tv)
   {
       tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
       tv.getPaint().setAntiAlias(true);

   }
}
