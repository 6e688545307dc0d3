/*
 * Shows a help screen whose question entries, when tapped, scroll the page to their matching
 * answer block.
 */
package com.weldatra.paysdk.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * 帮助中心
 *
 */
public  class MCHelperActivity extends MCBaseActivity {
	private String TAG = "MCHelperActivity";
	
	private Context context;
	ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		setContentView(getLayout("activity_mch_helper"));
		initView();
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(getId("tv_mch_header_title"));
		tvTitle.setText(MCHInflaterUtils.getIdByName(context, "string", "XG_PersonalCenter_Helper"));
		
		ImageView ivBack = (ImageView) findViewById(getId("iv_mch_header_back"));
		// Shows the header back arrow, which just closes the screen.
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scrollView = (ScrollView) findViewById(getId("scrollView"));
		LinearLayout questionLayout = (LinearLayout) findViewById(getId("mch_helper_question"));
		// Every child of the question layout must be a TextView, or the cast below throws.
		int size = questionLayout.getChildCount();
		for (int i = 0; i < size; i++) {
			TextView textView = (TextView) questionLayout.getChildAt(i);
			// Underlines each question so it reads as a link.
			textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			textView.getPaint().setAntiAlias(true);
			
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Answers are found by naming: a question with id name q1 scrolls to the
					// layout whose id name is q1_answer. If no view is found for that name,
					// answerLayout is null and getTop throws.
					String resourceEntryName = getResources().getResourceEntryName(v.getId());
					LinearLayout answerLayout = (LinearLayout) findViewById(getId(resourceEntryName + "_answer"));
					scrollView.scrollTo(0,answerLayout.getTop());
				}
			});
		}
		
	}

}
