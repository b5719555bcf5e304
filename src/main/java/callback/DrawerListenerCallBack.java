package callback;

import android.view.View;

/**
 * AdvanceDrawerLayout passes its drawer's opening and closing on to this listener.
 */
public interface DrawerListenerCallBack {
    void onDrawerOpened(View drawerView);

    void onDrawerClosed(View drawerView);
}
