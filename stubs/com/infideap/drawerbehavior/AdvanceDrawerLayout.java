/*
 * Stand-in for the drawer-behavior library's AdvanceDrawerLayout: a support DrawerLayout whose
 * content moves aside with a drawer of the sides given to useCustomBehavior as it slides.
 */
package com.infideap.drawerbehavior;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class AdvanceDrawerLayout extends DrawerLayout {
    private final Set<Integer> sides = new HashSet<>();

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                int side = absolute(((LayoutParams) drawerView.getLayoutParams()).gravity);
                if (sides.contains(side)) {
                    float shift = drawerView.getWidth() * slideOffset;
                    getChildAt(0).setTranslationX(side == Gravity.LEFT ? shift : -shift);
                }
            }
        });
    }

    public void useCustomBehavior(int gravity) {
        sides.add(absolute(gravity));
    }

    private int absolute(int gravity) {
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this))
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
