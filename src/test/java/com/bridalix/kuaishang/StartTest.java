package com.bridalix.kuaishang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;

import com.bridalix.kuaishang.fragment.HomeFragment;
import com.bridalix.kuaishang.utils.Constant;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

public class StartTest extends AppCase {

    @Test
    public void launcherShowsFiveTabsAndLoadsTheOpenCities() {
        Constant.open_city.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        ShadowTabHost tabs = shadowOf(host);
        for (int i = 0; i < 5; i++) {
            assertNotNull(tabs.getSpecByTag("tab" + i));
        }
        assertEquals("tab0", host.getCurrentTabTag());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("tab0"));
        assertEquals(HomeFragment.class, main.getSupportFragmentManager().findFragmentByTag("tab0").getClass());

        waitFor(() -> !Constant.open_city.isEmpty());
        assertEquals(Arrays.asList("上海市", "南京市", "杭州市"), Constant.open_city);
    }
}
