/*
 * Personal center screen that shows the current account, with buttons for account binding, help
 * and customer service. All clicks go to one listener, which tells the buttons apart by resolving
 * their ids by name. The back image falls through to finish.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.bean.MCHServiceModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 个人中心：当前账号、账号绑定、帮助中心、联系客服
 */
public class MCPersonalCenterActivity extends MCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout("activity_mch_personal_center"));
		TextView tvTitle = (TextView) findViewById(getId("tv_mch_header_title"));
		// The title text is looked up as a string resource by name.
		tvTitle.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_PersonalCenter_Title"));
		ImageView ivBack = (ImageView) findViewById(getId("iv_mch_header_back"));
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(listener);

		// With no logged-in user, for example after reLogin, the account line shows an empty
		// value.
		UserLogin user = PersonalCenterModel.getInstance().getUser();
		TextView tvAccount = (TextView) findViewById(getId("mch_pc_tv_account"));
		tvAccount.setText("账号：" + (user == null ? "" : user.getAccount()));
		findViewById(getId("mch_pc_btn_bind")).setOnClickListener(listener);
		findViewById(getId("mch_pc_btn_helper")).setOnClickListener(listener);
		findViewById(getId("mch_pc_btn_service")).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids are resolved by name on each click. Any view other than the three buttons, here
			// the back image, closes the screen.
			if (v.getId() == getId("mch_pc_btn_bind")) {
				startActivity(new Intent(MCPersonalCenterActivity.this, MCBindThirdAccountActivity.class));
			} else if (v.getId() == getId("mch_pc_btn_helper")) {
				startActivity(new Intent(MCPersonalCenterActivity.this, MCHelperActivity.class));
			} else if (v.getId() == getId("mch_pc_btn_service")) {
				MCHServiceModel.getInstance().contactService(MCPersonalCenterActivity.this, false);
			} else {
				finish();
			}
		}
	};
}
