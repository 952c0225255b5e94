/*
 * Shows one page of an exam paper: passage text, an optional pull-out drawer for long passages, an
 * image, the question, its explanation, the answer options and a line comparing the right answer
 * with the user's. createView binds every view and then calls refreshView, which fetches the
 * page's PageInfo from the PaperManager singleton and shows or hides each part according to the
 * static PaperManager.paperModel. Answer mode shows selectable options; any other mode shows
 * explanations and marks the right and wrong choices. The nested adapter reads and writes this
 * fragment's userAnswer, rightAnswer, pagepos and listPos, saves choices through PaperManager and
 * asks PaperActivity to change page.
 */
package com.jaldania.cet46.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings.TextSize;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldania.cet46.R;
import com.jaldania.cet46.activity.PaperActivity;
import com.jaldania.cet46.bean.PageInfo;
import com.jaldania.cet46.manager.PaperManager;
import com.jaldania.cet46.net.medel.PageAnswer;
import com.jaldania.cet46.utils.LogUtils;
import com.jaldania.cet46.utils.ScreenUtils;
import com.jaldania.cet46.utils.StringUtils;
import com.jaldania.cet46.utils.Trace;
import com.jaldania.cet46.utils.UIUtils;
import com.jaldania.cet46.view.MultiDirectionSlidingDrawer;
import com.jaldania.cet46.view.MyWebView;
import com.jaldania.cet46.view.MyWebView.OnDisplayFinishListner;
import com.jaldania.cet46.view.NoScrollListView;

import java.util.List;

public class PaperFragment extends BaseFragment {

	private MyWebView wv_part_text;
	private RelativeLayout rl_paper_start_answer;
	private MyWebView wv_part_question;
	private RelativeLayout rl_answer_state;
	private TextView tv_right_answer;
	private TextView tv_user_answer;
	private MyWebView wv_part_answerDesc;
	private ImageView iv_paper_img;
	private MultiDirectionSlidingDrawer mDrawer;
	private MyWebView wv_part_drawer_text;
	
	private static final String TAG = "PaperFragment";
	// 页码 从1开始
	int pagepos = 0;
	// 列表的位置 从0开始
	int listPos = 0;
	NoScrollListView nslv_paper_answer;
	/**
	 * Both answer fields are filled by refreshView and then read by MyListAdapter; the adapter's
	 * click handler also overwrites userAnswer.
	 */
	String userAnswer;
	String rightAnswer;

	/**
	 * Turns the zero-based pager position into a page number, e.g. position 0 gives pagepos 1,
	 * which refreshView turns back into index 0 for getPosPageInfo.
	 */
	public PaperFragment(int position) {
		this.pagepos = position + 1;
	}

	/**
	 * This constructor leaves pagepos at 0, so refreshView asks PaperManager for index -1.
	 */
	public PaperFragment() {
	}

