/*
 * Shows the CET6 mock papers as a grid with lock icons, and sends taps on papers and buttons into
 * the paper, payment, activation or login flows. Paper data lives in the PaperManager singleton:
 * onResume starts a refresh of package 6, and its callback calls notifyDataSetChanged, which
 * redraws the grid and updates the button visibility. The adapter keeps no list of its own and
 * reads the manager's local list on every call. A tap on a paper stores the chosen PaperPojo in
 * PaperManager.selectPaperPojo before any dialog or PaperActivity starts.
 */
package com.jaldania.cet46.fragment;

import android.content.Intent;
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
import com.jaldania.cet46.net.param.PackagePojo;
import com.jaldania.cet46.net.param.PackageQueryReply;
import com.jaldania.cet46.net.param.PaperPojo;
import com.jaldania.cet46.utils.SysInfo;
import com.jaldania.cet46.utils.Trace;
import com.jaldania.cet46.utils.UIUtils;
import com.jaldania.cet46.view.NoScrollGridView;

import java.util.List;

public class Cet6Fragment extends BaseFragment {
	private static final String TAG = "Cet6Fragment";

	private NoScrollGridView gv_paper;
	private GridAdapter gridAdapter;
	private Button bt_active_verify;
	/**
	 * Disabled while a package query is in flight and re-enabled in its callback, so a second tap
	 * cannot start another query before the reply arrives.
	 */
	Button bt_pay;

	/**
	 * Created in iniView and shared by the package query and updatePaperList, which each show it
	 * and dismiss it in their callbacks.
	 */
	DialogWaiting dialogWaiting;

