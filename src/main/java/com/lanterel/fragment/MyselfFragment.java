/*
 * Shows the signed-in user's profile page and lets them replace their avatar. Each onStart posts
 * the stored username and password, and the reply (code 2) fills in the name, sex icon, age,
 * constellation, signature, login time and avatar. onCreateView also loads the user's album into a
 * grid of up to six thumbnails through a Volley image loader backed by an LruCache. Tapping the
 * avatar runs a gallery pick, or a camera shot followed by a crop. Both write or read the shared
 * photoUri file, then post the image as Base64; the upload reply (code 1) triggers a fresh profile
 * request.
 */
package com.lanterel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanterel.activity.AlbumActivity;
import com.lanterel.activity.DisplayCircleBigImg;
import com.lanterel.activity.MainActivity;
import com.lanterel.activity.MyTrendsActivity;
import com.lanterel.activity.PersonDataActivity;
import com.lanterel.activity.SettingActivity;
import com.lanterel.adapter.AlbumOutAdapter;
import com.lanterel.model.Album;
import com.lanterel.model.LoginData;
import com.lanterel.model.UploadImage;
import com.lanterel.utils.Constants;
import com.lanterel.utils.FileUtils;
import com.lanterel.utils.UploadUtils;
import com.lanterel.view.ActionSheetDialog;
import com.lanterel.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.daydaycar.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyselfFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RoundImageView iconIv;
	private LinearLayout settingTv;
	private TextView modifyTv;
	private TextView nameTv;
	private ImageView sexIv;
	private TextView ageTv;
	private TextView constellationTv;
	private TextView signatureTv;
	private LinearLayout mydynamicTv;
	private TextView distanseTv;
	private TextView timeTv;
	private TextView seeImageTv;
	private GridView gridView;
	/**
	 * Created per view in onCreateView and stopped in onDestroyView; it carries the album request
	 * and every thumbnail request made by loader.
	 */
	private RequestQueue requestQueue;

	/**
	 * The "user_info" preferences; their "username" value keys the album query, the trends screen
	 * and every avatar upload.
	 */
	private SharedPreferences sf;

	private AlbumOutAdapter adapter;
	/**
	 * Holds at most the first six album entries, so the grid never shows more than six thumbnails.
	 */
	private ArrayList<Album> gridDatas;

	private ActionSheetDialog dialog;
	
	/**
	 * Full image paths of every album entry, in server order, passed whole to the big-image viewer
	 * so it can page past the six shown in the grid.
	 */
	private ArrayList<String> imagePaths = new ArrayList<>();
	private String status;
	/** 当前登陆的用户数据 **/
	private LoginData loginData;
	/** 上传照片后返回的数据 **/
	private UploadImage ui;
	private Bitmap bitmap;
	private StringBuffer sb;
	/*** json数据 **/
	private String response;

	/**
	 * Uri of the fixed upload.jpeg file set by doHandlerPhoto; the camera writes into it, the crop
	 * reads and rewrites it, and the crop result handler decodes it.
	 */
	private Uri photoUri;

	/**
	 * Sized in kilobytes by sizeOf, so Constants.MaxSize is read as a kilobyte budget.
	 */
	private LruCache<String, Bitmap> lruCache;

	private com.android.volley.toolbox.ImageLoader loader;

	/**
	 * Codes 1 and 2 are the numbers passed as the last argument of the avatar upload and profile
	 * doPost calls, so each reply is parsed into its matching model.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment has left its activity has nowhere to show.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				response = msg.obj.toString();
				ui = JSON.parseObject(response, UploadImage.class);
				status = ui.getStatus();
				// A status of "2" counts as a successful upload; any other value shows the failure
				// toast.
				if (status.equals("2")) {
					Toast.makeText(getActivity(), "图片上传成功", Toast.LENGTH_SHORT)
							.show();
					((MainActivity) getActivity()).initButton();
				} else {
					Toast.makeText(getActivity(), "图片上传失败!", Toast.LENGTH_SHORT)
							.show();
				}
				// Re-posts the profile request so the header, including the avatar path, reflects
				// the upload whatever its outcome.
				onStart();

				break;
			case 2:
				response = msg.obj.toString();
				loginData = JSON.parseObject(response, LoginData.class);
				nameTv.setText(loginData.getNickname());
				// Any sex value other than this one, including null, shows the boy1 icon.
				if ("女".equals(loginData.getSex())) {
					sexIv.setImageResource(R.drawable.girl1);
				} else {
					sexIv.setImageResource(R.drawable.boy1);
				}

				ageTv.setText(loginData.getAge() + "岁");
				constellationTv.setText(loginData.getConstellation());
				signatureTv.setText(loginData.getSignature());
				String time = Constants.getLoginTime(loginData.getLogintime());
				System.out.println("测试时间:" + loginData.getLogintime());
				timeTv.setText(time + "");
				ImageLoader.getInstance().displayImage(
						Constants.getImg_Path(loginData.getCodepath()), iconIv);

				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myself_fragment, container, false);
		// The queue and the preferences must exist before refreshData, which builds the image
		// loader on the queue and reads the username from sf.
		requestQueue = Volley.newRequestQueue(getActivity());
		sf = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		initView(view);
		refreshData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}

	@Override
	public void onStart() {
		// Runs on every start, so returning from the profile editor or settings screen reloads the
		// header.
		super.onStart();
		/** 获取当前登陆者的数据 **/
		try {
			JSONObject param = new JSONObject();
			param.put("USERNAME", sf.getString("username", ""));
			param.put("PASSWORD", sf.getString("password", ""));
			param.put("FLAG", "0");

			UploadUtils.doPost("http://server.example:11090/TianTianCar/ofUserController/loginUser", handler, param, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView(View view) {
		iconIv = (RoundImageView) view.findViewById(R.id.myself_IconId);
		settingTv = (LinearLayout) view.findViewById(R.id.myself_setTv);
		modifyTv = (TextView) view.findViewById(R.id.myself_modifyId);
		nameTv = (TextView) view.findViewById(R.id.myself_nameId);
		sexIv = (ImageView) view.findViewById(R.id.myself_SexId);
		ageTv = (TextView) view.findViewById(R.id.myself_AgeId);
		constellationTv = (TextView) view.findViewById(R.id.myself_XinzuoId);
		signatureTv = (TextView) view.findViewById(R.id.myself_signatureTv);
		mydynamicTv = (LinearLayout) view.findViewById(R.id.myself_trendTv);
		distanseTv = (TextView) view.findViewById(R.id.myself_DistanceId);
		timeTv = (TextView) view.findViewById(R.id.myself_timeId);
		seeImageTv = (TextView) view.findViewById(R.id.myself_seeImages);
		gridView = (GridView) view.findViewById(R.id.myself_gridView);
		gridView.setOnItemClickListener(this);
		iconIv.setOnClickListener(this);
		settingTv.setOnClickListener(this);
		modifyTv.setOnClickListener(this);
		mydynamicTv.setOnClickListener(this);
		seeImageTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps on the grid go to onItemClick instead; this switch routes only the five views
		// registered in initView.
		switch (v.getId()) {
		case R.id.myself_modifyId:
			Intent intent1 = new Intent(getActivity(), PersonDataActivity.class);
			intent1.putExtra("fromSetting", true);
			this.startActivity(intent1);
			break;
		case R.id.myself_IconId:
			dialog = new ActionSheetDialog(getActivity());
			// The two sheet items pass 0 and 1, which doHandlerPhoto reuses as the request codes
			// that onActivityResult switches on.
			dialog.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("从图库选择", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									doHandlerPhoto(0);
								}
							})
					.addSheetItem("拍照选择", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									doHandlerPhoto(1);
								}
							}).show();
			break;
		case R.id.myself_seeImages:
			Intent intent = new Intent(getActivity(), AlbumActivity.class);
			intent.putExtra("see_images", "个人相册");
			this.startActivity(intent);

			break;

		case R.id.myself_trendTv:
			Intent intent2 = new Intent(getActivity(), MyTrendsActivity.class);
			intent2.putExtra("username", sf.getString("username", ""));
			this.startActivity(intent2);
			break;
		case R.id.myself_setTv:
			this.startActivity(new Intent(getActivity(), SettingActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, camera or crop leaves the avatar as it is.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Code 0 is a gallery pick, uploaded at once. Code 1 is a camera shot, which is sent to
		// the crop screen. Code 2 is that crop's result, read back from photoUri and uploaded.
		switch (requestCode) {
		case 0:// 从图库选择
			Uri uri = data == null ? null : data.getData();
			if (uri != null && uri.toString().contains("content://")) {
				iconIv.setImageURI(data.getData());
				// The image view decodes the picked URI, and its bitmap is taken back out so the
				// uploaded Base64 is the same image now on screen.
				bitmap = ((BitmapDrawable) iconIv.getDrawable()).getBitmap();
				sb = new StringBuffer();
				sb.append(FileUtils.bitmapToBase64(bitmap));
				/** 上传头像 **/
				try {
					JSONObject param = new JSONObject();
					param.put(
							"userid",
							getActivity()
									.getSharedPreferences("user_info",
											Context.MODE_PRIVATE)
									.getString("username", null));
					param.put("IMAGE", sb.toString());
					UploadUtils.doPost("http://server.example:11090/TianTianCar/fileUploadImage/upload",
							handler, param, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Passes a result code of 0, which does not equal RESULT_OK, so the guard above
				// returns and the avatar stays unchanged.
				onActivityResult(1, 0, null);
			}

			break;
		case 1://拍照选择
			try {
				// The camera has already written its photo into photoUri, so the crop starts from
				// that file.
				cropImageUriByTakePhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				if (photoUri != null) {
					// The crop wrote its output to photoUri, because return-data is false; a null
					// decode skips both the preview and the upload.
					Bitmap bitmap = decodeUriAsBitmap(photoUri);
					if (bitmap != null) {
						iconIv.setImageBitmap(bitmap);
						sb = new StringBuffer();
						sb.append(FileUtils.bitmapToBase64(bitmap));
						/** 上传头像 **/
						JSONObject param = new JSONObject();
						param.put(
								"userid",
								getActivity()
										.getSharedPreferences("user_info",
												Context.MODE_PRIVATE)
										.getString("username", null));
						param.put("IMAGE", sb.toString());
						UploadUtils.doPost("http://server.example:11090/TianTianCar/fileUploadImage/upload",
								handler, param, 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/** 开始操作图片 **/
	private void doHandlerPhoto(int type) {
		try {
			// 保存裁剪后的图片文件
			File pictureFileDir = new File(
					Environment.getExternalStorageDirectory(),
					"daydaycar/images/icons");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			File picFile = new File(pictureFileDir, "upload.jpeg");
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);
			// 0 opens any app that returns an image via ACTION_GET_CONTENT; anything else opens
			// the camera with its output aimed at photoUri.
			if (type == 0) {
				Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
				photoIntent.setType("image/*");
				startActivityForResult(photoIntent, 0);
			} else {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 指定调用相机拍照后照片的储存路径
				startActivityForResult(cameraIntent, 1);
			}
		} catch (Exception e) {
			// A failure here, such as being unable to create the file, only logs and launches
			// nothing.
			Log.i("HandlerPicError", "处理图片出现错误");
		}
	}

	/**
	 * 拍照后进行裁剪
	 */
	private void cropImageUriByTakePhoto() {
		// Sent with request code 2, so its result arrives in the crop case of onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, 2);
	}

	/**
	 * 裁剪动作
	 * 
	 * @param intent
	 */
	private void setIntentParams(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 800);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("scale", true);
		// With no bitmap returned in the result intent, the cropped image is only available from
		// the EXTRA_OUTPUT file, photoUri.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * 拍摄后显示图片
	 * 
	 * @param uri
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// On an IOException the method returns null, which makes the caller skip the upload.
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// The grid shows the first six album entries in the same order as imagePaths, so a grid
		// position is also the right index into the full list.
		Intent intent = new Intent(getActivity(), DisplayCircleBigImg.class);
		intent.putStringArrayListExtra("imgpaths", imagePaths);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	private void refreshData() {

		lruCache = new LruCache<String, Bitmap>(Constants.MaxSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// The cost is in kilobytes and rounded down; for example a bitmap with 400 bytes
				// per row and 100 rows costs 40000 / 1024 = 39.
				return value.getRowBytes() * value.getHeight() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			}
		};

		// Volley checks this cache before fetching a thumbnail URL and stores each fetched bitmap
		// through putBitmap.
		loader = new com.android.volley.toolbox.ImageLoader(requestQueue,
				new com.android.volley.toolbox.ImageLoader.ImageCache() {

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				lruCache.put(url, bitmap);
			}

			@Override
			public Bitmap getBitmap(String url) {
				return lruCache.get(url);
			}
		});

		// Builds the album query for the stored username, with "0" as its second argument.
		String url = Constants.getAlbum(sf.getString("username", ""), "0");
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// The entries are read from the "body" array; any parse failure is
							// only printed, leaving the grid without an adapter.
							JSONArray array = response.getJSONArray("body");
							ArrayList<Album> datas = new ArrayList<>();
							datas.addAll(JSON.parseArray(array.toString(),
									Album.class));
							gridDatas = new ArrayList<Album>();
							// When the body is empty the grid keeps no adapter and imagePaths
							// keeps whatever it held before.
							if (datas.size() != 0) {
								for (int i = 0; i < datas.size(); i++) {
									if (i < 6) {
										gridDatas.add(datas.get(i));
									}
								}

								// Cleared before refilling so a repeat load does not append
								// duplicate paths.
								imagePaths.clear();
								for (int i = 0; i < datas.size(); i++) {
									imagePaths.add(Constants.getImg_Path(datas
											.get(i).getPath()));
								}
								adapter = new AlbumOutAdapter(getActivity(),
										gridDatas, loader);
								gridView.setAdapter(adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
		requestQueue.add(request);
	}
}
