/*
 * Lets the user pick post-processing options and returns the choice to the calling screen.
 * onCreate hands the "after" and "type" extras to HandleAfterData, which groups them into
 * AfterData lists. initView then fills llAfter with one checkbox row per item of the group whose
 * type id is "0", and one spinner row per other group. Row view ids record which item or group a
 * row belongs to. SelectedAfter later finds rows by those ids while walking the same
 * m_afterDataList, so both methods must walk that list in the same order.
 */
package com.brivofen.yintuan.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.model.After;
import com.brivofen.yintuan.model.AfterData;
import com.brivofen.yintuan.model.Config;
import com.brivofen.yintuan.parser.HandleAfterData;
import com.brivofen.yintuan.tools.ActivityTools;

import java.util.ArrayList;
import java.util.List;

public class AfterselectActivity extends BaseAct {

	LinearLayout llAfter;
	EditText et_long;
	EditText et_width;
	CheckBox cb_sel;
	TextView tv_aftername;
	LinearLayout ly_afterarea;
	LinearLayout ly_aftersize;

	private TextView header;
	private ImageView img_back;
	private Button btnOk;
	private CMYApp app;
	String json_after = "";
	String selafter = "";
	String product = "";

	/**
	 * Parser for the raw extras; its grouped output in m_afterDataList drives both view building
	 * and result collection.
	 */
	HandleAfterData m_handleAfterData = new HandleAfterData();
	List<AfterData> m_afterDataList = new ArrayList<AfterData>();
	private ProgressDialog loading;
	/**
	 * On what 0, dismisses the dialog and rebuilds the rows; on what 1, shows a remote-failure tip
	 * and closes the screen.
	 */
	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				initView();
				break;
			case 1:
				loading.dismiss();
				ActivityTools.Showtips(getApplicationContext(), "远程服务访问失败");
				finish();
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_select);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		selafter = bundle.getString("selafter");
		this.app = (CMYApp) this.getApplication();
		product = bundle.getString("product");
		String afterDataStr = bundle.getString("after"); // 后道工艺
		String typeDataStr = bundle.getString("type"); // 后道工艺分类
		m_handleAfterData.setAfterDataStr(afterDataStr);
		m_handleAfterData.setAfterTypeStr(typeDataStr);
		// handleData must run after both setters and before getAfterDataList, which returns its
		// grouped result.
		m_handleAfterData.handleData();
		m_afterDataList = m_handleAfterData.getAfterDataList();
		// findView must come first because initView adds rows into llAfter, which findView
		// assigns.
		this.findView();
		this.initView();
	}

	/**
	 * Returns the index unchanged, so a checkbox row's id is its item position j in the "0" group.
	 */
	private int getNormalId(int orginalId) {
		return orginalId;
	}

	/**
	 * Spinner rows get the group index plus 1000, e.g. group 2 gets id 1002, which keeps them
	 * apart from checkbox row ids as long as the "0" group has fewer than 1000 items.
	 */
	private int getSPItemId(int spSelect) {
		return spSelect + 1000;
	}

	private void initView() {
		header = (TextView) findViewById(R.id.tv_title);
		header.setText("后道工艺");

		LayoutInflater mInflater = getLayoutInflater();

		for (int i = 0; i < m_afterDataList.size(); i++) {
			AfterData afterData = m_afterDataList.get(i);

			// Group id "0" means plain items, each shown as its own toggle row; every other group
			// becomes a single spinner.
			if (afterData.getType().getId().equals("0")) { // normal after data
				for (int j = 0; j < afterData.getAfterList().size(); j++) {
					After dataAfter = afterData.getAfterList().get(j);
					View viewTmp = mInflater.inflate(R.layout.after_list, null);
					LinearLayout afterlist = (LinearLayout) viewTmp
							.findViewById(R.id.afterlist);
					tv_aftername = (TextView) afterlist
							.findViewById(R.id.tv_aftername);
					tv_aftername.setText(dataAfter.getName());
					// Type "4" items take a size, so their length and width inputs are made
					// visible.
					if (dataAfter.getType().equals("4")) {
						ly_afterarea = (LinearLayout) afterlist
								.findViewById(R.id.ly_afterarea);
						ly_afterarea.setVisibility(View.VISIBLE);
					}
					llAfter.addView(viewTmp);
					// The same id goes on the inflated root added to llAfter and on the inner
					// afterlist row. The click listener compares the clicked afterlist id against
					// llAfter children, so the two must match.
					if (llAfter.getChildCount() > 0)
						llAfter.getChildAt(llAfter.getChildCount() - 1)
								.setId(getNormalId(j));
					CheckBox img_aftersel = (CheckBox) afterlist
							.findViewById(R.id.cb_sel);
					afterlist.setId(getNormalId(j));
					afterlist.setOnClickListener(ly_selafter_click);

				}

			} else { // spinner after list
				View viewTmp = mInflater.inflate(
						R.layout.after_spinner_list, null);
				LinearLayout llTmp = (LinearLayout) viewTmp
						.findViewById(R.id.ll_layout);
				ly_aftersize = (LinearLayout) viewTmp
						.findViewById(R.id.ly_aftersize);
				int listSize = afterData.getAfterList().size();
				// Only the last item of the group decides whether the size inputs are shown.
				// SelectedAfter makes the same check before reading them.
				After afterTmp = afterData.getAfterList().get(listSize - 1);
				if (afterTmp.getType().equals("4"))
					ly_aftersize.setVisibility(View.VISIBLE);
				TextView tvName = (TextView) viewTmp.findViewById(R.id.tv_name);
				tvName.setText(afterData.getType().getName());
				Spinner spList = (Spinner) viewTmp.findViewById(R.id.sp_list);
				// The spinner shows getNameList. SelectedAfter uses the selected position to index
				// both getNameList and getAfterList, so those lists must line up entry for entry.
				ArrayAdapter adapter = new ArrayAdapter(this,
						R.layout.lay_textv_height_40, R.id.tvSpItem,
						afterData.getNameList());

				spList.setAdapter(adapter);
				// The id goes on the inner ll_layout; SelectedAfter later reaches it through
				// llAfter.findViewById, which searches descendants.
				llTmp.setId(getSPItemId(i));
				llAfter.addView(viewTmp);
			}
		}
	}

	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press collects the selection and finishes. Returning true for every back
		// press, repeats included, keeps the default back handling from running.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			SelectedAfter();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void findView() {
		llAfter = (LinearLayout) findViewById(R.id.llAfter);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(ibtn_selafter_click);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SelectedAfter();
			}
		});
	}

	private OnClickListener ibtn_selafter_click = new OnClickListener() {

		public void onClick(View v) {
			SelectedAfter();

		}
	};
	/**
	 * Toggles the checkbox of the clicked row, but only when its id equals the id of some llAfter
	 * child.
	 */
	private OnClickListener ly_selafter_click = new OnClickListener() {

		public void onClick(View v) {

			cb_sel = (CheckBox) v.findViewById(R.id.cb_sel);
			for (int i = 0; i < llAfter.getChildCount(); i++) {
				if (v.getId() == llAfter.getChildAt(i).getId()) {
					cb_sel.setChecked(!cb_sel.isChecked());
					break;
				}
			}
		}
	};

	/**
	 * Returns the first group whose type id matches classId, or null when none does.
	 */
	private AfterData getDataByClassId(String classId) {
		AfterData afterData = null;
		for (AfterData at : m_afterDataList) {
			if (at.getType().getId().equals(classId)) {

				afterData = at;
				break;
			}
		}
		return afterData;
	}

	/**
	 * Builds two strings. sb is display text, with entries separated by spaces. para_after is a
	 * run of "after=id*name*type&" entries, plus "name长=L&name宽=W&" when both size fields are
	 * filled. E.g. a checked type "4" item with id 5, name X, and sizes 100 and 50 adds
	 * "after=5*X*4&X长=100&X宽=50&" and "X(100mm*50mm)  ".
	 */
	private void SelectedAfter() {
		StringBuilder sb = new StringBuilder();
		StringBuilder para_after = new StringBuilder();
		AfterData afterData = getDataByClassId("0");
		if (afterData != null) { // normal after parse
			List<After> afterList = afterData.getAfterList();
			for (int i = 0; i < afterList.size(); i++) {
				LinearLayout viewTmp = null;
				// Finds the row whose id equals item index i, which is the id initView gave it
				// through getNormalId.
				for (int j = 0; j < llAfter.getChildCount(); j++) {
					if (llAfter.getChildAt(j).getId() == i)
						viewTmp = (LinearLayout) llAfter.findViewById(i);
				}
				cb_sel = (CheckBox) viewTmp.findViewById(R.id.cb_sel);
				if (cb_sel.isChecked()) {
					if (afterList.get(i).getType().equals("4")) {
						et_long = (EditText) viewTmp.findViewById(R.id.et_long);
						et_width = (EditText) viewTmp
								.findViewById(R.id.et_width);
						String lval = et_long.getText().toString();
						String wval = et_width.getText().toString();
						para_after.append("after=");
						para_after.append(afterList.get(i).getId() + "*");
						para_after.append(afterList.get(i).getName() + "*");
						para_after.append(afterList.get(i).getType() + "&");
						sb.append(afterList.get(i).getName());
						// If either dimension is empty, the item is still recorded but without
						// size entries, and the display gets a single space instead.
						if (lval.length() > 0 && wval.length() > 0) {
							para_after.append(afterList.get(i).getName() + "长="
									+ lval + "&");
							para_after.append(afterList.get(i).getName() + "宽="
									+ wval + "&");
							sb.append("(" + lval + "mm*" + wval + "mm)  ");
						} else
							sb.append(" ");
					} else {
						para_after.append("after=");
						para_after.append(afterList.get(i).getId() + "*");
						para_after.append(afterList.get(i).getName() + "*");
						para_after.append(afterList.get(i).getType() + "&");
						sb.append(afterList.get(i).getName() + "  ");
					}
				}

			}
		}
		// Second pass handles the spinner groups; index i matches the getSPItemId(i) id given in
		// initView.
		for (int i = 0; i < m_afterDataList.size(); i++) {
			List<String> nameList = m_afterDataList.get(i).getNameList();
			List<After> afterList = m_afterDataList.get(i).getAfterList();
			if (!m_afterDataList.get(i).getType().getId().equals("0")) { // spinner
																			// after
																			// list

				LinearLayout viewTmp = null;
				for (int j = 0; j < llAfter.getChildCount(); j++) {
					if (llAfter.getChildAt(j).getId() == getSPItemId(i)) {
						viewTmp = (LinearLayout) llAfter
								.findViewById(getSPItemId(i));
						break;
					}
				}
				if (viewTmp != null) {
					Spinner spList = (Spinner) viewTmp
							.findViewById(R.id.sp_list);
					int position = spList.getSelectedItemPosition();
					// The entry "无" means nothing was chosen for this group, so the group adds
					// nothing.
					String selName = nameList.get(position);
					if (!selName.equals("无")) {

						para_after.append("after=");
						After after = afterList.get(position);
						para_after.append(after.getId());
						para_after.append("*");
						para_after.append(after.getName());
						para_after.append("*");
						para_after.append(after.getType() + "&");
						sb.append(selName);
						// Size fields are read only when the group's last item has type "4",
						// matching initView. The size entries use the selected item's name.
						if (afterList.get(afterList.size() - 1).getType()
								.equals("4")) {

							et_long = (EditText) viewTmp
									.findViewById(R.id.et_long);
							et_width = (EditText) viewTmp
									.findViewById(R.id.et_width);
							String lval = et_long.getText().toString();
							String wval = et_width.getText().toString();
							if (lval.length() > 0 && wval.length() > 0) {
								para_after.append(after.getName() + "长=" + lval
										+ "&");
								para_after.append(after.getName() + "宽=" + wval
										+ "&");
								sb.append("(" + lval + "mm*" + wval + "mm)  ");
							}
						} else
							sb.append(" ");
					}
				}
			}
		}



		Log.e("AFTER___2", "-----------" + para_after);
		Intent nextintent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("aftersel", sb.toString());
		bundle.putString("para_after", para_after.toString());

		Log.e("aftersel", "aftersel-->" + sb.toString());
		Log.e("para_after", "para_after-->" + para_after.toString() );
		nextintent.putExtras(bundle);
		// The caller receives the texts under "aftersel" and "para_after" with result code
		// Config.AFTER.
		this.setResult(Config.AFTER, nextintent);
		this.finish();

	}

}
