/*
 * Lists help entries for the logged-in user and opens one when it is tapped. initData reads the
 * token saved under "login_token" and POSTs a request to ALLHELP_URL through the VolleyRequest
 * helper. A reply with code 200 and non-null data is bound to HelpAdapter. A row tap starts
 * AssistanceActivity with that entry's lh_id, and request errors are ignored.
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
import com.bridalix.kuaishang.adapter.HelpAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AllHelpBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

public class HelpActivity extends BaseActivity {

    private TextView titleName;
    private ImageView title_back;
    private ListView list_help;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_help);

        // Registers this activity with the application singleton.
        MyApplication.getInstance().addActivity(this);

        titleName = (TextView) findViewById(R.id.titleName);
        title_back = (ImageView) findViewById(R.id.title_back);
        list_help = (ListView) findViewById(R.id.list_help);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("援助列表");

        SharedPreferences preferences = getSharedPreferences("login_token", MODE_PRIVATE);
        // If no token has been saved, an empty string is sent instead.
        String token = preferences.getString("token", "");
        VolleyRequest instance = VolleyRequest.newInstance(IpAddressConstants.getAllhelpUrl("all", token));
        instance.newGsonRequest2(Request.Method.POST, IpAddressConstants.ALLHELP_URL, AllHelpBean.class, new Response.Listener<AllHelpBean>() {
            @Override
            public void onResponse(final AllHelpBean response) {
                // Both checks must pass; otherwise the list stays empty and taps do nothing.
                if (response.getCode() == 200 && response.getData() != null) {
                    HelpAdapter adapter = new HelpAdapter(getApplicationContext(), response.getData());
                    list_help.setAdapter(adapter);

                    // The listener is attached only after data arrives, and the position it
                    // receives indexes the same list that was handed to the adapter.
                    list_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Intent intent = new Intent(getApplicationContext(), AssistanceActivity.class);
                            // Appending "" converts lh_id to a string whatever its type, matching
                            // the string extra that is read back.
                            intent.putExtra("lh_id", response.getData().get(position).getLh_id() + "");
                            startActivity(intent);

                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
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
