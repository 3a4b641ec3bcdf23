/*
 * Maps a 1-based index to a newly built fragment through three static switches, one per group of
 * screens. Each call creates a fresh instance, and an index with no matching case returns null.
 */
package com.bridalix.kuaishang.fragment;

import android.support.v4.app.Fragment;

/**
 * fragment工厂类
 */
public class FragmentFactory {
    /**
     * Indexes 1 and 2; both classes must extend BaseFragment to fit the local variable.
     */
    public static Fragment newInstance(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 1:
                fragment= new PublishLineFragment();
                break;
            case 2:
                fragment= new PublishLinePriceFragment();
                break;
        }
        return fragment;
    }

    /**
     * Indexes 1 to 3, also held as BaseFragment.
     */
    public static Fragment newInstance1(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 1:
                fragment= new CurrentFragment();
                break;
            case 2:
                fragment= new HotFragment();
                break;
            case 3:
                fragment= new TopicFragment();
                break;
        }
        return fragment;
    }
    /**
     * Held as a plain Fragment, so these two classes need not extend BaseFragment.
     */
    public static Fragment newInstance3(int index) {
        Fragment fragment = null;
        switch (index) {
            case 1:
                fragment= new SystemFragment();
                break;
            case 2:
                fragment= new MessageFragment();
                break;
        }
        return fragment;
    }
}
