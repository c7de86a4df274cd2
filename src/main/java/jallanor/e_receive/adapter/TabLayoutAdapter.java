/*
 * Supplies a ViewPager's pages and tab labels from two parallel lists that addFragment fills
 * together, so index i of one matches index i of the other. The pager asks for pages through
 * getCount, getItem and getPageTitle by position. getTabView builds a fresh label view for a tab
 * from the same titles and the Roboto typeface that Utils provides.
 */
package jallanor.e_receive.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jallanor.e_receive.utils.Utils;

/**
 * The pages of the admin dashboard's user tabs, one fragment and title each.
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabLayoutAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Call this for every page before the adapter is handed to the pager; a page added later only
     * shows after notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * The tab's own view: its title in the app's font.
     */
    public View getTabView(int position) {
        TextView title = new TextView(context);
        title.setText(titles.get(position));
        title.setGravity(Gravity.CENTER);
        title.setTypeface(new Utils().setFontTypeRoboto(context, "REGULAR"));
        return title;
    }
}
