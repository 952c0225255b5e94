/*
 * Runs one exam paper in a ViewPager whose pages come from the shared PaperManager singleton.
 * Without a question number, initData loads the selected paper, trying the local cache first and
 * the network second behind a waiting dialog. With a question number, it jumps into pages already
 * prepared. A single MediaPlayer plays the current page's listening audio, and a page change keeps
 * it only while the audio source stays the same. In answer mode a right-hand button submits the
 * paper, which opens AnswerCardActivity and closes this screen.
 */
package com.jaldania.cet46.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;
import com.jaldania.cet46.bean.PageInfo;
import com.jaldania.cet46.dialog.AnswerCodeDialog;
import com.jaldania.cet46.dialog.DialogPublic;
import com.jaldania.cet46.dialog.DialogWaiting;
import com.jaldania.cet46.fragment.FragmentFactory;
import com.jaldania.cet46.manager.PaperManager;
import com.jaldania.cet46.net.param.PaperPojo;
import com.jaldania.cet46.utils.Trace;
import com.jaldania.cet46.utils.UIUtils;

/**
 * Shows PaperManager's pages in a pager. Without a "queNum" extra the selected paper is loaded and
 * answered; with one, the pages prepared for the analysis mode are shown from that question on.
 */
public class PaperActivity extends BackTitleActivity {

	private static final String TAG = "PaperActivity";

	private ViewPager vp_paper;
	private Button bt_paper_audio;
	private DialogWaiting dialogWaiting;
	/**
	 * Non-null only while an audio is loaded or playing. stopAudio releases it and sets it back to
	 * null, and the other audio methods test it for null to decide whether a player exists.
	 */
	private MediaPlayer mediaPlayer;
	private String playerAudio; // mediaPlayer 播放的听力

