/*
 * Lets the user write a post with text and up to nine pictures, taken with the camera or picked
 * from the gallery, and send it to the server. Picture paths are kept in the static lists of
 * ImageUtil, which onCreate clears: each result from a picker goes through onActivityResult to
 * showPhoto, which appends the path and asks ImageUtil to rebuild thumbnails in a per-session
 * folder, while mHandler refreshes the grid. Sending is a two-step exchange on the other handler.
 * The first reply, message 4, says whether the user may post. If so, the thumbnails are
 * Base64-encoded and posted as JSON on a worker thread, and the reply comes back as message 1, 2
 * or 3, which picks the MainActivity tab to reopen.
 */
package com.lanterel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.adapter.ImgGridAdapter;
import com.lanterel.utils.Constants;
import com.lanterel.utils.DownloadUtils;
import com.lanterel.utils.FileUtils;
import com.lanterel.utils.ImageUtil;
import com.project.daydaycar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 详情发表图片
 */
public class PublishPrintDetailActivity extends Activity
{
    /**
     * Set on a successful upload to "show", "talk" or "activity", matching result code 1, 2 or 3;
     * being static, it keeps its value after this activity finishes.
     */
    public static String publish_type;     //发表的类型：talk话题，activity活动，show秀车
    /**
     * Set to 0, 1 or 2 together with the ViewPager_Index extra on a successful upload; static, so
     * every instance shares it.
     */
    public static int tabIndex;

    public int getTabIndex()
    {
        return tabIndex;
    }

    /**
     * Writes the static field through the instance, so the change holds for all instances.
     */
    public void setTabIndex(int tabIndex)
    {
        this.tabIndex = tabIndex;
    }

