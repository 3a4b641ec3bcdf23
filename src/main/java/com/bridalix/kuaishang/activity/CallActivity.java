/*
 * Shopping cart screen. initData loads the cart items for the saved token, converts each into a
 * ShoppingCartBean and binds them to CallAdapter, which reports checks, count changes and
 * deletions back through the CheckInterface and ModifyCountInterface callbacks. Each such change
 * updates the shared shoppingCartBeanList, refreshes the adapter and calls statistics, which
 * rebuilds the list of chosen ids and counts and the formatted total. The settle button forwards
 * that total and id list to PurchaseActivity with tag "2", so both reflect the last statistics
 * run.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.CallAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.CallBean;
import com.bridalix.kuaishang.bean.CallIdBean;
import com.bridalix.kuaishang.bean.ShoppingCartBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CallActivity extends BaseActivity implements View.OnClickListener,
        CallAdapter.CheckInterface, CallAdapter.ModifyCountInterface{
    private ImageView title_back;
    private TextView titleName;
    private ListView shop_list;
    /**
     * Backs the adapter; the indices passed by the adapter callbacks are positions in this list.
     */
    private List<ShoppingCartBean> shoppingCartBeanList = new ArrayList<>();
    private CallAdapter adapter;
    private CheckBox all_checks;
    private TextView prices;
    private TextView settlement;
    private double totalPrice = 0.00;// 购买的商品总价
    /**
     * Scratch count shared by doIncrease and doDecrease, meaningful only during one of those
     * calls.
     */
    private int num;
    private int position;
    private String token;
    /**
     * Total formatted by the last statistics run, sent to PurchaseActivity as "pice".
     */
    private String format = "0.00";
    private SparseArray<Boolean> mSelectState = new SparseArray<>();
    /**
     * Chosen items as id/count string pairs, cleared and rebuilt by each statistics call and sent
     * as "sc_id_arr".
     */
    private ArrayList<CallIdBean> list = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_call);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        shop_list = (ListView) findViewById(R.id.shop_list);
        all_checks = (CheckBox) findViewById(R.id.all_checks);
        prices = (TextView) findViewById(R.id.prices);
        settlement = (TextView) findViewById(R.id.settlement);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        all_checks.setOnClickListener(this);
        settlement.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("购物车");
        SharedPreferences sharedPreferences = CallActivity.this.getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // Items from the reply are appended to shoppingCartBeanList without clearing it first.
        VolleyRequest.newInstance(IpAddressConstants.getMyCollectPanel(token)).newGsonRequest2(Request.Method.POST,
                IpAddressConstants.CALL_JIE_URL, CallBean.class, new Response.Listener<CallBean>() {
                    @Override
                    public void onResponse(CallBean response) {
                        if (response.getCode() == 200) {
                            List<CallBean.DataBean> data = response.getData();
                            // When the reply has no data or a non-200 code, no adapter is created
                            // and the list stays empty.
                            if (data != null) {
                                for (int i = 0; i < data.size(); i++) {
                                    ShoppingCartBean shoppingBean = new ShoppingCartBean();
                                    // A missing thumbnail is stored as null; otherwise the value
                                    // is cast to String.
                                    if (data.get(i).getThumbnail() != null) {
                                        shoppingBean.setImageUrl((String) data.get(i).getThumbnail());
                                    } else {
                                        shoppingBean.setImageUrl(null);
                                    }
                                    shoppingBean.setShoppingName(data.get(i).getName());
                                    shoppingBean.setId(data.get(i).getSc_id());
                                    shoppingBean.setDressSize(data.get(i).getCount());
                                    shoppingBean.setPantsPrice(data.get(i).getUnit_price());
                                    shoppingBean.setNum(data.get(i).getSc_count());
                                    shoppingBean.setExplain(data.get(i).getExplain());
                                    shoppingBean.setStatus(data.get(i).getStatus());
                                    shoppingCartBeanList.add(shoppingBean);
                                }
                                // The adapter is created only after all items are added, and the
                                // activity registers itself for both callback kinds so that list
                                // actions reach checkGroup, doIncrease, doDecrease and
                                // childDelete.
                                adapter = new CallAdapter(CallActivity.this, shoppingCartBeanList);
                                adapter.setCheckInterface(CallActivity.this);/**设置商品选中状态**/
                                adapter.setModifyCountInterface(CallActivity.this);/**设置增加或删减按钮**/
                                shop_list.setAdapter(adapter);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(CallActivity.this, "购物车加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.all_checks:/**全选和反选**/
                // Select-all marks every item chosen or unchosen to match the box; with an empty
                // cart it only reruns statistics, which then shows 0.00.
                if (shoppingCartBeanList.size() != 0) {
                    if (all_checks.isChecked()) {
                        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                            shoppingCartBeanList.get(i).setChoosed(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
                            shoppingCartBeanList.get(i).setChoosed(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                statistics();
                break;

            case R.id.settlement:/**跳转到订单界面**/
                Intent intent = new Intent(this, PurchaseActivity.class);
                intent.putExtra("tag", "2");
                // Until statistics() first runs, nothing is chosen: "pice" is "0.00" and sc_id_arr is empty.
                intent.putExtra("pice", format);
                Bundle bundle = new Bundle();
                bundle.putSerializable("sc_id_arr",list);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 统计操作
     * 1.先清空全局计数器<br>
     * 2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作
     * 3.给textView填充数据
     */
    public void statistics() {
        // Each run starts from zero and an empty list, so the result depends only on the current
        // choices and not on earlier runs.
        totalPrice = 0.00;
        list.clear();
        for (int i = 0; i < shoppingCartBeanList.size(); i++) {
            ShoppingCartBean shoppingBean = shoppingCartBeanList.get(i);
            if (shoppingBean.isChoosed()) {
                int cid = shoppingBean.getId();
                CallIdBean call =new CallIdBean();
                String strcid = cid+"";
                call.setId(strcid);
                int count = shoppingBean.getNum();
                String strcont = count+"";
                call.setNum(strcont);
                list.add(call);
                // The price is parsed from its string form, and a value that is not a number
                // throws NumberFormatException here. For example, "12.50" with count 2 plus "3"
                // with count 1 gives 28.0, shown as "￥28.00".
                double pantPrice = Double.parseDouble(shoppingBean.getPantsPrice());
                totalPrice += pantPrice * count;
            }
        }
        // "##0.00" keeps two decimals and at least one integer digit: 0 becomes "0.00" and 3.5
        // becomes "3.50".
        DecimalFormat df = new DecimalFormat("##0.00");
        format = df.format(totalPrice);
        prices.setText("￥" + format);
    }

    /**
     * Records the item's new state, then syncs the select-all box, which is checked only when
     * every item is chosen; unchecking one of three items clears it.
     */
    @Override
    public void checkGroup(int group, boolean isChecked) {
        this.position = group;
        shoppingCartBeanList.get(group).setChoosed(isChecked);
        if (isAllCheck()) {
            all_checks.setChecked(true);
        } else {
            all_checks.setChecked(false);
        }
        adapter.notifyDataSetChanged();
        statistics();
    }


    /**
     * 判断是否全选
     *
     * @return
     */
    private boolean isAllCheck() {
        // Returns true for an empty list, since no item is unchosen.
        for (ShoppingCartBean g : shoppingCartBeanList) {
            if (!g.isChoosed())
                return false;
        }
        return true;
    }

    /**
     * Adds one to the item's count, writes it to the passed count view at once, then refreshes and
     * retotals. The count changes whether or not the item is chosen, but only chosen items affect
     * the total.
     */
    @Override
    public void doIncrease(int group, View showCountView, boolean isChecked) {
        ShoppingCartBean shoppingBean = shoppingCartBeanList.get(group);
        num = shoppingBean.getNum();
        num++;
        shoppingBean.setNum(num);
        TextView tv = (TextView) showCountView;
        tv.setText(num + "");
        adapter.notifyDataSetChanged();
        statistics();
    }

    @Override
    public void doDecrease(int group, View showCountView, boolean isChecked) {
        ShoppingCartBean shoppingBean = shoppingCartBeanList.get(group);

        num = shoppingBean.getNum();
        // A count of 1 is the floor: decreasing returns early without touching the view or the
        // total.
        if (num == 1) {
            return;
        }
        num--;
        shoppingBean.setNum(num);
        TextView tv = (TextView) showCountView;
        tv.setText(num + "");
        adapter.notifyDataSetChanged();
        statistics();
    }

    /**
     * Removing shifts later indices down by one; statistics then drops the removed item from the
     * total and the id list.
     */
    @Override
    public void childDelete(int position) {
        shoppingCartBeanList.remove(position);
        adapter.notifyDataSetChanged();
        statistics();
    }
}
