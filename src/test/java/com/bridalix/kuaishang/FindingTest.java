package com.bridalix.kuaishang;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bridalix.kuaishang.activity.SearchLineDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FindingTest extends AppCase {

    @Test
    public void lineDetailsShowCostsAndContacts() {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLineDetailsActivity.class).putExtra("sid", "1");
        SearchLineDetailsActivity details = Robolectric.buildActivity(SearchLineDetailsActivity.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("上海顺达物流有限公司"));
        System.out.println(texts(root));
        assertTrue(texts(root).contains("重货180元/吨 泡货150元/吨"));
    }
}
