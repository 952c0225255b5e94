/*
 * Shows an answer sheet with one list row per question type and a grid of numbered cells in each
 * row. All the data is read from PaperManager's shared singleton state each time a row or cell is
 * drawn. In answer mode a cell's colors show whether the user has entered an answer. Otherwise
 * they show the cell's answer state. Tapping a cell asks the PaperActivity to turn to that
 * question's page and then closes the dialog. BaseDialog.onCreate runs initView before initData,
 * so the list view exists before its adapter is attached.
 */
package com.jaldania.cet46.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldania.cet46.R;
import com.jaldania.cet46.activity.PaperActivity;
import com.jaldania.cet46.bean.AnswerInfo;
import com.jaldania.cet46.bean.UserAnswer;
import com.jaldania.cet46.manager.PaperManager;
import com.jaldania.cet46.utils.UIUtils;
import com.jaldania.cet46.view.NoScrollGridView;
import com.jaldania.cet46.view.NoScrollListView;

import java.util.List;

public class AnswerCodeDialog extends BaseDialog {
    private NoScrollListView lv_answer_part;

    /**
     * This field hides BaseDialog.mContext, and the inner adapters read this one. It
     * must be a PaperActivity because grid clicks cast it.
     */
    Context mContext;
    public AnswerCodeDialog(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    protected void initData() {
        // Depends on initView having already assigned lv_answer_part; reversing the call order in
        // BaseDialog.onCreate would make this throw.
        lv_answer_part.setAdapter(new ListViewAdapter());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_answer_code);
        lv_answer_part= (NoScrollListView) findViewById(R.id.nslv_answer_part);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The row position doubles as the key into PaperManager.userAnswerMap, so the map needs an
     * entry for every index from 0 to getTypeCount() - 1, or getView dereferences null.
     */
    class ListViewAdapter extends BaseAdapter{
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

            ViewHolder holder;
            // Standard holder pattern: the row layout is inflated only when no recycled view is
            // offered, and the child lookups are cached in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = UIUtils.inflate(R.layout.item_paper_part);
                holder.tv_paper_part_name = (TextView) convertView .findViewById(R.id.tv_paper_part_name);
                holder.gv_paper_answer = (NoScrollGridView) convertView .findViewById(R.id.gv_paper_answer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag(); 
            }
            //根据位置得到相应的数据
            AnswerInfo answer = PaperManager.getInstance().userAnswerMap.get(position);
            holder.tv_paper_part_name.setText(answer.getType());
            List<UserAnswer> userAnswerList = answer.getUserAnswerList();
            // A type with no answers hides its whole row; the grid keeps whatever adapter it had
            // before, but it is not visible.
            if(userAnswerList.size()==0){
                convertView.setVisibility(View.GONE);
            }else {
                // Visibility must be reset here because a recycled row may have been hidden while
                // it showed an earlier empty type.
                convertView.setVisibility(View.VISIBLE);
                GridViewAdapter adapter = new GridViewAdapter(userAnswerList);
                holder.gv_paper_answer.setAdapter(adapter);
            }
            return convertView;
        }
    }

    class ViewHolder{
        TextView tv_paper_part_name;
        NoScrollGridView gv_paper_answer;
    }

    /**
     * Builds one cell per UserAnswer; convertView is not reused, so every cell is freshly
     * inflated.
     */
    class GridViewAdapter extends BaseAdapter{

        List<UserAnswer> userAnswerList;

        public  GridViewAdapter(List userAnswerList){
            this.userAnswerList =userAnswerList;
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
        public View getView(final int i, View convertView, ViewGroup parent) {
            convertView = UIUtils.inflate(R.layout.activity_paper_item_answer_code);
            TextView tv_paper_answer_code_num = (TextView) convertView.findViewById(R.id.tv_paper_answer_code_num);
            UserAnswer answer = userAnswerList.get(i);
            tv_paper_answer_code_num.setText(answer.getAnswerNum() + "");

            PaperManager.getInstance();
            // paperModel is a static mode flag on PaperManager, and it picks which of the two
            // coloring schemes below applies.
            if(PaperManager.paperModel== PaperManager.PAPER_MODEL_ANSWER){
                // TextUtils.isEmpty covers both null and "": for example, if question 12 has no
                // stored answer, its cell shows "12" in the common text color on the 'no'
                // background.
                if(TextUtils.isEmpty(PaperManager.getInstance().getUserAns(answer.getAnswerNum()))){
                    tv_paper_answer_code_num.setTextColor(UIUtils.getColor(R.color.text_color_common));
                    tv_paper_answer_code_num.setBackgroundResource(R.drawable.drawable_answer_code_bg_no);
                }else {
                    tv_paper_answer_code_num.setTextColor(UIUtils.getColor(R.color.text_color_panel));
                    tv_paper_answer_code_num.setBackgroundResource(R.drawable.drawable_answer_code_bg_yes);
                }
            }else{
                // An answer state of 1 selects the success background, and any other value selects
                // the fail background; both use the panel text color.
                if(answer.getAnsState()==1){
                    tv_paper_answer_code_num.setTextColor(UIUtils.getColor(R.color.text_color_panel));
                    tv_paper_answer_code_num.setBackgroundResource(R.drawable.drawable_answer_code_bg_login_success);
                }else {
                    tv_paper_answer_code_num.setTextColor(UIUtils.getColor(R.color.text_color_panel));
                    tv_paper_answer_code_num.setBackgroundResource(R.drawable.drawable_answer_code_bg_login_fail);
                }
            }

            // The click maps the cell's question number to a page index through
            // changeQueNum2ListNum, then hands it to PaperActivity through the cast of mContext.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PaperActivity)mContext).changePage2Position(PaperManager.getInstance().changeQueNum2ListNum(userAnswerList.get(i).getAnswerNum()));
                    // Dismisses only after the page change, so the activity is already showing the
                    // chosen question when the sheet closes.
                    dismiss();
                }
            });
            return convertView;
        }
    }
}
