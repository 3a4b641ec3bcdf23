/*
 * Lets the user collect images from the camera or the gallery into a grid and upload each one on a
 * background thread. Returned Uris go through MyAdapter into the shared list, which the grid shows
 * followed by one add tile. Tapping any tile opens a sheet that starts the camera (request 2) or
 * the gallery picker (request 1), and onActivityResult adds the returned Uri. The upload button
 * resolves each Uri to a path with ChangeUri and posts each result string to the handler, which
 * toasts on "SUCCESS".
 */
package com.bridalix.kuaishang.DBHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.view.ActionSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity{

	private static final String TAG = "TabLineActivity";

	private GridView gridview;
	/**
	 * Created on the UI thread in onCreate, so the messages sent to it from upload threads are
	 * handled on the main thread.
	 */
	private Handler handler;
	private Button button1;
	/**
	 * The name is renewed each time the camera is opened, so each photo taken in this instance
	 * gets its own file.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),getPhotoFileName());
	private List<Imagepxh> list;// 需要进行上传的图片的集合
	private MyAdapter adapter;
	private File file;// 要上传的图片文件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		MyApplication.getInstance().addActivity(this);
		gridview = (GridView) findViewById(R.id.gridview);
		button1 = (Button) findViewById(R.id.button1);
		list = new ArrayList<Imagepxh>();
		adapter = new MyAdapter(this, list);
		Log.i(TAG, "我也就醉了");
		gridview.setAdapter(adapter);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts one thread per listed image, all at once, and an empty list starts none.
				for (int i = 0; i < list.size(); i++) {
					// 在点击上传的时候调用uploadUtil工具类中的上传图片方法
					file = new File(ChangeUri(list.get(i).getImage_uri()));// 要上传的图片文件
					// Copied to a final local because the field file is overwritten by the next
					// iteration before the thread runs.
					final File uploadTarget = file;
					new Thread(new Runnable() {
						@Override
						public void run() {
							Log.i("this", "线程");
							String message = UploadUtil.uploadFile(uploadTarget);
							Log.i(TAG, message);
							// Uses what 0 with the server's message as obj, and handleMessage
							// reads only obj.
							Message msg = handler.obtainMessage(0, message);
							handler.sendMessage(msg);
						}
					}).start();

				}

			}

		});
		// Assigned after the click listener is set, but handler is read only inside threads
		// started by a click, which comes after onCreate returns.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, String.valueOf(msg.obj));
				if (msg.obj.equals("SUCCESS")) {
					Toast.makeText(MainActivity.this, "上传成功。", Toast.LENGTH_LONG).show();
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * File Uris from the camera give their path directly. Other Uris are looked up in the
	 * MediaStore DATA column, and the first row's value is returned.
	 */
	private String ChangeUri(Uri image_uri) {
		Log.i("this is ", "changeuri");
		String url = null;
		if ("file".equals(image_uri.getScheme())) {
			return image_uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(image_uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		url = cursor.getString(column_index);
		
		return url;
	}
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	    {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // Request 1 is the gallery pick and request 2 the camera, matching the codes passed to
	        // startActivityForResult in the sheet.
	        if(requestCode == 1)  
	        {  
	        	Toast.makeText(this, "回来了", Toast.LENGTH_LONG).show();
	        	// Only an intent carrying data adds an item, and resultCode is not checked in this
	        	// branch.
	        	if (data != null) {
	        		Uri uri = data.getData(); 
	        		adapter.addList(uri);
	        		adapter.notifyDataSetChanged();
	        	}
	        }
	        else if(requestCode == 2 && resultCode == RESULT_OK)
	        {
	        	// The camera saved to tempFile, which was set just before launch, so that file's
	        	// Uri is added and the result intent is not read.
	        	Uri uri=Uri.fromFile(tempFile);
	        	adapter.addList(uri);
	           adapter.notifyDataSetChanged();
	        }
	    }  
	/**
	 * Holds the activity's own list object, so addList and the upload loop see the same entries.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Imagepxh> list;
		private ImageView image;

		public MyAdapter(Context context, List<Imagepxh> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// The extra cell is the add tile: with 3 images the grid has 4 cells, positions 0 to 2
			// show images and 3 shows the add icon.
			return list.size() + 1;
		}

		public void addList(Uri uri) {
			Imagepxh imagepxh = new Imagepxh(uri);
			this.list.add(imagepxh);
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
			Log.i("", "!!!!!!!!");
			// Inflates a fresh view for every position, so convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_opencity, null);
			image = (ImageView) convertView.findViewById(R.id.image);
			if (position < list.size()) {
				image.setImageURI(list.get(position).getImage_uri());
			} else if (position == list.size()) {
				image.setImageDrawable(getResources().getDrawable(R.mipmap.img_dipl_add));
			}
			// Every cell, image or add tile, opens the same source sheet.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
		
					new ActionSheetDialog(MainActivity.this)
							.builder()
							.setTitle("选择图片来源")
							.setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
											tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
										 		 // 指定调用相机拍照后照片的储存路径  
											 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));  
									        // Request code 2 sends the result to the camera branch
									        // of onActivityResult.
									        startActivityForResult(intent, 2);  
												}
									})
							.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											Intent intent = new Intent(Intent.ACTION_PICK,null);  
									        intent.setDataAndType(  
									                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
									        // Request code 1 sends the result to the gallery
									        // branch.
									        startActivityForResult(intent, 1); 										
												}
									}).show();
				}
			});
			return convertView;
		}
	}
	/*
     * 获取照片的名称*/
		private String getPhotoFileName() {  
		    // The quoted IMG is literal, so names are IMG_, the date, an underscore, the time to
		    // the second, and .jpg, and two names made within one second are equal.
		    Date date = new Date(System.currentTimeMillis());  
		    SimpleDateFormat dateFormat = new SimpleDateFormat(  
		            "'IMG'_yyyyMMdd_HHmmss");  
		    return dateFormat.format(date) + ".jpg";  
		}
}
