/*
 * Builds one row of a settings list by inflating R.layout.setting_item into this FrameLayout, then
 * choosing the row's background and divider from a line style and which right-hand widget (arrow,
 * switch, text or radio) shows from a type. Every shorter constructor funnels into the
 * six-argument one, and the type stored there decides which later setters take effect. Setters
 * return this so they can be chained after construction; switch changes reach callers through the
 * nested onCheckedChangeListener.
 */
package com.jaldania.cet46.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldania.cet46.R;

/**
 * 自定义的设置项控件，
 * 支持正常的点击
 * 支持开关控件的事件
 * 支持选择单选框选中状态的改变
 * 注意单选框的状态监听不要使用OnCheckedChangeListener
 * 因为此对象使用OnCheckedChangeListener做开关的监听
 * */
public class SettingItemView extends FrameLayout{
	/**	ListView Item样式线条样式 */
	public static final int TOP = 1;
	public static final int MIDDLE = 2;
	public static final int BOTTOM = 3;
	public static final int TRANSPENT_TOP = 4;
	public static final int TRANSPENT_MIDDLE = 5;
	public static final int TRANSPENT_BOTTOM = 6;
	/**	右边显示文字 */
	public static final int TEXT_TYPE = 3;
	/**	右边显示箭头 */
	public static final int NEXT_TYPE = 1;
	/**	无样式 */
	public static final int ITEM_TYPE = 5;
	/**	整项不可见 */
	public static final int NONE_TYPE = 16;
	/**	右边显示开关 */
	public static final int SWITCH_TYPE = 2;
	/**	单选框 */
	public static final int RADIO_TYPE = 4;
	
	/**
	 * Kept for startActivity in the click handler installed by setOnClickIntent.
	 */
	Context mContext;
	/**
	 * Read when the click happens, not when the listener is made, so a later setOnClickIntent call
	 * replaces the target.
	 */
	Intent mActivityIntent;
	/**
	 * Caller's switch callback; the CheckBox listener added in setSwitch reads this field at each
	 * change, so it may be swapped or set to null later.
	 */
	onCheckedChangeListener switchChangeListener;
	
	private ImageView mIcon;
	private ImageView mNext;
	private CheckBox mSwitch;
	private TextView mHeader;
	private TextView mSubHeader;
	private TextView mSubTip;
	private TextView mSummary;
	private TextView mTextTip;
	private RadioButton mRadio;
	
	/**
	 * Type given at construction; setRadioChecked, setSwitch and setTextTip do nothing unless it
	 * matches their widget.
	 */
	private int mType;
	
	private String mSwitchOn;
	private String mSwitchOff;
	
	/**
	 * Header is empty, the null summary keeps the summary hidden, and line style BOTTOM hides the
	 * divider.
	 */
	public SettingItemView(Context context, int type){
		this(context, type, 0, "",  null, SettingItemView.BOTTOM);
	}

	public SettingItemView(Context context, int type, int icon,
			String header, String summary,int lineStyle) {
		super(context);

		mContext = context;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout's views as children, which the
		// findViewById calls below depend on.
		mInflater.inflate(R.layout.setting_item, this);

		mNext = (ImageView) findViewById(R.id.more_item_next);
		mHeader = (TextView) findViewById(R.id.more_item_header);
		mSummary = (TextView) findViewById(R.id.more_item_summary);
		mTextTip = (TextView) findViewById(R.id.more_item_text);
		mSwitch = (CheckBox) findViewById(R.id.more_item_switch);
		mRadio = (RadioButton) findViewById(R.id.more_item_radio);
		
		mSubHeader = (TextView) findViewById(R.id.more_item_subhead);
		mSubTip = (TextView) findViewById(R.id.more_item_subtip);

		// TOP and MIDDLE both set the list_style_top background and show the divider; BOTTOM keeps
		// that background but hides the divider; values 5 and 6 clear the background, 5 showing
		// the divider and 6 hiding it; any other value, such as 4, keeps what the layout declares.
		if (lineStyle == TOP) {
			findViewById(R.id.more_item_par).setBackgroundResource(R.drawable.list_style_top);
			findViewById(R.id.more_item_line).setVisibility(View.VISIBLE);
		}else if (lineStyle == MIDDLE) {
			findViewById(R.id.more_item_par).setBackgroundResource(R.drawable.list_style_top);
			findViewById(R.id.more_item_line).setVisibility(View.VISIBLE);
		} else if (lineStyle == BOTTOM) {
			findViewById(R.id.more_item_par).setBackgroundResource(R.drawable.list_style_top);
			findViewById(R.id.more_item_line).setVisibility(View.INVISIBLE);
		} else if (lineStyle == ITEM_TYPE) {
			findViewById(R.id.more_item_par).setBackgroundResource(0);
			findViewById(R.id.more_item_line).setVisibility(View.VISIBLE);
		} else if (lineStyle == TRANSPENT_BOTTOM) {
			findViewById(R.id.more_item_par).setBackgroundResource(0);
			findViewById(R.id.more_item_line).setVisibility(View.INVISIBLE);
		}

		mType = type;

		// Every optional piece is hidden first, so at most one right-hand widget shows, chosen by
		// type; a type matching none of the branches leaves only the header and summary.
		mNext.setVisibility(View.GONE);
		mSummary.setVisibility(View.GONE);
		mTextTip.setVisibility(View.GONE);
		mSwitch.setVisibility(View.GONE);
		mRadio.setVisibility(View.GONE);
		mSubHeader.setVisibility(View.GONE);
		mSubTip.setVisibility(View.GONE);

		if (type == NEXT_TYPE){
			mNext.setVisibility(View.VISIBLE);
		} else if (type == SWITCH_TYPE){
			mSwitch.setVisibility(View.VISIBLE);
		} else if (type == TEXT_TYPE){
			mTextTip.setVisibility(View.VISIBLE);
		} else if (type == RADIO_TYPE) {
			mRadio.setVisibility(View.VISIBLE);
		} else if (type == ITEM_TYPE){
			;
		} else if (type == NONE_TYPE) {
			// INVISIBLE, not GONE: the row is not drawn but still takes its space in the layout.
			setVisibility(View.INVISIBLE);
		}

		if (mIcon != null){
		}

		mHeader.setText(header);
		// setSummary shows the summary line only when the text is not null.
		setSummary(summary);
	}

