/*
 * Drives a six-digit PIN pad: it inflates a layout with a text box and a key grid, and maps each
 * key's view id to a KeyboardEnum constant. parseActionType then uses the constant's action type
 * to append a digit, drop the last one, clear all, cancel, or confirm. The typed digits live in
 * mList, and the box is redrawn after every change. Confirming with exactly six digits hands the
 * joined string to OnPayListener.onSurePay; cancel calls onCancelPay. The class is not itself a
 * View, so callers show the result of getView, for example in a dialog.
 */
package com.obbetia.lib.smart.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obbetia.lib.smart.R;

import java.util.ArrayList;

public class PayPasswordView implements View.OnClickListener, View.OnLongClickListener {
    private EditText mInputBox;
    /**
     * Entered digits in order, one string per key press, capped at six entries.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private View mView;
    private Context mContext;
    private OnPayListener listener;

    public PayPasswordView(Context mContext, OnPayListener listener) {
        // All field setup happens in inflateView; calling it again later builds a fresh view and
        // rebinds the keys, while mList keeps its contents.
        inflateView(mContext, listener);
    }

    public static PayPasswordView getInstance(Context mContext, OnPayListener listener) {

        return new PayPasswordView(mContext, listener);

    }

    public void inflateView(Context mContext, OnPayListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        // Inflated without a parent, so the caller must add the view to a dialog or container.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_paypassword, null);
        initView();
    }

    private void initView() {
        mInputBox = (EditText) mView.findViewById(R.id.pay_input_password);
        mView.findViewById(R.id.pay_back).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_zero).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_one).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_two).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_three).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_four).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_five).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_sex).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_seven).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_eight).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_nine).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_del).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_sure).setOnClickListener(this);
        mView.findViewById(R.id.pay_keyboard_del).setOnLongClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_back) {
            parseActionType(KeyboardEnum.cancel);
        } else if (v.getId() == R.id.pay_keyboard_zero) {
            parseActionType(KeyboardEnum.zero);
        } else if (v.getId() == R.id.pay_keyboard_one) {
            parseActionType(KeyboardEnum.one);
        } else if (v.getId() == R.id.pay_keyboard_two) {
            parseActionType(KeyboardEnum.two);
        } else if (v.getId() == R.id.pay_keyboard_three) {
            parseActionType(KeyboardEnum.three);
        } else if (v.getId() == R.id.pay_keyboard_four) {
            parseActionType(KeyboardEnum.four);
        } else if (v.getId() == R.id.pay_keyboard_five) {
            parseActionType(KeyboardEnum.five);
        } else if (v.getId() == R.id.pay_keyboard_sex) {
            parseActionType(KeyboardEnum.sex);
        } else if (v.getId() == R.id.pay_keyboard_seven) {
            parseActionType(KeyboardEnum.seven);
        } else if (v.getId() == R.id.pay_keyboard_eight) {
            parseActionType(KeyboardEnum.eight);
        } else if (v.getId() == R.id.pay_keyboard_nine) {
            parseActionType(KeyboardEnum.nine);
        } else if (v.getId() == R.id.pay_keyboard_del) {
            parseActionType(KeyboardEnum.del);
        } else if (v.getId() == R.id.pay_keyboard_sure) {
            parseActionType(KeyboardEnum.sure);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        parseActionType(KeyboardEnum.longdel);
        // Returning false leaves the long press unconsumed, so the framework may still deliver an
        // ordinary click on release.
        return false;
    }

    private void parseActionType(KeyboardEnum type) {


        if (type.getType() == KeyboardEnum.ActionEnum.add) {
            // Further digit presses are ignored once six are stored.
            if (mList.size() < 6) {
                mList.add(type.getValue());
                updateUi();
            }

        } else if (type.getType() == KeyboardEnum.ActionEnum.delete) {
            if (mList.size() > 0) {
                mList.remove(mList.size() - 1);
                updateUi();
            }

        } else if (type.getType() == KeyboardEnum.ActionEnum.cancel) {
            // The listener must be non-null here and in the confirm branch; nothing in this class
            // checks it.
            listener.onCancelPay();

        } else if (type.getType() == KeyboardEnum.ActionEnum.sure) {
            // Any count other than six, including zero, only shows a toast and keeps the digits.
            if (mList.size() != 6) {
                Toast.makeText(mContext, "远程开锁密码只支持6位!", Toast.LENGTH_SHORT).show();
            } else {
                String payValue = "";
                // Joins the entries in the order they were typed, so presses 1, 2, 3, 4, 5, 6
                // yield "123456".
                for (int i = 0; i < mList.size(); i++) {
                    payValue = payValue + mList.get(i);
                }
                listener.onSurePay(payValue);
            }

        } else if (type.getType() == KeyboardEnum.ActionEnum.longClick) {
            mList.clear();
            updateUi();
        }
    }

    private void updateUi() {
        mInputBox.setText("");
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < mList.size(); i++) {
            str.append(mList.get(i));
        }
        mInputBox.setText(str.toString());
        // Puts the cursor at the end of the text, which equals the list size as long as each entry
        // is one character; with three digits the cursor goes to index 3.
        mInputBox.setSelection(mList.size());
    }

    public View getView() {
        return mView;
    }

    public interface OnPayListener {
        public void onSurePay(String password);

        public void onCancelPay();
    }

}
