/*
 * Shows the level-4 papers held by PaperManager as a grid, with a lock icon on each paper that is
 * neither free nor bought, and sends a tap either to PaperActivity or to a login or purchase
 * prompt. onResume asks PaperManager to refresh list 4, and its callback redraws the grid and the
 * button row. The grid adapter and the tap handler both reread PaperManager's list on every call,
 * so they follow its current contents. The pay and activate buttons ask for login first, then open
 * the purchase flow or VerifyActivity for package type PACKAGE_CET4.
 */
package com.jaldania.cet46.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d.a.b_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldania.cet46.Constants;
import com.jaldania.cet46.R;
import com.jaldania.cet46.activity.LoginActivity;
import com.jaldania.cet46.activity.PayActivity;
import com.jaldania.cet46.activity.PaperActivity;
import com.jaldania.cet46.activity.VerifyActivity;
import com.jaldania.cet46.base.BaseApplication;
import com.jaldania.cet46.dialog.DialogPublic;
import com.jaldania.cet46.dialog.DialogWaiting;
import com.jaldania.cet46.manager.AccountManager;
import com.jaldania.cet46.manager.PaperManager;
import com.jaldania.cet46.manager.PaymentManager;
import com.jaldania.cet46.manager.PaymentManager.OnPackageListListener;
import com.jaldania.cet46.net.param.PackagePojo;
import com.jaldania.cet46.net.param.PackageQueryReply;
import com.jaldania.cet46.net.param.PaperPojo;
import com.jaldania.cet46.utils.SysInfo;
import com.jaldania.cet46.utils.Trace;
import com.jaldania.cet46.utils.UIUtils;
import com.jaldania.cet46.view.NoScrollGridView;

import java.util.List;

public class Cet4Fragment extends BaseFragment
{
	private static final String TAG = "Cet4Fragment";
	
	private NoScrollGridView	gv_paper;
	private GridAdapter			gridAdapter;
	Button						bt_pay;
	private Button				bt_active_verify;
	DialogWaiting				dialogWaiting;
	