	public SettingItemView(Context context, int type, String header, int lineStyle){
		this(context, type, 0, header, null, lineStyle);
	}
	
	public SettingItemView(Context context, int type,
			String header, String summary){
		this(context, type, 0, header, summary, SettingItemView.MIDDLE);
	}
	
	public SettingItemView(Context context, int type,
			String header, String summary, int lineStyle){
		this(context, type, 0, header, summary, lineStyle);
	}
	
	public SettingItemView(Context context, int type, String header){
		this(context, type, 0, header, null, SettingItemView.MIDDLE);
	}
	
	public boolean isRadioChecked(){
		return mRadio.isChecked();
	}

	public SettingItemView setItemOnClickListener(View.OnClickListener listener){
		setOnClickListener(listener);
		return this;
	}

	/**
	 * This replaces any click listener set before, including one from setItemOnClickListener,
	 * since a View holds only one.
	 */
	public SettingItemView setOnClickIntent(Intent activityIntent){
		mActivityIntent = activityIntent;
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContext.startActivity(mActivityIntent);
			}
		});
		return this;
	}

	/**
	 * Has no effect unless the row was built with RADIO_TYPE.
	 */
	public SettingItemView setRadioChecked(boolean checked){
		if (mType == SettingItemView.RADIO_TYPE)
			mRadio.setChecked(checked);
		return this;
	}
	
	/**
	 * 设置左下方小字
	 * */
	public SettingItemView setSubHeadTip(String str){
		mSubHeader.setText(str);
		mSubHeader.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Shows the sub tip whatever the type, undoing the GONE the constructor set for every row.
	 */
	public SettingItemView setSubTextTip(String str){
		mSubTip.setText(str);
		mSubTip.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * A null summary hides the line with GONE so the row shrinks; any non-null text, even an empty
	 * one, shows it.
	 */
	public SettingItemView setSummary(String summary){
		if (summary != null){
			mSummary.setVisibility(View.VISIBLE);
			mSummary.setText(summary);
		} else {
			mSummary.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * Only SWITCH_TYPE rows react. The initial state is set before the CheckBox listener is
	 * attached, so on the first call it does not reach the callback; on a later call the earlier
	 * CheckBox listener is still attached and forwards that change to the new callback.
	 */
	public SettingItemView setSwitch(String switchOn, String switchOff,
			boolean initial, onCheckedChangeListener listener){
		if (mType == SettingItemView.SWITCH_TYPE){
			this.switchChangeListener = listener;
			mSwitch.setChecked(initial);
			mSwitchOn = switchOn;
			mSwitchOff = switchOff;
			mSwitch.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (switchChangeListener != null) {
						switchChangeListener.onChange(isChecked);
					}
				}
			});
		}
		return this;
	}

	/**
	 * Ignored unless the row was built with TEXT_TYPE, the only type whose text tip is made
	 * visible.
	 */
	public SettingItemView setTextTip(String textTip){
		if (mType == SettingItemView.TEXT_TYPE)
			mTextTip.setText(textTip);
		return this;
	}

	public interface onCheckedChangeListener {
		/**
		 * 开关状态改变监听方法
		 * */
		public void onChange(boolean isChecked);
	}
}
