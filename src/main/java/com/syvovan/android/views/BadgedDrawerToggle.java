/*
 * Swaps the drawer toggle's arrow icon for a CountBadgeView, which still draws the arrow and can
 * add a count badge. The constructor lets ActionBarDrawerToggle set itself up first, then builds
 * the badge. The badge uses the action bar's themed context, read by reflection from a private
 * superclass field. If that lookup fails in any way, the activity is used as the context instead.
 */
package com.syvovan.android.views;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BadgedDrawerToggle extends ActionBarDrawerToggle {
    private CountBadgeView badge;

    public BadgedDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                              Toolbar toolbar, int drawerOpenDescRes, int drawerCloseDescRes) {
        super(activity, drawerLayout, toolbar, drawerOpenDescRes, drawerCloseDescRes);
        // Runs after the super constructor, so the badge replaces the arrow drawable the toggle
        // created for itself.
        addBadge(activity);
    }

    /**
     * Reads the field "mActivityImpl" declared on ActionBarDrawerToggle by reflection and calls getActionBarThemedContext on its
     * value. Any failure, such as a missing field or method, returns null instead of throwing.
     */
    private Context getThemedContext() {
        try {
            Field f = ActionBarDrawerToggle.class.getDeclaredField("mActivityImpl");
            f.setAccessible(true);
            Object mDelegate = f.get(this);
            // getDeclaredMethod finds only methods declared on the delegate's own runtime class. A
            // null delegate or a missing method ends in the catch below.
            Method m = mDelegate.getClass().getDeclaredMethod("getActionBarThemedContext");
            return (Context) m.invoke(mDelegate);
        } catch (Exception e) {
            return null;
        }
    }

    private void addBadge(Activity activity) {
        Context themedContext = getThemedContext();
        if (themedContext == null) {
            themedContext = activity;
        }
        badge = new CountBadgeView(themedContext);
        setDrawerArrowDrawable(badge);
    }
}
