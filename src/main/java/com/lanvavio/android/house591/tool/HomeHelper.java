/*
 * Builds an Activity's home screen: a swipeable banner pager with indicator dots and an
 * auto-scroller, and a grid of image-and-title tiles laid out in rows. Both are built from lists
 * of string-keyed maps, either from getBannerData and getItemData or from the caller. The context
 * given to the constructor is cast to Activity to find views, and for the grid it is also cast to
 * ItemInterface, whose wrapper layout receives the rows. The banner's AutoScroller is kept in a
 * static field and returned by getVps, so the caller can drive it once initBannerView has run.
 */
package com.lanvavio.android.house591.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.baselib.util.ImageLoaderUtils;
import com.lanvavio.android.baselib.util.AutoScroller;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.adapter.BannerAdapter;
import com.lanvavio.android.house591.adapter.HomeItemListener;
import com.lanvavio.android.house591.widget.ImageTextLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeHelper {
	static final String TAG = "HomeHelper";
	private Context mContext;
	/**
	 * Index of the banner page last selected; the page listener writes it, and initBannerView
	 * passes it as the start page when called again.
	 */
	private int currentItem = 0;
	/**
	 * Static, so it is shared by every HomeHelper; each initBannerView call replaces it with a
	 * scroller for the newest pager.
	 */
	private static AutoScroller vps;
	/**
	 * Passed unchanged to AutoScroller.setInterval and returned by getDuration.
	 */
	private static int duration = 8000;
	private ImageLoaderUtils mImageLoaderUtils;

	public HomeHelper(Context c) {
		this.mContext = c;
		mImageLoaderUtils = new ImageLoaderUtils(c);
	}

	// 初始化廣告
	public void initBannerView(ArrayList<HashMap<String, Object>> advEvent) {
		// The context must be an Activity here or the cast throws; the layout must already contain
		// these view ids.
		FrameLayout viewPagerLayout = (FrameLayout) ((Activity) mContext)
				.findViewById(R.id.view_pager_layout);
		ViewGroup.LayoutParams params = viewPagerLayout.getLayoutParams();
		// Fixes the banner container at 120dp, converted to pixels for the current density.
		params.height = CommonUtils.dip2px(mContext, 120);
		viewPagerLayout.setLayoutParams(params);

		View bannerSapceLayout = ((Activity) mContext)
				.findViewById(R.id.banner_sapce_layout);
		params = bannerSapceLayout.getLayoutParams();
		params.height = CommonUtils.dip2px(mContext, 4);
		bannerSapceLayout.setLayoutParams(params);

		final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
		final ArrayList<View> dots = new ArrayList<View>();

		LinearLayout dotLayout = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.dot_layout);
		// Clears dots from any earlier call so repeated calls do not stack extra indicators.
		dotLayout.removeAllViews();

		// These sizes are raw pixels, not dp: 9x9 dots with an 8px gap to the right.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(9, 9);
		layoutParams.setMargins(0, 0, 8, 0);

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		// A null or empty list yields no pages and no dots; the adapter then gets an empty data
		// list.
		if (advEvent != null && advEvent.size() > 0) {
			for (int i = 0; i < advEvent.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				HashMap<String, Object> tagTmp = advEvent.get(i);
				// The caller's map object itself is modified and added to data, so after this call
				// each banner map holds its ImageView under the key "image".
				tagTmp.put("image", imageView);
				data.add(tagTmp);
				// 目前改成預設圖片
				imageView.setImageResource(R.drawable.photo_holder);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				imageViews.add(imageView);

				// 复制小圆点
				View dotView = new View(mContext, null, 0, R.style.dot_style);
				// Only the first dot starts focused, matching the listener's initial oldPosition
				// of 0.
				dotView.setBackgroundResource(i == 0 ? R.drawable.dot_focused
						: R.drawable.dot_normal);
				dotView.setId(i);
				dotView.setLayoutParams(layoutParams);

				// Dots are added in list order, so dot i belongs to page i and the page listener
				// can index dots by position.
				dotLayout.addView(dotView);// 关键步骤
				dots.add(dotView);
			}
		}

		ViewPager photoViewPager = (ViewPager) ((Activity) mContext)
				.findViewById(R.id.photo_view_pager);

		// 构造适配器
		BannerAdapter adapter = new BannerAdapter(mContext, data);

		// A limit equal to the page count keeps every banner page alive when it is off screen.
		photoViewPager.setOffscreenPageLimit(imageViews.size());
		photoViewPager.setCurrentItem(currentItem);// 设置起始位置
		photoViewPager.setAdapter(adapter);

		photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Tracks which dot is currently focused so onPageSelected can reset it before focusing
			// the new one.
			private int oldPosition = 0;

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Stored on the helper so a later initBannerView starts on this page.
				currentItem = position;
				// 设置底部感应带圆点的移动
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position;
			}
		});
		vps = new AutoScroller(photoViewPager);
		// The scroller gets the adapter's count, so it knows how many pages it cycles through.
		vps.setCount(adapter.getCount());
		vps.setInterval(duration);
	}

	public void initItemView(int col, ArrayList<HashMap<String, Object>> advEvent) {
		// Screen width in physical pixels, which the tile size is carved from.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenwidth = dm.widthPixels;

		int sh = CommonUtils.dip2px(mContext, 4);
		// Extra gap per slot; at zero, each gap is exactly sh.
		final int space = 0;
		// Tile width: screen width minus col+1 gaps of sh (4dp each), split evenly across col
		// columns. Example: 1080px wide at 3x density gives sh=12, so (1080-60)/4 = 255px per tile
		// when col is 4.
		final int w = (screenwidth - ((sh + space) * (col + 1))) / col;
		final int h = w;

		((ItemInterface) mContext).getWrapperLayout().removeAllViews();
		LinearLayout wrapperpLayout = this.getWrapper();

		// Total count, used below to flush a final row that is not full.
		int len = advEvent.size();
		final ArrayList<HashMap<String, Object>> list = advEvent;
		final HomeItemListener homeItemListener = new HomeItemListener(
				mContext, list);
		if (advEvent != null && advEvent.size() > 0) {
			for (int i = 0; i < advEvent.size(); i++) {
				// True for the first tile of each row, adding the row's leading gap; for col of 1
				// the remainder is always 0, so that row gets no leading gap.
				if ((i + 1) % col == 1) {
					wrapperpLayout.addView(this.getVerSpace(sh));
				}
				final ImageTextLayout homeItem = new ImageTextLayout(mContext);
				String title = (String) advEvent.get(i).get("title");
				// The tile's tag is its list index as a string.
				homeItem.setTag(i + "");
				homeItem.setTitle(title);

				String imagePath = (String) advEvent.get(i).get("photoSrc");
				if (!TextUtils.isEmpty(imagePath)) {
					// Any path containing an http or https scheme is treated as remote and loaded
					// through the image loader.
					if (imagePath.indexOf("http://") != -1 || imagePath.indexOf("https://") != -1) {
						// The callback sets the downloaded drawable, or the loading placeholder
						// when it gets null; a non-null return value replaces the placeholder set
						// just below.
						Drawable cachedImage = mImageLoaderUtils
								.loadDrawable(imagePath,
										new ImageLoaderUtils.ImageCallback() {
											@Override
											public void imageLoaded(
													Drawable imageDrawable,
													String imageUrl) {
												if (imageDrawable != null) {
													homeItem.setImageDrawable(imageDrawable);
												} else {
													try {
														homeItem.setImageResource(R.drawable.loading_holder);
													} catch (Exception e) {

													}
												}
											}
										});
						homeItem.setImageResource(R.drawable.loading_holder);
						if (cachedImage != null) {
							homeItem.setImageDrawable(cachedImage);
						}
					} else if (imagePath.contains("R.drawable.")) {
						String imageName = imagePath.replace("R.drawable.", "");
						int icon = mContext.getResources().getIdentifier(
								imageName, "drawable",
								mContext.getPackageName());
						homeItem.setImageResource(icon);
					} else if (imagePath.indexOf("/") != -1) {
						int icon = mContext.getResources().getIdentifier(
								"ic_home_default", "drawable",
								mContext.getPackageName());
						homeItem.setImageResource(icon);
					}
				}
				homeItem.setWidth(w);
				homeItem.setHeight(h - 1);
				homeItem.setICallBackListener(homeItemListener);

				// Each tile is followed by a gap, so a full row reads gap, tile, gap, tile, gap:
				// col tiles and col+1 gaps, matching the width formula.
				wrapperpLayout.addView(homeItem);
				wrapperpLayout.addView(this.getVerSpace(sh));

				boolean isAdd = false;
				// A full row is moved into the outer wrapper with a horizontal gap under it, and a
				// fresh row is started.
				if ((i + 1) % col == 0) {
					isAdd = true;
					((ItemInterface) mContext).getWrapperLayout().addView(
							wrapperpLayout);
					((ItemInterface) mContext).getWrapperLayout().addView(
							this.getHorSpace(sh));
					wrapperpLayout = this.getWrapper();
				}
				// Flushes a final partial row: with 9 items and col of 4, rows close at i=3 and
				// i=7, and i=8 flushes a row holding one tile.
				if (i + 1 == len && !isAdd) {
					((ItemInterface) mContext).getWrapperLayout().addView(
							wrapperpLayout);
					((ItemInterface) mContext).getWrapperLayout().addView(
							this.getHorSpace(sh));
					wrapperpLayout = this.getWrapper();
				}
			}
		}
	}

	/**
	 * Null until initBannerView has run on some HomeHelper, since the field is static.
	 */
	public AutoScroller getVps() {
		return vps;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * A new LinearLayout with default horizontal orientation, used as one grid row.
	 */
	private LinearLayout getWrapper() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout wrapperpLayout = new LinearLayout(mContext);
		wrapperpLayout.setLayoutParams(lp);
		return wrapperpLayout;
	}

	/**
	 * Gap placed between tiles in a row: sh pixels wide and as tall as the row.
	 */
	private LinearLayout getVerSpace(int sh) {
		LinearLayout.LayoutParams lpv = new LinearLayout.LayoutParams(sh,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout verspace = new LinearLayout(mContext);
		verspace.setLayoutParams(lpv);
		verspace.setOrientation(LinearLayout.VERTICAL);
		return verspace;
	}

	/**
	 * Gap placed between rows: full width and sh pixels tall.
	 */
	private View getHorSpace(int sh) {
		LinearLayout.LayoutParams lph = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sh);
		View horspace = new View(mContext);
		horspace.setLayoutParams(lph);
		return horspace;
	}

	// 取得廣告資料
	public ArrayList<HashMap<String, Object>> getBannerData() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> tmp = new HashMap<String, Object>();
		tmp.put("title", "海悅專區");
		tmp.put("view", "com.lanvavio.android.house591.ui.HouseListActivity");
		tmp.put("photoSrc", "R.drawable.banner005");
		tmp.put("tag", "banner");
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("channelId", "8");
		tmp.put("bundle", m);
		list.add(tmp);

		HashMap<String, Object> tmp1 = new HashMap<String, Object>();
		tmp1.put("title", "地產新聞");
		tmp1.put("photoSrc", "R.drawable.banner003");
		tmp1.put("tag", "banner");
		tmp1.put("view", "com.lanvavio.android.house591.ui.AppleDailyActivity");
		HashMap<String, String> m1 = new HashMap<String, String>();
		m1.put("caseType", "news");
		tmp1.put("bundle", m1);
		list.add(tmp1);
		return list;
	}

	// 取得項目(租屋、中古屋....)
	public ArrayList<HashMap<String, Object>> getItemData() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// 租屋
		HashMap<String, Object> tmp = new HashMap<String, Object>();
		tmp.put("title", "租屋");
		tmp.put("photoSrc", "R.drawable.home_icon_rent");
		tmp.put("tag", "rent");
		tmp.put("view", "com.lanvavio.android.house591.ui.HouseListActivity");
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("channelId", "1");
		tmp.put("bundle", m);
		list.add(tmp);
		// 中古屋
		HashMap<String, Object> tmp1 = new HashMap<String, Object>();
		tmp1.put("title", "中古屋");
		tmp1.put("photoSrc", "R.drawable.home_icon_sale");
		tmp1.put("tag", "sale");
		tmp1.put("view", "com.lanvavio.android.house591.ui.HouseListActivity");
		HashMap<String, String> m1 = new HashMap<String, String>();
		m1.put("channelId", "2");
		tmp1.put("bundle", m1);
		list.add(tmp1);
		// 新房屋
		HashMap<String, Object> tmp2 = new HashMap<String, Object>();
		tmp2.put("title", "新房屋");
		tmp2.put("photoSrc", "R.drawable.home_icon_housing");
		tmp2.put("tag", "housing");
		tmp2.put("view", "com.lanvavio.android.house591.ui.HouseListActivity");
		HashMap<String, String> m2 = new HashMap<String, String>();
		m2.put("channelId", "8");
		tmp2.put("bundle", m2);
		list.add(tmp2);
		// 頂讓
		HashMap<String, Object> tmp3 = new HashMap<String, Object>();
		tmp3.put("title", "頂讓");
		tmp3.put("photoSrc", "R.drawable.home_icon_ding");
		tmp3.put("tag", "ding");
		tmp3.put("view", "com.lanvavio.android.house591.ui.HouseListActivity");
		HashMap<String, String> m3 = new HashMap<String, String>();
		m3.put("channelId", "6");
		tmp3.put("bundle", m3);
		list.add(tmp3);
		// 附近
		HashMap<String, Object> tmp4 = new HashMap<String, Object>();
		tmp4.put("title", "附近");
		tmp4.put("photoSrc", "R.drawable.home_icon_near");
		tmp4.put("tag", "near");
		tmp4.put("view", "com.lanvavio.android.house591.ui.HouseMapActivity");
		HashMap<String, String> m4 = new HashMap<String, String>();
		m4.put("isHomeNearby", "1");
		tmp4.put("bundle", m4);
		list.add(tmp4);
		// 裝潢設計
		HashMap<String, Object> tmp5 = new HashMap<String, Object>();
		tmp5.put("title", "裝潢設計");
		tmp5.put("photoSrc", "R.drawable.ic_home_design");
		tmp5.put("tag", "design");
		tmp5.put("view", "com.lanvavio.android.house591.ui.DesignHomeActivity");
		HashMap<String, String> m5 = new HashMap<String, String>();
		tmp5.put("bundle", m5);
		list.add(tmp5);
		// 最愛
		HashMap<String, Object> tmp6 = new HashMap<String, Object>();
		tmp6.put("title", "最愛");
		tmp6.put("photoSrc", "R.drawable.home_icon_fav");
		tmp6.put("tag", "fav");
		tmp6.put("view", "com.lanvavio.android.house591.ui.UserHouseActivity");
		HashMap<String, String> m6 = new HashMap<String, String>();
		m6.put("listId", "01");
		tmp6.put("bundle", m6);
		list.add(tmp6);
		// 實價查詢
		HashMap<String, Object> tmp7 = new HashMap<String, Object>();
		tmp7.put("title", "實價查詢");
		tmp7.put("photoSrc", "R.drawable.home_icon_query");
		tmp7.put("tag", "query");
		tmp7.put("view", "com.lanvavio.android.house591.ui.QueryPriceActivity");
		HashMap<String, String> m7 = new HashMap<String, String>();
		tmp7.put("bundle", m7);
		list.add(tmp7);
		// 地產新聞
		HashMap<String, Object> tmp8 = new HashMap<String, Object>();
		tmp8.put("title", "地產新聞");
		tmp8.put("photoSrc", "R.drawable.home_icon_apple");
		tmp8.put("tag", "apple");
		tmp8.put("view", "com.lanvavio.android.house591.ui.AppleDailyActivity");
		HashMap<String, String> m8 = new HashMap<String, String>();
		tmp8.put("bundle", m8);
		list.add(tmp8);
		return list;
	}

	/**
	 * Implemented by the Activity to supply the container that initItemView fills with rows.
	 */
	public interface ItemInterface {
		public LinearLayout getWrapperLayout();
	}
}