    private final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so they must
     * stay distinct; PHOTORESOULT is requested only by startPhotoZoom.
     */
    private final int PHOTOHRAPH = 1;// 拍照
    private final int SELECT_PHOTO = 2;
    private final int SHOW_BIG_PIC = 3;
    private final int PHOTORESOULT = 4;
    /**
     * Set when the camera button is pressed; it is the camera's output target and also the crop
     * output in startPhotoZoom.
     */
    private Uri photoUri;
    /**
     * The file behind photoUri; the PHOTOHRAPH and PHOTORESOULT results read it back, so it must
     * be set before either request is started.
     */
    private File picFile;
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mRes;
    private GridView mGridViewImg;
    private TextView sendTv;
    private PopupWindow mPopSelectImg;
    private ImgGridAdapter mAdapter;
    private TextView backTv;
    private TextView titleTv;
    private EditText mEditContent;
    /**
     * Folder name made of "image" and the current milliseconds, created in onCreate and passed
     * both to the preview screen and to the thumbnail loader.
     */
    private String mPrintDir = "";
    private final String FILE_PRE = "image";
    private String title;
    /**
     * Result code 1, 2 or 3 chosen from the title in the upload thread; it becomes the what of the
     * reply message, so it selects the handler branch and the tab.
     */
    private int index;
    private String response;
    /**
     * Comma-separated Base64 thumbnails built by initBase64; every entry, the last included, is
     * followed by a comma, e.g. two pictures give "A,B,".
     */
    private StringBuffer sb;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publish_print);

        titleTv = (TextView) findViewById(R.id.publish_titleTv);
        Intent intent = getIntent();
        if (intent != null)
        {
            title = intent.getStringExtra("title");
            // Appending "" turns a missing title into the text "null"; the same title later
            // decides the post type.
            titleTv.setText(title + "");
        }
        mContext = this;
        // A new post starts without the pictures of the last one.
        ImageUtil.BmpAddressList.clear();
        ImageUtil.BmpThumbnailList.clear();
        // Each visit gets its own folder, so thumbnails of different sessions do not mix.
        mPrintDir = FILE_PRE + System.currentTimeMillis();
        try
        {
            // A failure here is only logged; the screen still opens.
            FileUtils.createSDDir(mPrintDir);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        mInflater = LayoutInflater.from(mContext);
        mRes = mContext.getResources();
        initView();
        initPopWindow();
    }

    private void initView()
    {
        mEditContent = (EditText) findViewById(R.id.edit_infor);
        sendTv = (TextView) findViewById(R.id.publish_sendTv);
        mGridViewImg = (GridView) findViewById(R.id.gridview_img);
        // A transparent selector hides the default highlight on tapped cells.
        mGridViewImg.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImgGridAdapter(this);
        mGridViewImg.setAdapter(mAdapter);

        mGridViewImg.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView,
                                    int position, long id)
            {
                // Closes the soft keyboard so it does not stay over the popup or the preview.
                View view = getWindow().peekDecorView();
                if (view != null)
                {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Positions below the thumbnail count open that picture; the position equal to it
                // is the cell after the last picture and opens the picker, e.g. with 3 thumbnails,
                // cells 0 to 2 preview and cell 3 picks.
                if (position == ImageUtil.BmpThumbnailList.size())
                {
                    if (mPopSelectImg != null)
                    {
                        // Dismissed first so the popup is shown afresh at the bottom.
                        mPopSelectImg.dismiss();
                        mPopSelectImg.showAtLocation(mGridViewImg,
                                Gravity.BOTTOM, 0, 0);
                    }
                }
                else
                {
                    // The preview gets the tapped position as "ID" and the folder; its answer
                    // returns as SHOW_BIG_PIC with a "change_pic" flag.
                    Intent intent = new Intent(mContext,
                            PrintPhotoActivity.class);
                    intent.putExtra("ID",
                            position);
                    intent.putExtra("path",
                            mPrintDir);
                    startActivityForResult(intent, SHOW_BIG_PIC);
                }
            }
        });

        sendTv.setOnClickListener(mViewClickListener);
        backTv = (TextView) findViewById(R.id.publish_backBtn);
        backTv.setOnClickListener(mViewClickListener);
    }

    /**
     * 选择图片
     */
    private void initPopWindow()
    {
        // Gallery, camera and cancel buttons all go to mViewClickListener, which tells them apart
        // by view id.
        View view = mInflater.inflate(R.layout.view_img_mode, null);
        Button btnPhoto = (Button) view.findViewById(R.id.btn_img_photo);
        Button btnCamera = (Button) view.findViewById(R.id.btn_img_camera);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        btnPhoto.setOnClickListener(mViewClickListener);
        btnCamera.setOnClickListener(mViewClickListener);
        btnCancel.setOnClickListener(mViewClickListener);

        // A full-screen, focusable popup whose dimmed background covers the screen behind the
        // buttons.
        mPopSelectImg = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        mPopSelectImg.setOutsideTouchable(true);

        mPopSelectImg.setBackgroundDrawable(mRes
                .getDrawable(R.color.dark_transparent));
    }

    /**
     * @param fileName 文件路径
     * @return 传入 null 时返回 ""，否则返回 null
     */
    public String getString(String fileName)
    {
        String path = null;
        if (fileName == null)
        {
            path = "";
        }
        else
        {
            for (int i = fileName.length() - 1; i > 0; i--)
            {
                char charAt = fileName.charAt(i);
            }
        }

        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is not checked; the camera and crop cases rely only on picFile existing and
        // on the picture decoding.
        switch (requestCode)
        {


            case PHOTOHRAPH:
                // picFile was created empty before the capture, so after a cancelled capture it
                // still exists, but it decodes to null in showPhoto and is not added.
                if (picFile.exists())
                {
                    showPhoto(picFile.getAbsolutePath());
                }

                if (mPopSelectImg != null)
                {
                    mPopSelectImg.dismiss();
                }

                break;

            case SELECT_PHOTO:
                if (data != null)
                {
                    // The gallery returns a content URI; the DATA column turns it into a file path
                    // that BitmapFactory can read.
                    Uri selectedImage = data.getData();

                    if (selectedImage != null)
                    {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        // Only the first row is read, since a single picked image yields one row.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        showPhoto(picturePath);
                    }
                }

                if (mPopSelectImg != null)
                {
                    mPopSelectImg.dismiss();
                }

                break;

            case SHOW_BIG_PIC:
                if (data != null)
                {
                    // The grid is redrawn only when the preview reports that the picture list
                    // changed.
                    boolean flag = data.getBooleanExtra("change_pic", false);

                    if (flag)
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case PHOTORESOULT:
                // Crop output is written through photoUri, that is, into picFile.
                if (picFile.exists())
                {
                    showPhoto(picFile.getAbsolutePath());
                }

                if (mPopSelectImg != null)
                {
                    mPopSelectImg.dismiss();
                }
                break;


            default:
                break;
        }
    }


    /**
     * 显示图片
     *
     * @param picturePath
     */
    private void showPhoto(final String picturePath)
    {
        // Decodes the whole file only to check that it is a readable image, then adds the path
        // while fewer than nine are held, so a tenth picture is dropped silently. The thumbnails
        // are then rebuilt into mPrintDir, with mHandler given for the refresh.
        if (picturePath != null && !picturePath.equals(""))
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);

            if (bitmap != null)
            {
                if (ImageUtil.BmpAddressList.size() < 9)
                {
                    ImageUtil.BmpAddressList.add(picturePath);
                }
            }

            // Runs even when no path was added, so the grid is reloaded after every pick.
            ImageUtil.asyncLoadImgData(mHandler, mPrintDir);
        }
    }


    public void startPhotoZoom(Uri uri)
    {
        // Asks the system cropper for a 4:5 crop scaled to 480 by 600, which keeps the same ratio;
        // the result arrives as PHOTORESOULT and is written to photoUri, so picFile must be the
        // file behind that URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//设置剪切
        intent.putExtra("aspectX", 4);//宽高比例
        intent.putExtra("aspectY", 5);//宽高比例
        intent.putExtra("outputX", 480);//剪切后的宽
        intent.putExtra("outputY", 600);//剪切后的高
        intent.putExtra("return-data", true);//数据返回给调用者
        intent.putExtra("output", photoUri);//返回文件保存的路径
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * 初始化base64码的字符处理
     */
    public void initBase64()
    {
        // Encodes the thumbnails, not the original files; with no thumbnails the buffer stays
        // empty and the IMAGE field is sent as an empty string.
        sb = new StringBuffer();
        int length = ImageUtil.BmpThumbnailList.size();
        if (length != 0)
        {
            for (int i = 0; i < length; i++)
            {
                Bitmap bitmap = ImageUtil.BmpThumbnailList.get(i);
                String str = FileUtils.bitmapToBase64(bitmap);
                sb.append(str + ",");
            }
        }
    }

    //初始化控件监听器，包括选择图片点击等监听

    private View.OnClickListener mViewClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.publish_backBtn:
                    finish();
                    break;

                case R.id.publish_sendTv:
                    if (checkEdit())
                    {
                        // With no saved username, an empty string is sent; the answer comes to
                        // handler as message 4.
                        String userName = getSharedPreferences("user_info", MODE_PRIVATE).getString("username", "");
                        DownloadUtils.download(Constants.queryIsSend(userName), handler, 4);
                    }
                    break;

                case R.id.btn_cancel:
                    if (mPopSelectImg != null)
                    {
                        mPopSelectImg.dismiss();
                    }
                    break;

                case R.id.btn_img_photo:
                    // Opens the gallery restricted to images; the result comes back as
                    // SELECT_PHOTO.
                    Intent intentPhoto = new Intent(Intent.ACTION_PICK, null);
                    intentPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                    startActivityForResult(intentPhoto, SELECT_PHOTO);
                    break;

                case R.id.btn_img_camera:
                    // Camera pictures go into a fixed folder on external storage, created on first
                    // use; the millisecond file name keeps each shot unique.
                    File pictureFileDir = new File(
                            Environment.getExternalStorageDirectory(),
                            "daydaycar/images/publish");
                    if (!pictureFileDir.exists())
                    {
                        pictureFileDir.mkdirs();
                    }

                    String picName = System.currentTimeMillis() + ".jpeg";
                    picFile = new File(pictureFileDir, picName);

                    if (!picFile.exists())
                    {
                        try
                        {
                            // A failure to create the file is only logged; the camera is still
                            // started with its URI.
                            picFile.createNewFile();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    photoUri = Uri.fromFile(picFile);

                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(openCameraIntent, PHOTOHRAPH);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Message 1 means the thumbnail list changed, so the grid adapter redraws.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Created in message 4 and dismissed in messages 1 to 3, so an upload reply expects message 4
     * to have shown it first.
     */
    private ProgressDialog dialog;


    //检查信息是否填写完整
    private boolean checkEdit()
    {
        // Allows sending when there is text or at least one thumbnail; whitespace alone counts as
        // no text, e.g. "  " with no pictures shows the toast and returns false.
        boolean isCheck = false;

        String infor = mEditContent.getText().toString().trim();

        if (infor.equals("") && ImageUtil.BmpThumbnailList.size() == 0)
        {
            Toast.makeText(this, " 请输入内容", Toast.LENGTH_SHORT).show();
        }
        else
        {
            isCheck = true;
        }
        return isCheck;
    }

    //处理图片url，转换成bitmap图片对象
    private Bitmap decodeUriAsBitmap(Uri uri)
    {
        // Returns null when the URI cannot be opened; the exception is logged, not thrown.
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * 数据获取后处理数据
     */
    private Handler handler = new Handler()
    {

        // Message 4 carries the permission check; messages 1 to 3 carry the upload reply, numbered
        // by post type.
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    response = msg.obj.toString();
                    // Any reply containing the character 2 counts as success; the thumbnails are
                    // cleared, MainActivity opens on tab 0 with isPop reset, and this screen
                    // finishes.
                    if (response.contains("2"))
                    {
                        Toast.makeText(PublishPrintDetailActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                        finish();
                        dialog.dismiss();
                        publish_type = "show";
                        ImageUtil.BmpThumbnailList.clear();
                        Intent intent = new Intent(PublishPrintDetailActivity.this, MainActivity.class);
                        intent.putExtra("ViewPager_Index", 0);
                        tabIndex = 0;
                        MainActivity.isPop = false;

                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        dialog.dismiss();
                        Toast.makeText(PublishPrintDetailActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Same as message 1, but for type 2: publish_type becomes "talk" and tab 1 opens.
                case 2:
                    response = msg.obj.toString();
                    if (response.contains("2"))
                    {
                        Toast.makeText(PublishPrintDetailActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                        finish();
                        dialog.dismiss();
                        ImageUtil.BmpThumbnailList.clear();
                        publish_type = "talk";
                        Intent intent = new Intent(PublishPrintDetailActivity.this, MainActivity.class);
                        intent.putExtra("ViewPager_Index", 1);
                        tabIndex = 1;
                        MainActivity.isPop = false;

                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        dialog.dismiss();
                        Toast.makeText(PublishPrintDetailActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Same again for type 3: publish_type becomes "activity" and tab 2 opens.
                case 3:
                    response = msg.obj.toString();
                    if (response.contains("2"))
                    {
                        Toast.makeText(PublishPrintDetailActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                        finish();
                        dialog.dismiss();
                        ImageUtil.BmpThumbnailList.clear();
                        publish_type = "activity";
                        Intent intent = new Intent(PublishPrintDetailActivity.this, MainActivity.class);
                        intent.putExtra("ViewPager_Index", 2);
                        tabIndex = 2;
                        MainActivity.isPop = false;
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        dialog.dismiss();
                        Toast.makeText(PublishPrintDetailActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 4:
                    // A reply whose "issend" is "0" allows posting; any other value shows the
                    // banned notice, and a bad body or a missing key ends in the JSONException
                    // branch.
                    final JSONObject jsonObject;
                    try
                    {
                        response = msg.obj.toString();
                        jsonObject = new JSONObject(response);
                        String issend = jsonObject.getString("issend");
                        if ("0".equals(issend))
                        {
                            initBase64();
                            dialog = new ProgressDialog(PublishPrintDetailActivity.this, AlertDialog.THEME_TRADITIONAL);
                            dialog.setMessage("上传中...");
                            dialog.show();
                            // Cannot be cancelled, so the user stays until a reply message
                            // dismisses it.
                            dialog.setCancelable(false);
                            Log.i("sb",sb.toString());
                            Log.i("sb", ImageUtil.BmpThumbnailList.size() + "");
                            //进行图片提交
                            new Thread()
                            {
                                // The request runs on a separate thread because Android forbids
                                // network calls on the main thread.
                                @Override
                                public void run()
                                {

                                    try
                                    {
                                        HttpPost postMethod = new HttpPost("http://api.example:11090/TianTianCar/ofDynamicController/addDynamic");
                                        postMethod.addHeader("Content-Type", "application/json; charset=utf-8");

                                        JSONObject object = new JSONObject();

                                        // Here the default is null, and org.json's put drops a key
                                        // whose value is null, so userId is then left out of the
                                        // body.
                                        String userName = getSharedPreferences("user_info", MODE_PRIVATE).getString("username", null);
                                        object.put("userId", userName);
                                        object.put("content", mEditContent.getText().toString());
                                        // The title selects the type: "show" gives 1 and tab 0,
                                        // the question title gives 2 and tab 1, anything else
                                        // gives 3 and tab 2.
                                        if ("show".equals(title))
                                        {
                                            object.put("type", "1");
                                            index = 1;
                                        }
                                        else if ("问答".equals(title))
                                        {
                                            index = 2;
                                            object.put("type", "2");
                                        }
                                        else
                                        {
                                            object.put("type", "3");
                                            index = 3;
                                        }
                                        // The trailing comma built by initBase64 is sent as it is.
                                        object.put("IMAGE", sb.toString());
                                        StringEntity se = new StringEntity(object.toString(), "utf-8");
                                        postMethod.setEntity(se);

                                        HttpClient client = new DefaultHttpClient();
                                        HttpResponse res = client.execute(postMethod);

                                        String response = EntityUtils.toString(res.getEntity());

                                        Message msgResult = Message.obtain();
                                        // Using index as what routes the reply to the branch for
                                        // this post's type.
                                        msgResult.what = index;
                                        msgResult.obj = response;
                                        handler.sendMessage(msgResult);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        // No reply: the handler closes the dialog and says the upload failed.
                                        handler.sendMessage(handler.obtainMessage(index, ""));
                                    }
                                }
                            }.start();
                        }
                        else
                        {
                            Toast.makeText(PublishPrintDetailActivity.this, "您已经被禁止发言!", Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(PublishPrintDetailActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
