package com.milero.sdk.user.view;

import android.graphics.Paint;
import android.widget.TextView;

public class ViewHelper {
   public static void setBottomLine(TextView tv)
   {
       // setFlags replaces every paint flag, so anti-aliasing is restored on the next line.
       tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
       tv.getPaint().setAntiAlias(true);

   }
}