	/**
	 * Fills every bound view from the PageInfo at index pagepos-1, so it must run only after
	 * createView has looked up all the views.
	 */
	private void refreshView() {
		// 显示内容
		PageInfo pageInfo = PaperManager.getInstance().getPosPageInfo(pagepos-1);
		// Returning here leaves every view as the layout inflated it.
		if (pageInfo==null) {
			Trace.e(TAG, "refreshView - invalid page info");
			return ;
		}
		
		// pagepos is replaced by the page's own number, and listPos is derived from its question
		// number; the option click handler uses listPos+1 to move on.
		pagepos = pageInfo.getPageNum();
		listPos = PaperManager.getInstance().changeQueNum2ListNum(pageInfo.getQuestionNum());
		
		// Both answers are looked up by the question number converted from the page number, not by
		// the page number itself.
		userAnswer = PaperManager.getInstance()
				.getUserAns(PaperManager.getInstance().changePageNum2QueNum(pagepos));
		rightAnswer = PaperManager.getInstance()
				.getRightAns(PaperManager.getInstance().changePageNum2QueNum(pagepos));

		// -----文字部分
		final String data = pageInfo.getText();
		if (data!= null) {
			wv_part_text.loadData(data, "text/html; charset=UTF-8", null);
			// The option list stays hidden until MyWebView fires its display-finished callback
			// After for the passage.
			nslv_paper_answer.setVisibility(View.GONE);
			wv_part_text.setOnDrawFinishListener(new OnDisplayFinishListner(){

				@Override
				public void After() {
					nslv_paper_answer.setVisibility(View.VISIBLE);
				}
			});
		}else{
			wv_part_text.setVisibility(View.GONE);
		}
		
		// Passages longer than 1200 characters are also loaded into the sliding drawer. Its height
		// is half the screen, or two fifths when the page has audio; with a 1920-pixel screen that
		// is 960, or 1920/5*2 = 768 using integer division.
		if (data != null && data.length() > 1200) {
			LogUtils.d("data.length()" + data.length());
			mDrawer.setVisibility(View.VISIBLE);
			wv_part_drawer_text.loadData(data, "text/html; charset=UTF-8", null);
			int screenHeight = ScreenUtils.getScreenHeight(getActivity());
			LayoutParams layoutParams;
			if (pageInfo.getAudio()== null) {
				layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, screenHeight/2);
			}else{
				layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, screenHeight/5*2);
			}
			
