/*
 * Supplies the two pages of a ViewPager, each a FilterPageFragment built from the filters of one
 * ServiceViewModel.
 */
package com.telderio.smartapp.map.filter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telderio.smartapp.api.models.ServiceViewModel;

import java.util.List;

public class FilterPageAdapter extends FragmentPagerAdapter {

    private List<ServiceViewModel> mServices;

    public FilterPageAdapter(FragmentManager fm, List<ServiceViewModel> services) {
        super(fm);
        mServices = services;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are crossed over: page 0 shows the second service's filters and page 1 the
        // first's, so the list must hold at least two services or get throws
        // IndexOutOfBoundsException.
        switch (position) {
            case 0:
                return FilterPageFragment.newInstance(0, mServices.get(1).filters);
            case 1:
                return FilterPageFragment.newInstance(1, mServices.get(0).filters);
            default:
                return FilterPageFragment.newInstance(0, mServices.get(0).filters);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
