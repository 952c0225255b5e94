/*
 * Shows the result card after a paper is answered: a header with the number of right answers and
 * the total, then one row per question type holding a grid of numbered cells, green-backed or
 * red-backed by whether each answer was right. All data is read from the PaperManager singleton,
 * which this screen also drives: the analysis buttons and grid cells set its paperModel and page
 * list before opening PaperActivity at a question number. onResume puts the model back to
 * all-answers mode, and onDestroy clears the paper data, so nothing should use that data after
 * this screen closes.
 */
package com.jaldania.cet46.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;
import com.jaldania.cet46.bean.AnswerInfo;
import com.jaldania.cet46.bean.UserAnswer;
import com.jaldania.cet46.dialog.DialogPublic;
import com.jaldania.cet46.dialog.DialogShare;
import com.jaldania.cet46.manager.PaperManager;
import com.jaldania.cet46.utils.StringUtils;
import com.jaldania.cet46.utils.UIUtils;
import com.jaldania.cet46.view.NoScrollGridView;

import java.util.List;

public class AnswerCardActivity extends BackTitleActivity {

	private ListView lv_answer_part;
	private TextView tv_answer_right, tv_answer_total;
	private TextView tv_analysis_all, tv_analysis_wrong;

	// 退出
	final void exitDialog() {
		if (PaperManager.getInstance().selectPaperPojo == null) {
			finish();
			return;
		}

		final DialogPublic dp = new DialogPublic(this, "提示", "是否退出"
				+ PaperManager.getInstance().selectPaperPojo.getTitle() + "?");
		dp.show();
		dp.setCanceledOnTouchOutside(true);
		dp.setOKButtonTitle("是", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dp.dismiss();
				finish();
			}
		});
		dp.setCancelButtonTitle("否", null);
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_answer);

		if (PaperManager.getInstance().selectPaperPojo != null)
			setTitle(PaperManager.getInstance().selectPaperPojo.getTitle());
		else
			setTitle("未知试卷");

		setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 退出弹窗
				exitDialog();
			}
		});

		lv_answer_part = (ListView) findViewById(R.id.lv_answer_part);
		final View responseLayout = UIUtils.inflate(R.layout.view_top_answer);
		tv_answer_right = (TextView) responseLayout.findViewById(R.id.tv_answer_right);
		tv_answer_total = (TextView) responseLayout.findViewById(R.id.tv_answer_total);

		// The count header is added as a list header, so it scrolls with the rows and sits above
		// row 0.
		lv_answer_part.addHeaderView(responseLayout);

		tv_analysis_all = (TextView) findViewById(R.id.tv_analysis_all);
		tv_analysis_wrong = (TextView) findViewById(R.id.tv_analysis_wrong);

		tv_analysis_all.setOnClickListener(onClickListener);
		tv_analysis_wrong.setOnClickListener(onClickListener);

		// 设置分享按钮的图标
		setCustomBtn(R.drawable.icon_share_team, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogShare dialog = new DialogShare(AnswerCardActivity.this);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_analysis_all:
				// The page list must be rebuilt after each model change, because PaperActivity
				// pages through pageInfos for the current model.
				PaperManager.getInstance().paperModel = PaperManager.PAPER_MODEL_ANALYSIS_ALL;
				PaperManager.getInstance().prepareAllAnsPage();
				startActivity(new Intent(AnswerCardActivity.this, PaperActivity.class).putExtra("queNum", 1));
				break;
			case R.id.tv_analysis_wrong:
				PaperManager.getInstance().paperModel = PaperManager.PAPER_MODEL_ANALYSIS_WRONG;
				PaperManager.getInstance().prepareWrongAnsPage();
				// An empty wrong-answer list means every answer was right; the model and pages go
				// back to all mode so the card and later cell taps behave as before, and no screen
				// opens.
				if (PaperManager.getInstance().pageInfos.isEmpty()) {
					// 没有错题时恢复全部模式，答题卡不变
					PaperManager.getInstance().paperModel = PaperManager.PAPER_MODEL_ANALYSIS_ALL;
					PaperManager.getInstance().prepareAllAnsPage();
					UIUtils.showToastSafe("没有错题");
					break;
				}
				// Opens at the first wrong question rather than question 1, since the wrong-only
				// page list may not contain question 1.
				int queWrongNum = PaperManager.getInstance().pageInfos.get(0).getQuestionNum();

				startActivity(new Intent(AnswerCardActivity.this, PaperActivity.class).putExtra("queNum", queWrongNum));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁数据
		PaperManager.getInstance().clearPaperData();
	}

	@Override
	protected void initData() {
		// The span covers the digits only: "答对" is two characters, so for 15 right answers the
		// text "答对15道题" gets the large green style on characters 2 to 4.
		String rightAns = PaperManager.getInstance().getUserAnsRightNum() + "";
		Spannable spanRight = new SpannableString("答对" + rightAns + "道题");
		spanRight.setSpan(new AbsoluteSizeSpan(180), 2, rightAns.length() + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanRight.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.green)), 2,
				rightAns.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_answer_right.setText(spanRight);

		tv_answer_total.setText(StringUtils.getHighLightText("共"
				+ PaperManager.getInstance().getQueNum() + "道题",
				UIUtils.getColor(R.color.green), 1, 3));

		lv_answer_part.setAdapter(new ListViewAdapter());
	}

	/*
	 * 拦截Back事件，弹出退出确认
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出弹窗
			exitDialog();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After viewing wrong answers and coming back, the model is switched to all mode, so a
		// grid cell tap opens the full paper rather than the wrong-only pages.
		if (PaperManager.getInstance().paperModel != PaperManager.PAPER_MODEL_ANALYSIS_ALL) {
			// 如果由错题模式退出为了防止界面跳回错题界面，所以优先切换为全部模式
			PaperManager.getInstance().paperModel = PaperManager.PAPER_MODEL_ANALYSIS_ALL;
			PaperManager.getInstance().prepareAllAnsPage();
		}
	}


	/**
	 * One row per question type; row position is used directly as the key into userAnswerMap, so
	 * the map must hold an entry for every position from 0 to getTypeCount() minus 1.
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return PaperManager.getInstance().getTypeCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = UIUtils.inflate(R.layout.view_item_answer);
				holder.tv_paper_part_name = (TextView)convertView.findViewById(R.id.tv_paper_part_name);
				holder.gv_pager_answer = (NoScrollGridView)convertView.findViewById(R.id.gv_pager_answer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AnswerInfo answerInfo = PaperManager.getInstance().userAnswerMap
					.get(position);
			holder.tv_paper_part_name.setText(answerInfo.getType());
			// A new grid adapter is built on every bind, so a recycled row always shows the
			// answers for its current position.
			final GridViewAdapter adapter = new GridViewAdapter(
					answerInfo.getUserAnswerList());
			holder.gv_pager_answer.setAdapter(adapter);

			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_paper_part_name;
		NoScrollGridView gv_pager_answer;
	}

	class GridViewAdapter extends BaseAdapter {

		private List<UserAnswer> userAnswerList;

		public GridViewAdapter(List<UserAnswer> userAnswerList) {
			super();
			this.userAnswerList = userAnswerList;
		}

		@Override
		public int getCount() {
			return userAnswerList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are inflated fresh each time instead of reusing convertView.
			View view = UIUtils.inflate(R.layout.view_item_answer_gridview);
			final TextView tv = (TextView) view.findViewById(R.id.tv_answer_gridview);
			final UserAnswer answer = userAnswerList.get(position);
			tv.setText(answer.getAnswerNum() + "");

			// Only a state of 1 counts as right; any other value, including unanswered states,
			// gets the wrong-answer background.
			if (answer.getAnsState().intValue() == 1) {
				// 正确
				tv.setTextColor(UIUtils.getColor(R.color.select));
				tv.setBackgroundResource(R.drawable.bg_ans_true);
			} else {
				// 错误
				tv.setTextColor(UIUtils.getColor(R.color.select));
				tv.setBackgroundResource(R.drawable.bg_ans_false);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The cell opens PaperActivity at its own question number under whatever
					// paperModel is current, which onResume keeps at all-answers mode.
					Intent intent = new Intent(AnswerCardActivity.this,
							PaperActivity.class);
					intent.putExtra("queNum", answer.getAnswerNum());
					startActivity(intent);
				}
			});

			return view;
		}

	}
}
