/*
 * Stand-in for the obfuscated view property helper com.b.a.a_2 that SlidingMenu calls: each setter
 * hands on to NineOldAndroids' ViewHelper, which sets the view's real property.
 */
package com.b.a;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class a_2 {
    public static void a(View view, float alpha) {
        ViewHelper.setAlpha(view, alpha);
    }

    public static void b(View view, float pivotX) {
        ViewHelper.setPivotX(view, pivotX);
    }

    public static void c(View view, float pivotY) {
        ViewHelper.setPivotY(view, pivotY);
    }

    public static void d(View view, float scaleX) {
        ViewHelper.setScaleX(view, scaleX);
    }

    public static void e(View view, float scaleY) {
        ViewHelper.setScaleY(view, scaleY);
    }

    public static void f(View view, float translationX) {
        ViewHelper.setTranslationX(view, translationX);
    }
}