	/**
	 * Moves the pager to a list position; a position past the last page is ignored.
	 */
	public void changePage2Position(int position) {
		// The bounds come from PaperManager's pageInfos, the same list the adapter's getCount
		// reads. A negative position is rejected too.
		if (position >= 0 && position < PaperManager.getInstance().pageInfos.size()) {
			vp_paper.setCurrentItem(position);
		}
	}

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.activity_paper);
		// Created once, so the network load and any later use share one dialog instance.
		dialogWaiting = new DialogWaiting(this);
	}

	@Override
	protected void initView() {
		super.initView();
		PaperPojo paperPojo = PaperManager.getInstance().selectPaperPojo;
		// With no selected paper the title falls back to a fixed text. initData then closes the
		// screen.
		setTitle(paperPojo == null ? "未知试卷" : paperPojo.getTitle());

		vp_paper = (ViewPager) findViewById(R.id.vp_paper);
		bt_paper_audio = (Button) findViewById(R.id.bt_paper_audio);
		bt_paper_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playOrPauseAudio();
			}
		});

		setHintCustomTextView(R.color.title_bar, Color.WHITE, 16, "答题卡", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AnswerCodeDialog(PaperActivity.this).show();
			}
		});

		// The submit action exists only in answer mode; in other modes no listener is set on the
		// right-hand layout here.
		if (PaperManager.paperModel == PaperManager.PAPER_MODEL_ANSWER) {
			setCustomTextView(Color.WHITE, "交卷", true);
			findViewById(R.id.hint_right_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitPaper();
				}
			});
		}

		// Every page change re-checks whether the audio button is shown and whether the running
		// audio may continue.
		vp_paper.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showAudio(position);
			}
		});
	}

	@Override
	protected void initData() {
		// A queNum extra of 0 is handled exactly like a missing extra and starts a normal paper
		// load.
		int queNum = getIntent().getIntExtra("queNum", 0);
		if (queNum != 0) {
			// 解析模式，页面已由答题卡准备好
			showPages(PaperManager.getInstance().changeQueNum2ListNum(queNum));
			return;
		}

		PaperManager.getInstance().clearPaperData();
		PaperPojo paperPojo = PaperManager.getInstance().selectPaperPojo;
		if (paperPojo == null) {
			UIUtils.showToastSafe("无效的试卷，请刷新！");
			finish();
			return;
		}

		// A cache hit shows the pages without a dialog or a request; only a miss reaches the
		// network call below.
		if (PaperManager.getInstance().getPaperContentFromLocal(paperPojo.getId())) {
			Trace.d(TAG, "paper " + paperPojo.getId() + " from local cache");
			showPages(0);
			return;
		}

		dialogWaiting.show();
		PaperManager.getInstance().getPaperContent(paperPojo.getId(), new PaperManager.OnResultListener() {
			@Override
			public void onResult(Boolean result, String message) {
				// The dialog is dismissed before either outcome. A failed load shows the message
				// and closes the screen, since there are no pages to show.
				dialogWaiting.dismiss();
				if (result) {
					showPages(0);
				} else {
					UIUtils.showToastSafe(message);
					finish();
				}
			}
		});
	}

	/**
	 * A new adapter is set on each call, and getCount reads pageInfos live. showAudio is called
	 * directly so the audio button matches the page opened here even if no page-change event fires
	 * for it.
	 */
	final void showPages(int position) {
		vp_paper.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// This position parameter shadows the outer one; it is the index of the page the
				// pager asks for.
				return FragmentFactory.createFragment(position);
			}

			@Override
			public int getCount() {
				return PaperManager.getInstance().pageInfos.size();
			}
		});
		vp_paper.setCurrentItem(position);
		showAudio(position);
	}

	// 交卷，有未答的题目时先提示
	final void submitPaper() {
		// With every question answered, the paper goes straight to the answer card without a
		// prompt.
		if (PaperManager.getInstance().isFinishAnswer()) {
			showAnswerCard();
			return;
		}
		// Otherwise a confirm dialog lets the user keep answering or submit anyway; only the
		// submit button moves on to the answer card.
		final DialogPublic dp = new DialogPublic(this, "提示", "还有题目未作答，确定交卷吗？");
		dp.show();
		dp.setCancelButtonTitle("继续答题", null);
		dp.setOKButtonTitle("交卷", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dp.dismiss();
				showAnswerCard();
			}
		});
	}

	final void showAnswerCard() {
		startActivity(new Intent(this, AnswerCardActivity.class));
		// The paper screen closes once the answer card is started, so going back from the card
		// does not return here.
		finish();
	}

	// 同一段听力的题目之间翻页时，听力继续
	final void showAudio(int position) {
		PageInfo pageInfo = PaperManager.getInstance().getPosPageInfo(position);
		// The button shows only for a page that exists and has audio.
		bt_paper_audio.setVisibility(pageInfo != null && pageInfo.getAudio() != null ? View.VISIBLE : View.GONE);
		// The player is kept when the new page's audio equals the one it was built from, for
		// example two questions on one recording. Any other page releases it and resets the label.
		if (mediaPlayer != null && pageInfo != null && playerAudio.equals(pageInfo.getAudio())) {
			return;
		}
		stopAudio();
		bt_paper_audio.setText("播放听力");
	}

	/**
	 * There are three cases. An existing player toggles between pause and start. With no player, a
	 * new one is built for the current page's audio. A page without audio does nothing.
	 */
	final void playOrPauseAudio() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				bt_paper_audio.setText("继续播放");
			} else {
				mediaPlayer.start();
				bt_paper_audio.setText("暂停");
			}
			return;
		}
		PageInfo pageInfo = PaperManager.getInstance().getPosPageInfo(vp_paper.getCurrentItem());
		if (pageInfo == null || pageInfo.getAudio() == null) {
			return;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(pageInfo.getAudio());
			// playerAudio is recorded only after setDataSource succeeds, so a non-null player
			// always has a matching source string.
			playerAudio = pageInfo.getAudio();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// When the audio ends the player is released, so the next tap loads it again
					// from the start.
					stopAudio();
					bt_paper_audio.setText("播放听力");
				}
			});
			// prepareAsync returns at once. The label changes before playback begins, and the
			// prepared listener starts playback later.
			mediaPlayer.prepareAsync();
			bt_paper_audio.setText("暂停");
		} catch (Exception e) {
			// Any failure while building the player releases it, so the next tap starts from
			// scratch.
			Trace.e(e, TAG, "play audio failed");
			stopAudio();
			UIUtils.showToastSafe("听力播放失败");
		}
	}

	final void stopAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The player is released before the activity is destroyed, so audio does not go on playing
		// after the screen closes.
		stopAudio();
		super.onDestroy();
	}
}
