/*
 * Shows a three-cell grid of extra services and opens the matching screen when a cell is tapped.
 * ServiceAdapter supplies the fixed labels, and the item-click listener maps grid position to a
 * target activity. The back arrow finishes the screen.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;

/**
 * 更多服务
 */
public class ServiceActivity extends BaseActivity {
    private ImageView title_back;
    private TextView titleName;
    private GridView gv_service;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        gv_service = (GridView) findViewById(R.id.gv_service);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("更多服务");
        // Built with the application context, which it uses only to inflate item_service rows.
        ServiceAdapter serviceAdapter = new ServiceAdapter(getApplicationContext());
        gv_service.setAdapter(serviceAdapter);
        gv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of items in ServiceAdapter, so reordering items means
                // changing this mapping too.
                if(position==0){
                    Intent intent = new Intent(ServiceActivity.this,RecruitActivity.class);
                    startActivity(intent);
                }else if(position==1){
                    Intent intent = new Intent(ServiceActivity.this,WantedActivity.class);
                    startActivity(intent);
                }else if(position==2){
                    // Any position past 2 matches no branch and does nothing.
                    startActivity(new Intent(ServiceActivity.this,PrintingActivity.class));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
    /**
     * Serves the three fixed labels in array order, so position 0 is "招聘英才", 1 is "求职物流" and 2 is
     * "印刷品等".
     */
    class ServiceAdapter extends BaseAdapter {
        String[] items = {"招聘英才", "求职物流", "印刷品等"};
        private final Context mContext;

        public ServiceAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the label string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder orderViewHolder = null;

            // A new row is inflated only when there is no recycled view; a recycled one brings its
            // holder back through its tag, so findViewById runs once per row view.
            if (convertView == null) {
                orderViewHolder = new OrderViewHolder();
                convertView = View.inflate(mContext, R.layout.item_service, null);
                orderViewHolder.button_service = (TextView) convertView.findViewById(R.id.button_service);
                convertView.setTag(orderViewHolder);
            } else {
                orderViewHolder = (OrderViewHolder) convertView.getTag();
            }

            orderViewHolder.button_service.setText(items[position]);

            return convertView;
        }

        /**
         * Holds the label view of one row so recycled rows skip the lookup.
         */
        public class OrderViewHolder {

            private TextView button_service;

        }
    }
}
