/*
 * Wraps Glide requests that load a URL, resource id, Uri or bitmap into an ImageView or into any
 * View's background. Each variant fixes its own mix of placeholder, error image, priority and
 * circle or rounded-corner transform. Every method builds its request inside a try and catches
 * exceptions thrown while building it, mostly discarding them. Failures during the later
 * asynchronous load are shown through Glide's error drawable where one is set. Most variants start
 * from the generated GlideApp entry point, while setBanner uses plain Glide, and no state is kept
 * between calls.
 */
package com.lanvavio.android.house591.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.lanvavio.android.house591.R
import com.lanvavio.im.GlideApp
import com.lanvavio.log.ALog
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.ByteArrayOutputStream
import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object GlideUtil {

    /**
     * Placeholder and error image are both loading. CircleCrop is applied through bitmapTransform,
     * and Glide does not transform placeholder or error drawables, so those show uncropped.
     */
    fun loadCircleImage(context: Context, imgUrl: String, loading: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .apply(
                    RequestOptions.bitmapTransform(CircleCrop()).placeholder(loading)
                        .error(loading)
                )
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Only a placeholder is set here; unlike loadCircleImage, no explicit error drawable is given.
     */
    fun loadCropCircleImage(context: Context, imgUrl: String, loading: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .placeholder(loading)
                .apply(RequestOptions.bitmapTransform(CropCircleTransformation()))
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * asGif asks Glide for an animated GifDrawable, so the source must decode as a GIF; otherwise
     * the request fails and the loading image is shown as the error.
     */
    fun loadGifImage(context: Context, imgUrl: String, loading: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .asGif()
                .load(imgUrl)
                .error(loading)
                .placeholder(loading)
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Same as loadGifImage but loads a local resource id instead of a URL.
     */
    fun loadLocalGifImage(context: Context, imgUrl: Int, loading: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .asGif()
                .load(imgUrl)
                .error(loading)
                .placeholder(loading)
                .into(view)
        } catch (ignored: Exception) {
        }
    }


    /**
     * The fixed no_photo_80x60 drawable serves as both placeholder and error image. Exceptions
     * while building the request are logged, not rethrown.
     */
    fun loadImage(context: Context, imgUrl: String, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .error(R.drawable.no_photo_80x60)
                .placeholder(R.drawable.no_photo_80x60)
                .into(view)
        } catch (e: Exception) {
            ALog.e("===报错" + e.toString())
        }
    }

    /**
     * Only an error drawable is set, so no placeholder is supplied while the load runs.
     */
    fun loadImageNoPlaceholder(context: Context, imgUrl: String, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .error(R.drawable.no_photo_80x60)
                .into(view)
        } catch (e: Exception) {
            ALog.e("===报错" + e.toString())
        }
    }

    /**
     * If building the request throws, the resource is set straight on the view, so the local image
     * still appears without Glide.
     */
    fun loadLocalImage(context: Context, imgUrl: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .error(R.drawable.no_photo_80x60)
                .placeholder(R.drawable.no_photo_80x60)
                .into(view)
        } catch (e: Exception) {
            view.setImageResource(imgUrl)
        }

    }

    /**
     * priority only changes the order in which Glide starts queued requests; placeholder and error
     * stay the fixed no_photo_80x60 drawable.
     */
    fun loadPriorityImage(context: Context, imgUrl: String, priority: Priority, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .error(R.drawable.no_photo_80x60)
                .placeholder(R.drawable.no_photo_80x60)
                .priority(priority)
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * RoundedCorners rounds all four corners of the decoded bitmap by round pixels. Placeholder
     * and error use loading and are not rounded.
     */
    fun loadRoundImage(context: Context, imgUrl: String, round: Int, loading: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .apply(
                    RequestOptions.bitmapTransform(RoundedCorners(round))
                        .placeholder(loading)
                        .error(loading)
                )
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * RoundedCornersTransformation(radius, 0, type) rounds only the corners chosen by type, with a
     * margin of 0. No error drawable is set.
     */
    fun loadRoundedCornersImage(context: Context, imgUrl: String, loading: Int, radius: Int, type: RoundedCornersTransformation.CornerType, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .placeholder(loading)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCornersTransformation(radius, 0, type)
                    )
                )
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Accepts a Uri, for example a content or file Uri, with the same fixed placeholder and error
     * image as loadImage.
     */
    fun loadUriImage(context: Context, uri: Uri, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(uri)
                .error(R.drawable.no_photo_80x60)
                .placeholder(R.drawable.no_photo_80x60)
                .into(view)
        } catch (ignored: Exception) {
        }
    }


    /**
     * Nothing happens unless context, view and round are all non-null. bt is not checked: when it
     * is null, compress is skipped and bs is an empty array.
     */
    fun setBanner(context: Context?, bt: Bitmap?, view: ImageView?, round: Int?) {
        if (context != null && round != null && view != null) {
            try {
                val baos = ByteArrayOutputStream()
                // The bitmap is re-encoded as PNG, where the quality value 100 is ignored. Glide
                // then decodes those bytes again before applying RoundedCorners.
                bt?.compress(Bitmap.CompressFormat.PNG, 100, baos)
                val bs = baos.toByteArray()
                Glide.with(context) //加载图片
                    .load(bs)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(round)))
                    ?.into(view)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * The image is loaded as a Bitmap into a custom target and set as the view's background, so
     * any View works, not only an ImageView. The background drawable is stretched to the view's
     * bounds.
     */
    fun loadImageToOtherRadiusView(context: Context, imgUrl: String, view: View, radius: Int) {
        try {
            GlideApp.with(context)
                .asBitmap()
                .load(imgUrl)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCornersTransformation(
                            radius,
                            0,
                            RoundedCornersTransformation.CornerType.ALL
                        )
                    )
                )
                .into(object : SimpleTarget<Bitmap>() {
                    // Runs once the transformed bitmap is ready. onLoadFailed is not overridden,
                    // so a failed load leaves the current background untouched.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val mDrawable = BitmapDrawable(resource)
                        view.background = mDrawable
                    }
                })
        } catch (ignored: Exception) {
        }
    }

    /**
     * Same as loadImageToOtherRadiusView, but with no transform, so the bitmap is used as decoded.
     */
    fun loadImageToOtherView(context: Context, imgUrl: String, view: View) {
        try {
            GlideApp.with(context)
                .asBitmap()
                .load(imgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val mDrawable = BitmapDrawable(resource)
                        view.background = mDrawable
                    }
                })
        } catch (ignored: Exception) {
        }
    }

    /**
     * Overload taking a resource id; it follows the same background path as the URL version.
     */
    fun loadImageToOtherView(context: Context, imgUrl: Int, view: View) {
        try {
            GlideApp.with(context)
                .asBitmap()
                .load(imgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val mDrawable = BitmapDrawable(resource)
                        view.background = mDrawable
                    }
                })
        } catch (ignored: Exception) {
        }
    }

    /**
     * Overload taking a resource id, with a circle crop and no placeholder or error drawable.
     */
    fun loadCropCircleImage(context: Context, imgUrl: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .apply(RequestOptions.bitmapTransform(CropCircleTransformation()))
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * The caller's loading drawable serves as both the placeholder and the error image.
     */
    fun loadImage(context: Context, imgUrl: String, loading: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .error(loading)
                .placeholder(loading)
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Takes separate placeholder and error drawables, plus a Glide priority that orders this
     * request among those queued.
     */
    fun loadPriorityImage(context: Context, imgUrl: String, priority: Priority, loading: Int, error: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .error(error)
                .placeholder(loading)
                .priority(priority)
                .into(view)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Like the priority variant above but with normal priority; loading shows during the load and
     * error on failure.
     */
    fun loadImage(context: Context, imgUrl: String, loading: Int, error: Int, view: ImageView) {
        try {
            GlideApp.with(context)
                .load(imgUrl)
                .error(error)
                .placeholder(loading)
                .into(view)
        } catch (ignored: Exception) {
        }
    }
}
