/*
 * Shows the user's orders for one status tab in a grouped RecyclerView. newInstance stores the tab
 * index, and onCreateView reads the saved login token, maps tab 0 to state -1 and tabs 1 to 4 to
 * the same number, and sends one Volley POST. On code 200 the reply builds a WholeAdapter and sets
 * the layout manager, adapter and a divider; tapping a child item opens XiangQingActivity with its
 * group's order id when the order status is 1 to 7. Errors and other codes leave the list without
 * an adapter.
 */
package com.bridalix.kuaishang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.XiangQingActivity;
import com.bridalix.kuaishang.adapter.WholeAdapter;
import com.bridalix.kuaishang.bean.DingdanBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.DividerItemDecoration;
import com.bridalix.kuaishang.utils.VolleyRequest;

public class PrintedFragment extends Fragment {
    private int mPage;
    /**
     * Bundle key for the tab index passed through newInstance.
     */
    public static final String PRINTED = "PRINTED";
    /**
     * Login token read once per view creation and sent with the order request.
     */
    private String token;
    private RecyclerView recyclerView;
    private WholeAdapter adapter;
    /**
     * Reused for each child click and replaced every time.
     */
    private Intent intent;

    public static PrintedFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(PRINTED, page);
        PrintedFragment fragment = new PrintedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the tab index stored by newInstance.
        mPage = getArguments().getInt(PRINTED);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_printed, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        SharedPreferences sp = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        // Falls back to an empty token when none is saved.
        token = sp.getString("token", "");
        switch (mPage) {
            // Tab 0 asks with state -1; tabs 1 to 4 send their own number, and any other index
            // sends no request.
            case 0:
                whole(-1);
                break;
            case 1:
                whole(1);
                break;
            case 2:
                whole(2);
                break;
            case 3:
                whole(3);
                break;
            case 4:
                whole(4);
                break;
            default:
                break;
        }
        return view;
    }

    private void whole(int order_state) {
        // The order state and token go to the request as strings.
        VolleyRequest.newInstance(IpAddressConstants.getDingdanUrl(order_state + "", token))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.DINGDAN_URL, DingdanBean.class, new Response.Listener<DingdanBean>() {
                    @Override
                    public void onResponse(final DingdanBean response) {
                        if (response.getCode() == 200) {
                            // The layout manager is set only once a good reply arrives, so until
                            // then the list has neither manager nor adapter.
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            // The adapter is built from the reply's data list, which the click
                            // handler below also indexes.
                            adapter = new WholeAdapter(getContext(), response.getData());
                            recyclerView.setAdapter(adapter);
                            // Added once per reply; each view creation sends only one request, so
                            // the list gets a single divider.
                            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                            adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                                @Override
                                public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                                    // Statuses 1 to 7 all open the detail screen with the group's
                                    // order id; any other status does nothing on tap.
                                    switch (response.getData().get(groupPosition).getO_status()) {
                                        case 1:
                                            intent = new Intent(getActivity(), XiangQingActivity.class);
                                            intent.putExtra("order_id", response.getData().get(groupPosition).getOrder_id() + "");
                                            startActivity(intent);
                                            break;
                                        case 2:
                                            intent = new Intent(getActivity(), XiangQingActivity.class);
                                            intent.putExtra("order_id", response.getData().get(groupPosition).getOrder_id() + "");
                                            startActivity(intent);
                                            break;
                                        case 3:
                                            intent = new Intent(getActivity(), XiangQingActivity.class);
                                            intent.putExtra("order_id", response.getData().get(groupPosition).getOrder_id() + "");
                                            startActivity(intent);
                                            break;
                                        case 4:
                                            intent = new Intent(getActivity(), XiangQingActivity.class);
                                            intent.putExtra("order_id", response.getData().get(groupPosition).getOrder_id() + "");
                                            startActivity(intent);
                                            break;
                                        case 5:
                                            intent = new Intent(getActivity(), XiangQingActivity.class);
                                            intent.putExtra("order_id", response.getData().get(groupPosition).getOrder_id() + "");
                                            startActivity(intent);
                                            break;
                                        case 6:
                                            intent = new Intent(getActivity(), XiangQingActivity.class);
                                            intent.putExtra("order_id", response.getData().get(groupPosition).getOrder_id() + "");
                                            startActivity(intent);
                                            break;
                                        case 7:
                                            intent = new Intent(getActivity(), XiangQingActivity.class);
                                            intent.putExtra("order_id", response.getData().get(groupPosition).getOrder_id() + "");
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors are ignored, leaving the list empty with no message shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }
}
