/*
 * Loads four Montserrat weights from the app's assets into public fields; every new instance reads
 * all four files again.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.content.Context;
import android.graphics.Typeface;

public class FontStyles {

    public Typeface montserrat_bold;
    public Typeface montserrat_reg;
    public Typeface montserrat_semiBold;
    public Typeface montserrat_thin;

    public FontStyles(Context context) {
        // createFromAsset throws a RuntimeException when the named asset file is missing, so a
        // renamed font fails here.
        montserrat_bold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");
        montserrat_reg = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
        montserrat_semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
        montserrat_thin = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Thin.ttf");
    }
}
