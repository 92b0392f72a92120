package com.landalia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltelin.base.BaseActivity;
import com.landalia.R;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;

/**
 * 添加摄像头：ID、名称、密码，保存到当前账号的联系人和 FList 后关闭
 */
public class AddContactActivity extends BaseActivity {

    @BindView(R.id.contact_id)
    EditText contactId;

    @BindView(R.id.contact_name)
    EditText contactName;

    @BindView(R.id.contact_pwd)
    EditText contactPwd;

    @BindView(R.id.contact_save)
    Button save;

    @Override
    protected void init() {
        topBar.setTitleText(getString(R.string.add_contact_title));
    }

    @OnClick(R.id.contact_save)
    public void click(View view) {
        // 摄像头账号还没登录成功时，没有可保存的账号
        if (NpcCommon.mThreeNum == null) {
            Toast.makeText(this, R.string.contact_no_account, Toast.LENGTH_SHORT).show();
            return;
        }
        String id = contactId.getText().toString().trim();
        String name = contactName.getText().toString().trim();
        String pwd = contactPwd.getText().toString().trim();
        if (id.length() == 0) {
            Toast.makeText(this, R.string.contact_id_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.length() == 0) {
            Toast.makeText(this, R.string.contact_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Contact contact = new Contact();
        contact.activeUser = NpcCommon.mThreeNum;
        contact.contactId = id;
        // 没有名称时用 ID 作名称
        contact.contactName = name.length() == 0 ? id : name;
        contact.contactPassword = pwd;
        DataManager.insertContact(this, contact);
        FList.getInstance().insert(contact);
        Toast.makeText(this, R.string.contact_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