	/**
	 * Resolves a tapped cell by its position in PaperManager's level-4 list. A free or bought
	 * paper is opened, with a Wi-Fi warning on other networks and a settings prompt when offline.
	 * A locked paper leads to the purchase prompt, or to the login prompt when the account is
	 * offline.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
																{
																	
																	@Override
																	public void onItemClick(AdapterView<?> parent, View view, int position,
																			long id)
																	{
																		Trace.d(TAG, "onItemClickListener.onItemClick, view " + view);
																		// A null listener is passed here, so the list
																		// returned now is used directly, without waiting for
																		// any refresh.
																		List<PaperPojo> paperPojoList = PaperManager.getInstance().getPaperList(
																				4, null);
																		// Guards against a list that shrank after the grid
																		// was drawn: with 3 papers, a tap at position 3
																		// fails 3 >= 4 and shows the invalid-paper toast.
																		if (paperPojoList != null && paperPojoList.size() >= position + 1)
																		{
																			PaperPojo paperPojo = paperPojoList.get(position);
																			// Uses the same open/locked rule as the lock icon in
																			// GridAdapter.getView, so an unlocked cell is always
																			// one that opens here.
																			if (paperPojo.getIsFree() || paperPojo.getIsBuy() == Constants.PAPER_IS_BOUGHT)
																			{
																				if (paperPojo.getIsFree())
																				{
																					b_2.a(BaseApplication.getContext(), Constants.EVENT_PAPER_TRY_FREE);
																				}
																				
																				// Stored before any branch, so PaperActivity can be
																				// started at once or later from the Wi-Fi dialog's
																				// continue button.
																				PaperManager.getInstance().selectPaperPojo = paperPojo;
																				if (SysInfo.isNetworkConnected())
																				{
																					String networkType = SysInfo.getNetworkType();
																					if ("WIFI".equals(networkType))
																					{
																						UIUtils.startActivity(new Intent(UIUtils
																								.getContext(), PaperActivity.class));
																					}
																					else
																					{// not wifi
																						showWifiPromptDialog();
																					}
																				}
																				else
																				{// no network
																					showNetworkPromptDialog();
																				}
																			}
																			else
																			{// need buy
																				if (AccountManager.getInstance().isOnLine())
																				{
																					showPayPromptDialog();
																				}
																				else
																				{// not login
																					showLoginPromptDialog();
																				}
																			}
																		}
																		else
																		{
																			UIUtils.showToastSafe("无效的试卷，请刷新！");
																		}
																	}
																};
	
	/**
	 * Must run before initData, which attaches the adapter to gv_paper, and before onResume, which
	 * shows dialogWaiting.
	 */
	private void iniView(View v)
	{
		gv_paper = (NoScrollGridView)v.findViewById(R.id.gv_paper);
		bt_pay = (Button)v.findViewById(R.id.bt_pay);
		bt_active_verify = (Button)v.findViewById(R.id.bt_active_verify);
		dialogWaiting = new DialogWaiting(getActivity());
		gv_paper.setOnItemClickListener(onItemClickListener);
		// Both the pay button and the activate button require an online account; when logged out,
		// each shows the same login prompt.
		bt_pay.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				b_2.a(BaseApplication.getContext(), Constants.EVENT_PAY_ENTER_ALL);
				if (AccountManager.getInstance().isOnLine())
				{
					showPayPromptDialog();
				}
				else
				{// not login
					showLoginPromptDialog();
				}
			}
		});
		
		bt_active_verify.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				b_2.a(BaseApplication.getContext(), Constants.EVENT_ACTIVATE_ENTER_ALL);
				if (AccountManager.getInstance().isOnLine())
				{
					b_2.a(BaseApplication.getContext(), Constants.EVENT_ACTIVATE_ENTER_VALID);
					UIUtils.startActivity(new Intent(UIUtils.getContext(), VerifyActivity.class).putExtra(Constants.PACKAGE_TYPE,
							Constants.PACKAGE_CET4));
					
				}
				else
				{// not login
					showLoginPromptDialog();
				}
			}
		});
	}
	
	private void initData()
	{
		gridAdapter = new GridAdapter(this);
		gv_paper.setAdapter(gridAdapter);
		
	}
	
	@Override
	protected View createView()
	{
		View v = UIUtils.inflate(R.layout.cet4_content_pager);
		iniView(v);
		initData();
		return v;
	}
	
	/**
	 * Redraws the cells from PaperManager's current list and recomputes the button visibility;
	 * gridAdapter is null until createView has run.
	 */
	public void notifyDataSetChanged()
	{
		gridAdapter.notifyDataSetChanged();
		updatePayButton();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Trace.d(TAG, "onResume - updatePaperList");
		updatePaperList();
		// Applies the cached bought state at once; updatePaperList's callback applies it again
		// once the refreshed list arrives.
		updatePayButton();
	}
	
	private void updatePaperList()
	{
		// The waiting dialog is dismissed in the callback whether the refresh succeeds or fails;
		// on failure the server message is shown as a toast.
		dialogWaiting.show();
		PaperManager.getInstance().getPaperList(4, new PaperManager.OnResultListener()
		{
			
			@Override
			public void onResult(Boolean success, String msg)
			{
				if (success)
				{
					notifyDataSetChanged();
				}
				else
				{
					UIUtils.showToastSafe(msg);
				}
				dialogWaiting.dismiss();
			}
		});
	}
	
	private void updatePayButton()
	{
		// When every level-4 paper is bought, both the pay and activate buttons are hidden; if any
		// paper is still locked, both are shown.
		boolean isAllPaperBought = PaperManager.getInstance().isAllPaperBought(4);
		bt_pay.setVisibility(isAllPaperBought ? View.GONE : View.VISIBLE);
		
		bt_active_verify.setVisibility(isAllPaperBought ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Holds no list of its own, and the tap handler does not use getItem or getItemId; each call
	 * reads PaperManager's local level-4 list, and a null list counts as zero cells.
	 */
	class GridAdapter extends BaseAdapter
	{
		Cet4Fragment	fragment;
		
		public GridAdapter(Cet4Fragment fragment)
		{
			this.fragment = fragment;
		}
		
		@Override
		public int getCount()
		{
			List<PaperPojo> paperPojoList = PaperManager.getInstance().getLocalPaperList(4);
			return paperPojoList != null ? paperPojoList.size() : 0;
		}
		
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Cell views are reused: the ViewHolder stored in the view's tag keeps the child
			// lookups from being repeated on recycled cells.
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new ViewHolder(fragment);
				convertView = UIUtils.inflate(R.layout.cet4_paper_grid_pager_item);
				viewHolder.iv_paper_icon = (ImageView)convertView.findViewById(R.id.iv_paper_icon);
				viewHolder.iv_paper_icon_lock = (ImageView)convertView.findViewById(R.id.iv_paper_icon_lock);
				viewHolder.tv_pager_text = (TextView)convertView.findViewById(R.id.tv_paper_text);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			List<PaperPojo> paperPojoList = PaperManager.getInstance().getLocalPaperList(4);
			if (paperPojoList != null)
			{
				if (position < paperPojoList.size())
				{
					PaperPojo paperPojo = paperPojoList.get(position);
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
							.build();
					// Memory and disk caching keep paper logos from being downloaded again as the
					// grid redraws.
					ImageLoader.getInstance().displayImage(paperPojo.getLogo(), viewHolder.iv_paper_icon, options);
					viewHolder.tv_pager_text.setText(paperPojo.getTitle());
					// The lock icon is set in both branches, so a recycled cell never keeps the
					// lock state of the paper it showed before.
					if (paperPojo.getIsFree() || paperPojo.getIsBuy() == Constants.PAPER_IS_BOUGHT)
					{
						viewHolder.iv_paper_icon_lock.setVisibility(View.GONE);
					}
					else
					{
						viewHolder.iv_paper_icon_lock.setVisibility(View.VISIBLE);
					}
				}
			}
			return convertView;
		}
	}
	
	class ViewHolder
	{
		ImageView	iv_paper_icon;
		ImageView	iv_paper_icon_lock;
		TextView	tv_pager_text;
		
		Cet4Fragment	fragment;
		
		public ViewHolder(Cet4Fragment fragment)
		{
			this.fragment = fragment;
		}
	}
	
	/**
	 * Each prompt builds a fresh DialogPublic and sets its buttons after show(); a null listener
	 * is passed for a button that needs no action of its own.
	 */
	final void showLoginPromptDialog()
	{
		final DialogPublic dp = new DialogPublic(getActivity(), "提示", "您还未登录，请登录之后再进行购买");
		dp.show();
		dp.setOKButtonTitle("确定", new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				UIUtils.startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
				dp.dismiss();
			}
		});
		dp.setCancelButtonTitle("再逛逛", null);
	}
	
	final void showNetworkPromptDialog()
	{
		final DialogPublic dp = new DialogPublic(getActivity(), "提示", "建议联网获得听力资料！");
		dp.show();
		dp.setCancelButtonTitle("先等等", null);
		dp.setOKButtonTitle("现在设置", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showWifiSetting();
				dp.dismiss();
			}
		});
	}
	
	/**
	 * After confirmation, fetches the CET-4 packages and, on success, starts PayActivity with
	 * them.
	 */
	final void showPayPromptDialog()
	{
		final DialogPublic dp = new DialogPublic(getActivity(), "注意", "确认购买四级全真模拟题？");
		dp.show();
		dp.setCancelButtonTitle("再逛逛", null);
		dp.setOKButtonTitle("确定", new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				b_2.a(BaseApplication.getContext(), Constants.EVENT_PAY_ENTER_VALID);
				// Disabled until the package request answers, which keeps a second request from
				// starting from the pay button meanwhile; the callback enables it again on success
				// and on failure.
				bt_pay.setEnabled(false);
				dialogWaiting.show();
				
				PaymentManager.getInstance().getPackages(Constants.PACKAGE_CET4, new OnPackageListListener()
				{
					
					@Override
					public void onResult(boolean success, List<PackagePojo> packageList, String message)
					{
						dialogWaiting.dismiss();
						bt_pay.setEnabled(true);
						// A successful reply with a null list is handled like a failure and shows
						// the message as a toast.
						if (success && packageList != null)
						{
							PackageQueryReply packageQueryReply = new PackageQueryReply();
							packageQueryReply.setPackages(packageList);
							// The package list travels to PayActivity as a JSON string under
							// Constants.PACKAGE_INFO, next to package type 4.
							String data = JSON.toJSONString(packageQueryReply);
							Bundle bundle = new Bundle();
							bundle.putInt(Constants.PACKAGE_TYPE, Constants.PACKAGE_CET4);
							bundle.putString(Constants.PACKAGE_INFO, data);
							Intent _intent = new Intent(UIUtils.getContext(), PayActivity.class);
							_intent.putExtras(bundle);
							UIUtils.startActivity(_intent);
						}
						else
						{
							UIUtils.showToastSafe(message);
						}
					}
				});
				// The prompt closes as soon as the request starts; dialogWaiting covers the screen
				// until the callback runs.
				dp.dismiss();
				
			}
		});
	}
	
	final void showWifiPromptDialog()
	{
		final DialogPublic dp = new DialogPublic(getActivity(), "提示", "答题可能产生流量费用。\n建议使用 WIFI 网络！");
		dp.show();
		// Here the cancel button continues into the paper over the current network, relying on
		// selectPaperPojo set by the tap handler.
		dp.setCancelButtonTitle("继续答题", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UIUtils.startActivity(new Intent(UIUtils.getContext(), PaperActivity.class));
				dp.dismiss();
			}
		});
		dp.setOKButtonTitle("现在设置", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showWifiSetting();
				dp.dismiss();
			}
		});
	}
	
	final void showWifiSetting()
	{
		// Chooses by API level: on API 11 or later the general settings screen opens, and on API
		// 10 or earlier the wireless settings screen opens.
		if (Build.VERSION.SDK_INT > 10)
		{
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
		else
		{
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
