/*
 * One static call sets two properties on the given BottomNavigationView, label mode LABELED and
 * item horizontal translation off, which MainActivityTest reads back on the started activity.
 */
package com.jalsanex.ChristMas2017.helper;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * Keeps every item's label shown and the items unshifted, whatever their number.
 */
public class BottomNavigationViewHelper {

    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
