/*
 * Full-screen dialog that shows a grid of images taken from a list of URLs. Tapping a cell
 * dismisses the dialog and passes that cell's URL to the `OptionListener`. Each cell starts two
 * loads for its URL. If the load fails, a fallback URL is built, stored per position in
 * `positionUrls` and shown if the cell still belongs to that position. A click prefers the stored
 * fallback over the original URL.
 */
package com.lc.sky.ui.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.util.ViewHolderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectImageDialog extends Dialog {

	private LayoutInflater inflater;
	private Context context;

	private OptionListener listener;

	private String filePath;

	private View rootView;

	/**
	 * title bar
	 */
	private TextView titleView;

	/**
	 * content view
	 */
	private GridView gridView;

	/**
	 * source image files
	 */
	private List<String> imageUrls;

	/**
	 * Holds fallback URLs keyed by grid position, filled only when a load fails.
	 */
	private Map<Integer, String> positionUrls = new HashMap<>();

	/**
	 * The theme and inflater arguments are ignored; the dialog always uses `full_dialog_style`.
	 */
	private SelectImageDialog(Context context, int theme, LayoutInflater inflater) {
		super(context, R.style.full_dialog_style);
	}

	public SelectImageDialog(Context context, String filePath, List<String> imgs, OptionListener listener) {
		this(context, 0, LayoutInflater.from(context));
		this.context = context;
		this.filePath = filePath;
		this.imageUrls = imgs;
		this.listener = listener;
		// Must come after the fields are set, because the views and adapter read `context` and
		// `imageUrls`.
		initViews();
	}

	private void initViews() {
		this.inflater = LayoutInflater.from(context);
		this.rootView = inflater.inflate(R.layout.dialog_select_image, null);
		setContentView(rootView);

		rootView.findViewById(R.id.iv_title_left).setOnClickListener(this::onCloseClicked);
		titleView = (TextView) rootView.findViewById(R.id.tv_title_center);
		titleView.setText(R.string.tip_select_photo);

		gridView = (GridView) rootView.findViewById(R.id.dialog_select_gv);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(this::onGridItemClicked);
	}

	private void onCloseClicked(View source) {
		this.dismiss();
	}

	private void onGridItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
		this.dismiss();
		// Reports the fallback URL once one has been built for this position, otherwise the
		// original list entry.
		if (positionUrls.containsKey(position)) {
			listener.option(positionUrls.get(position));
		} else {
			listener.option(imageUrls.get(position));
		}

	}

	public interface OptionListener {
		void option(String url);
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null, false);
			}

			ImageView imageView = ViewHolderUtil.get(convertView, R.id.iv);
			// Tags the recycled view with its current position so late load callbacks can tell
			// whether the view now shows another cell.
			imageView.setTag(R.id.iv, position);
			ImageLoader.displayImage(context, imageUrls.get(position), R.drawable.defaultpic, imageView);
			ImageLoader.loadBitmap(context, imageUrls.get(position),
				bitmap -> {
					// The bitmap is applied only if the view still carries this position's tag.
					if (Integer.valueOf(position).equals(imageView.getTag(R.id.iv))) {
						setBitmap(imageView, bitmap);
					}
				},
				error -> onImageLoadFailed(position, imageView, error));
			return convertView;
		}

		private static void setBitmap(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}

		// Falls back to an absolute URL when the relative image cannot be loaded
		private void onImageLoadFailed(int position, ImageView imageView, Exception error) {
			String imgUrl = "";
			// A scheme-relative URL such as "//host/x.png" gets "https:" in front.
			if (imageUrls.get(position).startsWith("//")) {
				imgUrl = "https:" + imageUrls.get(position);
			} else {
				// Otherwise the entry is resolved against the directory of `filePath`:
				// "dir/page.html" with "img/1.png" gives "dir/img/1.png". A `filePath` without "/"
				// makes `substring` throw.
				imgUrl = filePath.substring(0, filePath.lastIndexOf("/")) + '/' + imageUrls.get(position);
			}
			positionUrls.put(position, imgUrl);
			if (Integer.valueOf(position).equals(imageView.getTag(R.id.iv))) {
				ImageLoader.displayImage(context, imgUrl, R.drawable.defaultpic, imageView);
			}
		}
		
	}

}
