/*
 * Shows the active user's camera names and their count, plus a bar that reflects the network
 * state. init builds the list adapter, paints the current state and registers a connectivity
 * receiver that calls isConnected. onResume reloads the names each time the page returns.
 * onDestroyView unregisters the receiver before the base class unbinds the views. The page cannot
 * be swiped closed.
 */
package com.daltelin.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindLayout;
import butterknife.BindView;

import com.daltelin.base.BaseSwipeFragment;
import com.daltelin.receiver.NetWorkChangeReceicer;
import com.daltelin.view.MyListView;
import com.landalia.R;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.NpcCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * IP摄像头列表：当前账号的摄像头、数量，以及网络状态（NetWorkChangeReceicer 通知）
 */
@BindLayout(R.layout.fragment_jw)
public class FragmentJw extends BaseSwipeFragment implements NetWorkChangeReceicer.NetListener {

    @BindView(R.id.net_status_bar_info_top)
    TextView net_work_status_bar;

    @BindView(R.id.text_local_device_count)
    TextView text_local_device_count;

    @BindView(R.id.local_device_bar_top)
    RelativeLayout local_device_bar_top;

    @BindView(R.id.list)
    MyListView mListView;

    private NetWorkChangeReceicer netWorkChangeReceicer;
    private ArrayAdapter<String> adapter;
    /**
     * The ArrayAdapter is built on this list, so loadContacts fills it in place.
     */
    private final List<String> names = new ArrayList<>();

    @Override
    protected boolean attachSwipe() {
        return false;
    }

    @Override
    protected void init() {
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        mListView.setAdapter(adapter);

        // The receiver only reports changes, so the current state is shown first.
        isConnected(isNetConnected());
        netWorkChangeReceicer = new NetWorkChangeReceicer(this);
        // Registered on the activity, so it outlives this view unless onDestroyView unregisters
        // it.
        getActivity().registerReceiver(netWorkChangeReceicer, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so the adapter created in init exists by this point.
        loadContacts();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView so no broadcast arrives once the views are
        // unbound; the null check skips a second unregister.
        if (netWorkChangeReceicer != null) {
            getActivity().unregisterReceiver(netWorkChangeReceicer);
            netWorkChangeReceicer = null;
        }
        super.onDestroyView();
    }

    // 当前账号的摄像头列表和数量
    private void loadContacts() {
        List<Contact> contacts = DataManager.findContactByActiveUser(getActivity(), NpcCommon.mThreeNum);
        // Cleared and refilled rather than replaced, because the adapter keeps this same list.
        names.clear();
        for (Contact contact : contacts) {
            names.add(contact.getContactName());
        }
        adapter.notifyDataSetChanged();
        // Example: three contacts show "3".
        text_local_device_count.setText(String.valueOf(contacts.size()));
    }

    @Override
    public void isConnected(boolean isConnected) {
        // Does nothing while the status bar field is null.
        if (net_work_status_bar == null) {
            return;
        }
        if (isConnected) {
            net_work_status_bar.setText(R.string.net_connected);
            net_work_status_bar.setTextColor(getResources().getColor(R.color.net_ok_text));
            net_work_status_bar.setBackgroundColor(getResources().getColor(R.color.net_ok_bg));
        } else {
            net_work_status_bar.setText(R.string.net_disconnected);
            net_work_status_bar.setTextColor(getResources().getColor(R.color.net_bad_text));
            net_work_status_bar.setBackgroundColor(getResources().getColor(R.color.net_bad_bg));
        }
    }

    private boolean isNetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Having no active network counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
