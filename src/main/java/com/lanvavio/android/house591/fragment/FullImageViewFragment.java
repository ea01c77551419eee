/*
 * Shows one full-screen page of a photo gallery. newInstance packs a url and an optional PhotoBean
 * into the arguments, and onCreateView reads them back to choose both the view and the image
 * source. Entries with a video show a plain ImageView with a play icon that opens
 * PlayVideoActivity; other entries show the zoomable PhotoView. The url may be a web address
 * loaded through Glide, a bare drawable resource id, or a local file path decoded into a bitmap
 * that is recycled in onDestroy.
 */
package com.lanvavio.android.house591.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.GlideUtil;
import com.lanvavio.android.house591.widget.PlayVideoActivity;
import com.lanvavio.android.sale.bean.PhotoBean;
import com.android.util.MemoryUtil;
import com.android.util.ScreenSize;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class FullImageViewFragment extends Fragment {
    /**
     * Holds a web address, a numeric drawable id or a local file path; onCreateView picks the
     * branch from its text.
     */
    private String url;
    /**
     * Set only in the local-file branch and recycled in onDestroy.
     */
    private Bitmap mBitmap;
    private PhotoBean photoBean;


    public FullImageViewFragment() {
    }

    /**
     * photoBean is stored only when non-null, so the presence of the key tells onCreateView
     * whether there is one.
     */
    public static FullImageViewFragment newInstance(String url, PhotoBean photoBean) {
        FullImageViewFragment fragment = new FullImageViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        if (photoBean != null) {
            args.putSerializable("photoBean", photoBean);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_image_view, container, false);

        PhotoView touchView = view.findViewById(R.id.photo_view);
        ImageView ivPlay = view.findViewById(R.id.iv_play);
        ImageView image = view.findViewById(R.id.image);
        final Bundle args = getArguments();
        if (args != null) {
            // A missing key yields "", which skips all loading below.
            url = (args.containsKey("url")) ? args.getString("url") : "";
            // Every https address is rewritten to http before any loading.
            url = url.replace("https://", "http://");
            photoBean = args.containsKey("photoBean") ? (PhotoBean) args.getSerializable("photoBean") : null;
        }

        // Without a photoBean, both views keep the visibility defined in the layout.
        if (photoBean != null) {
            if (!TextUtils.isEmpty(photoBean.getVideo())) {
                touchView.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                GlideUtil.INSTANCE.loadImage(requireContext(), url, image);
            } else {
                touchView.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
                // The url is stored as a tag on the PhotoView, keyed by the view's own id.
                touchView.setTag(touchView.getId(), url);
                try {
                    // The placeholder shows until Glide delivers the image; a failure to set it is
                    // ignored.
                    touchView.setImageResource(R.drawable.loading_holder);
                } catch (Throwable e) {
                }
                GlideUtil.INSTANCE.loadImage(touchView.getContext().getApplicationContext(), url, touchView);
            } else if (url.indexOf("/") == -1) {
                // no path separator: the url holds a drawable resource id
                try {
                    // Text with no slash that is not a number throws NumberFormatException, which
                    // is caught, leaving the view without an image.
                    final int resId = Integer.parseInt(url);
                    touchView.setImageDrawable(getActivity().getResources().getDrawable(resId));
                } catch (Exception e) {
                }
            } else {
                // Decodes the file scaled to fit the screen less a 20dp width margin and a 40dp
                // height margin.
                mBitmap = ImageUtils.getBitmapFromSD(
                        new File(url), 1,
                        ScreenSize.width
                                - ScreenSize.dipToPx(getActivity(), 20f),
                        ScreenSize.height
                                - ScreenSize.dipToPx(getActivity(), 40f));
                int degree = ImageUtils.readPictureDegree(url);
                // Rotates only for a positive degree, so images at 0 keep the decoded bitmap.
                if (degree > 0) {
                    mBitmap = ImageUtils.rotaingImageView(degree, mBitmap);
                }
                // A failed decode leaves the view as it was.
                if (null != mBitmap) {
                    touchView.setImageBitmap(mBitmap);
                }
            }
        }

        // The play icon follows whether the bean has a video URL; it keeps the layout default when
        // there is no bean.
        if (photoBean != null) {
            if (TextUtils.isEmpty(photoBean.getVideo())) {
                ivPlay.setVisibility(View.GONE);
            } else {
                ivPlay.setVisibility(View.VISIBLE);
            }
        }

        // Only the plain ImageView gets the click handler, and that view is made visible only for
        // video entries. The click passes the url as "img_url" when it is non-empty, along with
        // the video URL.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoBean != null) {
                    String video = photoBean.getVideo();
                    if (!TextUtils.isEmpty(video)) {
                        Intent intent = new Intent(requireActivity(), PlayVideoActivity.class);
                        if(!TextUtils.isEmpty(url)){
                            intent.putExtra("img_url", url);
                        }
                        intent.putExtra("video_url", video);
                        startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBitmap is null unless the local-file branch ran.
        MemoryUtil.recycleBitmap(mBitmap);
    }
}