			mDrawer.setLayoutParams(layoutParams);
		}else{
			mDrawer.setVisibility(View.GONE);
		}

		// Universal Image Loader fetches the image and caches it in memory and on disk.
		if (pageInfo.getImage()!=null) {
			iv_paper_img.setVisibility(View.VISIBLE);
			//显示图片
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
			ImageLoader.getInstance().displayImage(pageInfo.getImage(), iv_paper_img, options);
		}else{
			iv_paper_img.setVisibility(View.GONE);
		}
		
		// -----问题部分
		String question = pageInfo.getQuestion();
		if (question!=null) {
			// Each "&w;" marker in the question becomes a 15-pixel inline icon loaded from the
			// app's assets.
			question = question.replace("&w;",
					"<img style=\"width:15px; height:15px; margin-right:5px;\" src=\"file:///android_asset/ic_infor_small.png\"/>");
			wv_part_question.loadDataWithBaseURL(null, question, "text/html", "UTF-8", null);
		}else{
			wv_part_question.setVisibility(View.GONE);
		}
		
		// ----解析部分
		if (pageInfo.getAnswerDesc()!= null) {
			// The explanation is shown only outside answer mode, so it stays hidden while the user
			// is still answering.
			if (PaperManager.paperModel != PaperManager.PAPER_MODEL_ANSWER) {
				wv_part_answerDesc.setVisibility(View.VISIBLE);
				wv_part_answerDesc.loadData(pageInfo.getAnswerDesc(),
						"text/html; charset=UTF-8", null);
			}else{
				wv_part_answerDesc.setVisibility(View.GONE);
			}
		}else{
			wv_part_answerDesc.setVisibility(View.GONE);
		}

		// -----答案选项
		final List<PageAnswer> pageAnswers = pageInfo.getPageAnswers();
		if (pageAnswers == null || pageAnswers.size() == 0) {
			nslv_paper_answer.setVisibility(View.GONE);
		} else {
			nslv_paper_answer.setAdapter(new MyListAdapter(this, pageAnswers));
		}

		// -----用户答案和正确答案
		
		if (PaperManager.paperModel != PaperManager.PAPER_MODEL_ANSWER && !TextUtils.isEmpty(rightAnswer)) {
			rl_answer_state.setVisibility(View.VISIBLE);
			
			// "正确答案" is four characters, so the range 4 to 4+length covers exactly the answer; for
			// rightAnswer "B" that is 4 to 5.
			tv_right_answer.setText(StringUtils.getHighLightText("正确答案"+rightAnswer, UIUtils
					.getColor(R.color.green), 4, 4+rightAnswer.length()));
			if (TextUtils.isEmpty(userAnswer)) {
				tv_user_answer.setText("，您未作答。");
			}else{
				// "，您的答案" is five characters, so the range 5 to 6 colours only the first character
				// of userAnswer.
				tv_user_answer.setText(StringUtils.getHighLightText("，您的答案"+userAnswer+"。", UIUtils
					.getColor(R.color.green), 5, 6));
			}
		}else{
			rl_answer_state.setVisibility(View.GONE);
		}
		
		// --------开始答题
		if (PaperManager.paperModel == PaperManager.PAPER_MODEL_ANSWER) {
			if (pageInfo.getQuestion() == null) {
				rl_paper_start_answer.setVisibility(View.VISIBLE);
			}else{
				rl_paper_start_answer.setVisibility(View.GONE);
			}
		}else{
			rl_paper_start_answer.setVisibility(View.GONE);
		}

	}

	@Override
	protected View createView() {
		View inflate = UIUtils.inflate(R.layout.activity_paper_part);

		wv_part_text = (MyWebView) inflate.findViewById(R.id.wv_part_text);
		rl_paper_start_answer = (RelativeLayout) inflate
				.findViewById(R.id.rl_paper_start_answer);
		wv_part_question = (MyWebView) inflate
				.findViewById(R.id.wv_part_question);
		nslv_paper_answer = (NoScrollListView) inflate
				.findViewById(R.id.nslv_paper_answer);
		rl_answer_state = (RelativeLayout) inflate
				.findViewById(R.id.rl_answer_state);
		tv_right_answer = (TextView) inflate
				.findViewById(R.id.tv_right_answer);
		tv_user_answer = (TextView) inflate
				.findViewById(R.id.tv_user_answer);
		wv_part_answerDesc = (MyWebView) inflate
				.findViewById(R.id.wv_part_answerDesc);
		iv_paper_img = (ImageView) inflate.findViewById(R.id.iv_paper_img);
		mDrawer = (MultiDirectionSlidingDrawer) inflate.findViewById(R.id.drawer);
		wv_part_drawer_text = (MyWebView) inflate.findViewById(R.id.wv_part_drawer_text);
		
		wv_part_text.getSettings().setJavaScriptEnabled(true);
		wv_part_question.getSettings().setJavaScriptEnabled(true);
		wv_part_answerDesc.getSettings().setJavaScriptEnabled(true);
		wv_part_drawer_text.getSettings().setJavaScriptEnabled(true);
		
		wv_part_text.getSettings().setTextSize(TextSize.SMALLEST);
		wv_part_question.getSettings().setTextSize(TextSize.SMALLEST);
		wv_part_answerDesc.getSettings().setTextSize(TextSize.SMALLEST);
		wv_part_drawer_text.getSettings().setTextSize(TextSize.SMALLEST);
		
		// pagepos is one more than the position this fragment was built with, and it is passed to
		// changePage2Position as it is.
		rl_paper_start_answer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((PaperActivity)getActivity()).changePage2Position(pagepos);
			}
		});
		

		refreshView();
		return inflate;
	}

	/**
	 * Holds one option row's two text views; it is a non-static inner class, so the adapter builds
	 * it with paperFragment.new.
	 */
	class ViewHolder {
		TextView tv_answer_option;
		TextView tv_answer_content;
	}

	/**
	 * Static, so it keeps an explicit reference to its fragment and reaches the answer and
	 * position fields through it.
	 */
	static class MyListAdapter extends BaseAdapter {
		private List<PageAnswer> pageAnswers;
		final PaperFragment paperFragment;
		/**
		 * One holder field is reused for each row that getView binds.
		 */
		ViewHolder viewHolder;

		public MyListAdapter(PaperFragment paperFragment, List pageAnswers) {
			super();
			this.paperFragment = paperFragment;
			this.pageAnswers = pageAnswers;
		}

		@Override
		public int getCount() {
			return pageAnswers.size();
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
			// New rows are inflated and their holder is stored as the tag; recycled rows reuse
			// that tag.
			if (convertView == null) {
				convertView = View.inflate(paperFragment.getActivity(),
						R.layout.activity_paper_part_listitem, null);
				viewHolder = paperFragment.new ViewHolder();
				viewHolder.tv_answer_option = (TextView) convertView
						.findViewById(R.id.tv_answer_option);
				viewHolder.tv_answer_content = (TextView) convertView
						.findViewById(R.id.tv_answer_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final PageAnswer answer = pageAnswers.get(position);

			viewHolder.tv_answer_option.setText(answer.getOption());
			viewHolder.tv_answer_content.setText(answer.getOptionDesc());

			// 答题模式
			if (PaperManager.paperModel == PaperManager.PAPER_MODEL_ANSWER) {
				convertView.setEnabled(true);
				// 用户选中这个答案
				if (!TextUtils.isEmpty(paperFragment.userAnswer)
						&& paperFragment.userAnswer.equals(answer.getOption())) {
					viewHolder.tv_answer_option.setTextColor(UIUtils
							.getColor(R.color.white));
					viewHolder.tv_answer_option
							.setBackgroundResource(R.drawable.answer_1);
				} else {
					// 未选中
					viewHolder.tv_answer_option.setTextColor(UIUtils
							.getColor(R.color.grey));
					viewHolder.tv_answer_option
							.setBackgroundResource(R.drawable.answer_2);
				}
			} else {
				// ---------答案解析界面
				convertView.setEnabled(false);
				// 答案是正确答案
				if (answer.getOption().equals(paperFragment.rightAnswer)) {
					viewHolder.tv_answer_option.setTextColor(UIUtils
							.getColor(R.color.white));
					viewHolder.tv_answer_option
							.setBackgroundResource(R.drawable.answer_5);
				} else {
					// 用户选中的错误答案
					if (!TextUtils.isEmpty(paperFragment.userAnswer)
							&& paperFragment.userAnswer.equals(answer.getOption())) {
						viewHolder.tv_answer_option.setTextColor(UIUtils
								.getColor(R.color.white));
						viewHolder.tv_answer_option
								.setBackgroundResource(R.drawable.answer_1);
						
					} else {
						// 用户未选中错误答案
						viewHolder.tv_answer_option.setTextColor(UIUtils
								.getColor(R.color.grey));
						viewHolder.tv_answer_option
								.setBackgroundResource(R.drawable.answer_2);
					}
				}
			}

			// The tapped row is highlighted and disabled at once while the choice is saved.
			// Tapping the option that is already chosen clears it to an empty string; any other
			// option is stored and the activity moves to listPos+1. In review mode the row is
			// disabled, so Android does not deliver this click.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					((ViewHolder) v.getTag()).tv_answer_option.setTextColor(UIUtils
							.getColor(R.color.white));
					((ViewHolder) v.getTag()).tv_answer_option
							.setBackgroundResource(R.drawable.answer_1);
					v.setEnabled(false);
					// 如果此选项已经选中
					if (!TextUtils.isEmpty(paperFragment.userAnswer)
							&& paperFragment.userAnswer.equals(answer.getOption())) {
						paperFragment.userAnswer = "";
						PaperManager.getInstance().saveUserAns(
								paperFragment.pagepos, "");
					} else {
						paperFragment.userAnswer = answer.getOption();
						PaperManager.getInstance().saveUserAns(
								paperFragment.pagepos, answer.getOption());
						
						((PaperActivity)paperFragment.getActivity()).changePage2Position(paperFragment.listPos+1);
					}
					
					// Rebuilding every row from the new userAnswer removes the highlight from the
					// option chosen before.
					notifyDataSetChanged();
					v.setEnabled(true);
				}
			});

			return convertView;
		}

	}

}
