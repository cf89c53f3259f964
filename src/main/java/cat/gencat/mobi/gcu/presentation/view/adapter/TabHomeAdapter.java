/*
 * Keeps the main screen's tab pages and their titles in two parallel lists filled by addFragment,
 * and the pager reads count, pages and titles from them by index. Nothing here notifies the pager
 * of changes, so pages are expected to be added before the adapter is attached.
 */
package cat.gencat.mobi.gcu.presentation.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the main screen tabs, each with its title. As a FragmentPagerAdapter it tags every
 * page "android:switcher:<pager id>:<index>".
 */
public class TabHomeAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public TabHomeAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment, String title) {
        // Both lists grow together, so index i pairs page i with title i.
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
