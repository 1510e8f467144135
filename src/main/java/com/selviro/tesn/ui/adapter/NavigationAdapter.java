package com.selviro.tesn.ui.adapter;

/**
 * The home pages' navigation.
 */
public final class NavigationAdapter {

    public interface OnNavigationListener {

        /** @return whether the position was handled */
        boolean onNavigationItemSelected(int position);
    }
}
