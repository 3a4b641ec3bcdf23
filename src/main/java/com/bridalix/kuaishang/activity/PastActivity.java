/*
 * Lists past topics and opens Past1Activity for the one the user taps, passing that topic's id.
 * initView installs the item-click handler, and initData fetches the list from PAST_TOPIC with the
 * saved login token, storing it in data and wrapping it in a PastAdapter. The click handler reads
 * from data, so it depends on the same list backing both the adapter and the lookup.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.PastAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.PastBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.List;

public class PastActivity extends BaseActivity {

    private ImageView title_back;
    private TextView titleName;
    private ListView listview_past;
    /**
     * Set only by a successful response; until then the list view has no adapter, so no item can
     * be tapped.
     */
    private List<PastBean.DataBean> data;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_past);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        listview_past = (ListView) findViewById(R.id.listview_past);
        listview_past.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getApplicationContext(),Past1Activity.class);
                // position indexes data directly because PastAdapter was built from this same
                // list.
                intent.putExtra("topic_id",data.get(position).getTopic_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("往期话题");
        SharedPreferences sharedPre1;
        sharedPre1 = getSharedPreferences("login_token", MODE_PRIVATE);
        String token = sharedPre1.getString("token", "");
        // Builds the request parameters from the stored token alone.
        java.util.Map<String, String> url = IpAddressConstants.getMyCollectPanel(token);
        VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST, IpAddressConstants.PAST_TOPIC, PastBean.class, new Response.Listener<PastBean>() {
            @Override
            public void onResponse(PastBean response) {
                // A code other than 200 or a null data list leaves the list view empty.
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                    data = response.getData();
                    PastAdapter pastAdapter=new PastAdapter(getApplicationContext(),data);
                    listview_past.setAdapter(pastAdapter);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and the screen stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }

    }
}
