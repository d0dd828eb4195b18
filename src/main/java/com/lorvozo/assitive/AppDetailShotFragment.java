/*
 * Shows one screenshot, fetched asynchronously from a URL, centred in a full-size LinearLayout.
 * newInstance packs the URL, position and origin into the arguments bundle. onCreate copies them
 * into fields before onCreateView runs. onCreateView starts LoadImageAsynTask, whose callbacks set
 * a placeholder background before loading and the bitmap afterwards.
 */
package com.lorvozo.assitive;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvozo.app.AppConfig;

//应用详情截图FRAGMENT
public final class AppDetailShotFragment extends Fragment {
    /**
     * Bundle key for the image URL; position and from are stored under literal keys instead.
     */
    private static final String KEY_CONTENT = "AppDetailShotFragment:Content";
/**存储图片网址*/
	private String imgUrl;
	private int position;//存储当前图片的位置
	private String from;

	/**
	 * Keeps the values in the arguments, which a fragment the system recreates gets back: url is
	 * handed to the loader, pos is stored, and from picks the layout branch below.
	 */
	public static AppDetailShotFragment newInstance(String url,int pos, String from) {
		AppDetailShotFragment fragment = new AppDetailShotFragment();
		Bundle args = new Bundle();
		args.putString(KEY_CONTENT, url);
		args.putInt("position", pos);
		args.putString("from", from);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless arguments were set, as newInstance does, so creating the
		// fragment any other way makes these reads throw.
		imgUrl = getArguments().getString(KEY_CONTENT);
		position = getArguments().getInt("position");
		from = getArguments().getString("from");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
			//通过该类使创建的图片并使之居中显示
		final ImageView image = new ImageView(getActivity());
		LoadImageAsynTask loader = new LoadImageAsynTask(new LoadImageAsynTask.LoadImageAsynTaskCallback() {
			    @Override
				public void beforeLoadImage() {
			    			//获取系统资源
							image.setBackgroundDrawable(getResources().getDrawable(AppConfig.resourceId(getActivity(), "icon_client", "drawable")));
				}
			    @Override
				public void afterLoadImage(Bitmap bitmap) {
							//显示图片
							image.setImageBitmap(bitmap);
				}
		});
		// Loading starts before the ImageView is added to the layout; the callbacks keep a
		// reference to image and update it whenever the task reports back.
		loader.execute(new String[]{imgUrl});
			                      
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		// Both known origins get the same fill-parent params; any other value sets none, so
		// addView gives the image the LinearLayout's default params.
		if("gallery".equals(from)) {
			
			image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		}else if("appinfo".equals(from)) {
			image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));


		}
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.addView(image);
		return layout;
	}

	/**
	 * Nothing extra is saved; the arguments bundle is kept across recreation, so onCreate reads
	 * the same values again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
