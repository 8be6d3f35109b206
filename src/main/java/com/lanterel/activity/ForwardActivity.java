/*
 * Shows a dialog-style screen that either forwards or comments on a post. The "type" extra picks
 * forward or comment, and the "fromhot" extra decides whether the post arrives as a Dynamic or a
 * HotPost. Submit sends the matching UploadUtils request with the handler. The handler parses the
 * server's JSON reply, sets the static whichF and detail_status fields for other screens to read
 * when the status is "2", and then closes the activity. A text watcher keeps a character counter
 * updated while the user types.
 */
package com.lanterel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.model.Dynamic;
import com.lanterel.model.HotPost;
import com.lanterel.utils.Constants;
import com.lanterel.utils.UploadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.daydaycar.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardActivity extends Activity {

	private AutoCompleteTextView content_view;
	private Dynamic data;
	private  HotPost hotdata;
	private String type;// 转发or评论类型
	private String myid;
	/**
	 * Static so it outlives this activity; it is copied from the "which" extra only when a submit
	 * succeeds.
	 */
	public static String whichF;
	/**
	 * Reset to empty on every onCreate and set to "ok" only on a status "2" reply, so readers can
	 * tell whether the latest opening of this screen succeeded.
	 */
	public static String detail_status;
	private TextView textnumb;
	/**
	 * Chooses whether onCreate and submit read hotdata or data; only the chosen one is filled from
	 * the extras.
	 */
	private boolean fromhot = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitcomment_dialog);
		detail_status = "";

		TextView title = (TextView) findViewById(R.id.submitcom_title);
		textnumb = (TextView)findViewById(R.id.turn_send_incount);
		content_view = (AutoCompleteTextView) findViewById(R.id.submitcom_content);
		content_view.addTextChangedListener(new TextChanged());
        fromhot = false;
		// Both branches read the same "mainadapter" extra but cast it to different classes, so the
		// caller must send a HotPost with "fromhot" and a Dynamic without it, or the cast fails.
		if ("fromhot".equals(getIntent().getStringExtra("fromhot"))) {
			   fromhot = true;
			   hotdata = (HotPost) getIntent().getExtras().getSerializable(
					"mainadapter");
		} else {
			// 获取动态数据
			data = (Dynamic) getIntent().getExtras().getSerializable(
					"mainadapter");
		}
		type = getIntent().getStringExtra("type");
		myid = getIntent().getStringExtra("myid");
		// 转发 or 评论
		if ("turn".equals(type)) {
			// Only forwarding shows a preview of the original item's avatar, nickname and content.
			findViewById(R.id.turn_send_layout).setVisibility(View.VISIBLE);
			title.setText("转发");
			ImageView turn_send_headicon = (ImageView) findViewById(R.id.turn_send_headicon);
			TextView turn_send_nickname = (TextView) findViewById(R.id.turn_send_nickname);
			TextView turn_send_content = (TextView) findViewById(R.id.turn_send_content);
			if( !fromhot){
			ImageLoader.getInstance().displayImage(Constants.getImg_Path(data.getCodepath()),turn_send_headicon);
			turn_send_nickname.setText(data.getNickname());
			turn_send_content.setText(data.getContent()+"");
			}else{
				ImageLoader.getInstance().displayImage(Constants.getImg_Path(hotdata.getCodepath()),turn_send_headicon);
				turn_send_nickname.setText(hotdata.getNickname());
				turn_send_content.setText(hotdata.getContent()+"");
			}

		} else {
			// Any type other than "turn", including a missing one, is treated as a comment.
			findViewById(R.id.turn_send_layout).setVisibility(View.GONE);
			title.setText("评论");
		}

		findViewById(R.id.submitcom_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.submitcom_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Read at click time, so the request carries whatever text is in the field
						// when submit is pressed.
						String content = content_view.getText().toString();
						if( !fromhot){
						if ("turn".equals(type)) {
							String url = "http://app1.server.example:11090/TianTianCar/ofForwardController/addForward";
							System.out.println("==============11z" + "转数据:" + "myid="
									+ myid + "UserId:" + data.getUserId()
									+ " Fromdynamicid:"
									+ data.getFromdynamicid() + " getId:"
									+ data.getId() + " Soucedynamicid:"
									+ data.getSoucedynamicid()
									+ " IsPost:" + data.getIsPost() + " content:"
									+ content);
							// With isPost equal to "1", the request passes along the item's stored
							// from-dynamic id, source user id and source dynamic id instead of its
							// own id.
							if ("1".equals(data.getIsPost())) {
								UploadUtils.doTurnRequest(url, myid,
										data.getUserId(), ""
												+ data.getFromdynamicid(),
										"" + data.getSouceuserid(), ""
												+ data.getSoucedynamicid(), ""
												+ data.getIsPost(), ""
												+ content, handler);
							} else {
								// isPost不为1时,来源动态id和源id都使用getId()
								UploadUtils.doTurnRequest(url, myid, data
										.getUserId(), "" + data.getId(),
										data.getUserId(), "" + data.getId(),
										"" + data.getIsPost(), "" + content,
										handler);
							}

						} else {
							// 评论数据提交
							String url = "http://app1.server.example:11090/TianTianCar/ofCommentController/submitComment";
							// The comment targets the item by getId, and the reply comes back
							// through handler, whose case 9 is labelled as the comment result.
							UploadUtils.doSubmitComment(url,
									data.getIsPost(), myid, "0", ""
											+ data.getId(), content, handler);
						}
					  }else{
					// Same forward and comment flow as the branch above, but every value is read
					// from hotdata.
					if ("turn".equals(type)) {
						String url = "http://app1.server.example:11090/TianTianCar/ofForwardController/addForward";
						System.out.println("==============11z" + "转数据:" + "myid="
								+ myid + "UserId:" + hotdata.getUserId()
								+ " Fromdynamicid:"
								+ hotdata.getFromdynamicid() + " getId:"
								+ hotdata.getId() + " Soucedynamicid:"
								+ hotdata.getSoucedynamicid()
								+ " IsPost:" + hotdata.getIsPost() + " content:"
								+ content);
						if ("1".equals(hotdata.getIsPost())) {
							UploadUtils.doTurnRequest(url, myid,
									hotdata.getUserId(), ""
											+ hotdata.getFromdynamicid(),
									"" + hotdata.getSouceuserid(), ""
											+ hotdata.getSoucedynamicid(), ""
											+ hotdata.getIsPost(), ""
											+ content, handler);
						} else {
							// isPost不为1时,来源动态id和源id都使用getId()
							UploadUtils.doTurnRequest(url, myid, hotdata
									.getUserId(), "" + hotdata.getId(),
									hotdata.getUserId(), "" + hotdata.getId(),
									"" + hotdata.getIsPost(), "" + content,
									handler);
						}

					} else {
						// 评论数据提交
						String url = "http://app1.server.example:11090/TianTianCar/ofCommentController/submitComment";
						UploadUtils.doSubmitComment(url,
								hotdata.getIsPost(), myid, "0", ""
										+ hotdata.getId(), content, handler);
					}
					  }
					}
				});}

		// 转发/评论返回
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Cases 8 and 9 differ only in the order of the toast and the flag updates; any
				// other what value is ignored and leaves the screen open.
				switch (msg.what) {
				case 8:
					// 转发
					String turn_json = msg.obj.toString();
					if (turn_json != null) {
						JSONObject obj;
						try {
							obj = new JSONObject(turn_json);
							// Only status "2" counts as success; any other status, or a JSON parse
							// error, still closes the screen but shows no toast and leaves the
							// static fields unchanged.
							if ("2".equals(obj.optString("status"))) {
								whichF = getIntent().getStringExtra("which");
								detail_status = "ok";
								Toast.makeText(ForwardActivity.this, "提交成功", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					finish();
					break;
				case 9:
					// 评论
					String comment_json = msg.obj.toString();
					if (comment_json != null) {
						JSONObject obj;
						try {
							obj = new JSONObject(comment_json);
							if ("2".equals(obj.optString("status"))) {
								Toast.makeText(ForwardActivity.this, "提交成功", Toast.LENGTH_SHORT)
										.show();
								whichF = getIntent().getStringExtra("which");
								detail_status = "ok";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					finish();
					break;
				}
			}
		};
		
		
/**
 * An inner class, not a static one, so it can reach the outer activity's textnumb field.
 */
class TextChanged implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int lent = s.length();
			// Typing "hello" makes the counter read "5/200"; the limit of 200 appears only as text
			// in this counter.
			textnumb.setText(lent+"/200");
			}
}
}
