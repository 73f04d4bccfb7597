/*
 * Hosts the app's main sections in one activity: the base class builds the layout from
 * setContentView() and first shows setInitialFragment(), the news feed, while this class links the
 * navigation drawer to the toolbar. A drawer tap is mapped to a section number through
 * SECTION_ITEMS and passed to goToSection, which builds a new fragment, checks the matching drawer
 * item and hands the fragment to changeFragment. goToSection also takes extras, which the drawer
 * path never passes. onCreate must run first, since it sets drawer and navigationView.
 */
package com.galvoto.www.fmp.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.base.BaseFragmentActivity;
import com.galvoto.www.fmp.view.messages.ChatInboxFragment;
import com.galvoto.www.fmp.view.post.PostListFragment;
import com.galvoto.www.fmp.view.post.PostMyListFragment;
import com.galvoto.www.fmp.view.post.PostSearchFragment;
import com.galvoto.www.fmp.view.user.UserProfileFragment;

/**
 * The main screen after login: opens on the news feed; the drawer switches between the sections.
 * Each section's fragment sets its own title.
 */
public class MainMenuActivity extends BaseFragmentActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Section numbers are also indexes into SECTION_ITEMS, so they must stay 0 to 4 in this order.
     */
    public static final int SECTION_FEED = 0;
    public static final int SECTION_SEARCH = 1;
    public static final int SECTION_MY_POSTS = 2;
    public static final int SECTION_MESSAGES = 3;
    public static final int SECTION_PROFILE = 4;
    /** The drawer item of each section, by section number. */
    private static final int[] SECTION_ITEMS = {R.id.nav_feed, R.id.nav_search, R.id.nav_my_posts,
            R.id.nav_messages, R.id.nav_profile};

    /**
     * Both are set in onCreate and used by onNavigationItemSelected, goToSection and
     * onBackPressed, so none of these may run before it.
     */
    private DrawerLayout drawer;
    private NavigationView navigationView;

    @Override
    protected int setContentView() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected Fragment setInitialFragment() {
        return PostListFragment.newInstance();
    }

    @Override
    protected boolean registerInBus() {
        // Returning false tells the base class not to register this activity on the bus.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar the base class provides; syncState then sets
        // the icon to match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.nav_open, R.string.nav_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // This searches the five drawer ids in order. For example, nav_my_posts is found at index
        // 2 and calls goToSection(null, 2). An item whose id is not in the list shows no section,
        // but the drawer still closes.
        for (int section = 0; section < SECTION_ITEMS.length; section++) {
            if (SECTION_ITEMS[section] == item.getItemId())
                goToSection(null, section);
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    /**
     * Shows a section by its number (SECTION_*; anything else is the news feed); extras, when
     * given, become the fragment's arguments.
     */
    @Override
    public void goToSection(Bundle extras, int which_place) {
        Fragment fragment;
        switch (which_place) {
            case SECTION_SEARCH:
                fragment = new PostSearchFragment();
                break;
            case SECTION_MY_POSTS:
                fragment = PostMyListFragment.newInstance();
                break;
            case SECTION_MESSAGES:
                fragment = new ChatInboxFragment();
                break;
            case SECTION_PROFILE:
                fragment = new UserProfileFragment();
                break;
            default:
                // Resetting which_place keeps the SECTION_ITEMS lookup in range: an unknown value
                // such as 7 becomes 0, so the feed item is checked.
                which_place = SECTION_FEED;
                fragment = PostListFragment.newInstance();
                break;
        }
        // With null extras, setArguments is skipped and the fragment keeps whatever arguments its
        // factory gave it.
        if (extras != null)
            fragment.setArguments(extras);
        // Checking the item here keeps the drawer highlight in step even when a section is opened
        // without a drawer tap.
        navigationView.setCheckedItem(SECTION_ITEMS[which_place]);
        changeFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does it go to
        // the base class's back handling.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }
}