	/**
	 * Must run before initData, which attaches the adapter to the gv_paper found here.
	 */
	private void iniView(View view) {
		gv_paper = (NoScrollGridView) view.findViewById(R.id.gv_paper);
		bt_pay = (Button) view.findViewById(R.id.bt_pay);
		bt_active_verify = (Button) view.findViewById(R.id.bt_active_verify);
		dialogWaiting = new DialogWaiting(getActivity());

		gv_paper.setOnItemClickListener(onItemClickListener);
		bt_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This event is recorded on every tap, before the login check.
				b_2.a(BaseApplication.getContext(), Constants.EVENT_PAY_ENTER_ALL);
				if (AccountManager.getInstance().isOnLine()) {
					showPayPromptDialog();
				} else {
					showLoginPromptDialog();
				}
			}
		});
		bt_active_verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				b_2.a(BaseApplication.getContext(), Constants.EVENT_ACTIVATE_ENTER_ALL);
				if (!AccountManager.getInstance().isOnLine()) {
					showLoginPromptDialog();
				} else {
					// A second event is recorded only once the user is known to be online.
					b_2.a(BaseApplication.getContext(), Constants.EVENT_ACTIVATE_ENTER_VALID);
					Intent intent = new Intent(UIUtils.getContext(),
							VerifyActivity.class);
					intent.putExtra(Constants.PACKAGE_TYPE, Constants.PACKAGE_CET6);
					UIUtils.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected View createView() {
		// iniView has to bind the views and create the dialog before initData sets the adapter.
		View view = UIUtils.inflate(R.layout.fragment_cet6_paper);
		iniView(view);
		initData();
		return view;
	}

	private void initData() {
		gridAdapter = new GridAdapter();
		gv_paper.setAdapter(gridAdapter);
	}

	/**
	 * The OK button opens LoginActivity and closes the dialog. The cancel button has a null
	 * listener.
	 */
	final void showLoginPromptDialog() {
		final DialogPublic dp = new DialogPublic(getActivity(), "提示",
				"您还未登录，请登录之后再进行购买");
		dp.show();
		dp.setOKButtonTitle("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(),
						LoginActivity.class);
				UIUtils.startActivity(intent);
				dp.dismiss();
			}
		});
		dp.setCancelButtonTitle("再逛逛", null);
	}

	/**
	 * Used when there is no connection. OK opens system settings, and the paper is not started
	 * from this path.
	 */
	final void showNetworkPromptDialog() {
		final DialogPublic dp = new DialogPublic(getActivity(), "提示",
				"建议联网获得听力资料！");
		dp.show();
		dp.setCancelButtonTitle("先等等", null);
		dp.setOKButtonTitle("现在设置", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWifiSetting();
				dp.dismiss();
			}
		});
	}

	/**
	 * Used on a non-WIFI connection. The "continue" button still starts PaperActivity, relying on
	 * selectPaperPojo already being set by the tap handler.
	 */
	final void showWifiPromptDialog() {
		final DialogPublic dp = new DialogPublic(getActivity(), "提示",
				"答题可能产生流量费用。\n建议使用 WIFI 网络！");
		dp.show();
		dp.setCancelButtonTitle("继续答题", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UIUtils.getContext(),
						PaperActivity.class);
				UIUtils.startActivity(intent);
				dp.dismiss();
			}
		});
		dp.setOKButtonTitle("现在设置", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWifiSetting();
				dp.dismiss();
			}
		});
	}

	/**
	 * On confirm, this disables bt_pay, shows the waiting dialog and queries the CET6 packages. On
	 * success, the list is wrapped in a PackageQueryReply and passed to PayActivity as fastjson
	 * text under PACKAGE_INFO, along with the package type.
	 */
	final void showPayPromptDialog() {
		final DialogPublic dp = new DialogPublic(getActivity(), "注意",
				"确认购买六级全真模拟题？");
		dp.show();
		dp.setCancelButtonTitle("再逛逛", null);
		dp.setOKButtonTitle("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				b_2.a(BaseApplication.getContext(), Constants.EVENT_PAY_ENTER_VALID);
				bt_pay.setEnabled(false);
				dialogWaiting.show();
				PaymentManager.getInstance().getPackages(
						Constants.PACKAGE_CET6,
						new PaymentManager.OnPackageListListener() {

							@Override
							public void onResult(boolean success,
									List<PackagePojo> packages, String message) {
								dialogWaiting.dismiss();
								bt_pay.setEnabled(true);
								// On failure or a null list, the server message is shown as a
								// toast and nothing opens. The button has already been re-enabled
								// above.
								if (!success || packages == null) {
									UIUtils.showToastSafe(message);
									return;
								}

								PackageQueryReply reply = new PackageQueryReply();
								reply.setPackages(packages);
								String packageInfo = JSON.toJSONString(reply);

								Bundle bundle = new Bundle();
								bundle.putInt(Constants.PACKAGE_TYPE, Constants.PACKAGE_CET6);
								bundle.putString(Constants.PACKAGE_INFO, packageInfo);

								Intent intent = new Intent(UIUtils
										.getContext(), PayActivity.class);
								intent.putExtras(bundle);
								UIUtils.startActivity(intent);
							}
						});
				// The confirm dialog closes at once, without waiting for the reply. The waiting
				// dialog covers the query instead.
				dp.dismiss();
			}
		});

	}

	final void showWifiSetting() {
		// API 11 and later open the general settings screen. API 10 and below open wireless
		// settings.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Called with a null listener, and its return value is used as the current list.
			List<PaperPojo> paperList = PaperManager.getInstance()
					.getPaperList(6, null);
			// For example, position 3 needs at least 4 papers. Otherwise the list is treated as
			// stale and the user is asked to refresh.
			if (paperList == null || paperList.size() < position + 1) {
				UIUtils.showToastSafe("无效的试卷，请刷新！");
				return;
			}

			PaperPojo pojo = paperList.get(position);
			// Free or bought papers can be opened. Free ones also record a trial event.
			if (pojo.getIsFree() || pojo.getIsBuy() == Constants.PAPER_IS_BOUGHT) {
				if (pojo.getIsFree())
					b_2.a(BaseApplication.getContext(), Constants.EVENT_PAPER_TRY_FREE);
				PaperManager.getInstance().selectPaperPojo = pojo;
				// No network shows the network prompt, a non-WIFI network shows the data-cost
				// prompt, and only WIFI starts PaperActivity directly.
				if (!SysInfo.isNetworkConnected()) {
					showNetworkPromptDialog();
				} else if (!"WIFI".equals(SysInfo.getNetworkType())) {
					showWifiPromptDialog();
				} else {
					Intent intent = new Intent(UIUtils.getContext(),
							PaperActivity.class);
					UIUtils.startActivity(intent);
				}
			} else {
				// A locked paper leads to the pay prompt when online and to the login prompt
				// otherwise.
				if (AccountManager.getInstance().isOnLine())
					showPayPromptDialog();
				else
					showLoginPromptDialog();
			}
		}
	};

	/**
	 * Fetches the list asynchronously. On success the grid and buttons refresh, on failure the
	 * message is shown, and the waiting dialog is dismissed in both cases.
	 */
	private void updatePaperList() {
		dialogWaiting.show();
		PaperManager.getInstance().getPaperList(6,
				new PaperManager.OnResultListener() {

					@Override
					public void onResult(Boolean success, String message) {
						if (success) {
							notifyDataSetChanged();
						} else {
							UIUtils.showToastSafe(message);
						}
						dialogWaiting.dismiss();
					}
				});
	}

	/**
	 * Both the pay and activation buttons are hidden once isAllPaperBought(6) reports every paper
	 * bought.
	 */
	private void updatePayButton() {
		boolean bAllPaperBought = PaperManager.getInstance()
				.isAllPaperBought(6);
		if (bAllPaperBought) {
			bt_pay.setVisibility(View.GONE);
			bt_active_verify.setVisibility(View.GONE);
		} else {
			bt_pay.setVisibility(View.VISIBLE);
			bt_active_verify.setVisibility(View.VISIBLE);
		}
	}

	public void notifyDataSetChanged() {
		gridAdapter.notifyDataSetChanged();
		updatePayButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		Trace.d(TAG, "onResume - updatePaperList");
		// updatePayButton runs right away with the cached state, and again through
		// notifyDataSetChanged once the refresh succeeds.
		updatePaperList();
		updatePayButton();
	}

	/**
	 * Each call rereads getLocalPaperList(6), so the grid always reflects the manager's current
	 * data. A null list gives a count of 0.
	 */
	class GridAdapter extends BaseAdapter {

		GridAdapter() {
			super();
		}

		@Override
		public int getCount() {
			List<PaperPojo> localPaperList = PaperManager.getInstance().getLocalPaperList(6);
			return localPaperList != null ? localPaperList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data. The click handler finds the paper by position
			// in getPaperList instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// A new row is inflated only when there is no recycled view. Its child views are
			// cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = UIUtils.inflate(R.layout.grid_item_paper);
				viewHolder.iv_paper_icon = (ImageView) convertView
						.findViewById(R.id.iv_paper_icon);
				viewHolder.iv_paper_icon_lock = (ImageView) convertView
						.findViewById(R.id.iv_paper_icon_lock);
				viewHolder.tv_pager_text = (TextView) convertView
						.findViewById(R.id.tv_pager_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			List<PaperPojo> localPaperList = PaperManager.getInstance().getLocalPaperList(6);
			// Guards against the list shrinking between getCount and getView. For example, with 2
			// papers position 2 returns the recycled row unchanged.
			if (localPaperList == null || position >= localPaperList.size())
				return convertView;

			PaperPojo paperPojo = localPaperList.get(position);

			// Built on each call. Logos are cached both in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();

			String logoUrl = paperPojo.getLogo();
			ImageLoader.getInstance().displayImage(logoUrl,
					viewHolder.iv_paper_icon, options);
			viewHolder.tv_pager_text.setText(paperPojo.getTitle());
			// Same unlock rule as the tap handler: the lock icon hides for free or bought papers.
			if (paperPojo.getIsFree() || paperPojo.getIsBuy() == Constants.PAPER_IS_BOUGHT) {
				viewHolder.iv_paper_icon_lock.setVisibility(View.GONE);
			} else {
				viewHolder.iv_paper_icon_lock.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	class ViewHolder {
		ImageView iv_paper_icon;
		ImageView iv_paper_icon_lock;
		TextView tv_pager_text;
	}
}
