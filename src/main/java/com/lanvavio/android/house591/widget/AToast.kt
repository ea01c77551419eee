/*
 * Shows a toast-like message as a view inflated into an Activity's content frame, faded in and out
 * with alpha animations. The companion keeps one shared instance tied, through a weak reference,
 * to the Activity it was built for. Each makeText overload reuses that instance for the same
 * Activity, or destroys it and builds a new one, then sets the text, an optional icon or colored
 * hint, the duration and a centered position. show makes the view visible, fades it in unless it
 * is already showing, and schedules the fade-out after the duration plus one animation length.
 * Detaching the content frame or switching to another Activity removes the view and clears the
 * shared instance.
 */
package com.lanvavio.android.house591.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.log.ALog
import com.lihang.ShadowLayout
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.ObjectAnimator
import com.nineoldandroids.animation.PropertyValuesHolder
import java.lang.ref.WeakReference

@SuppressLint("InflateParams")
class AToast(activity: Activity) : IToast {

  companion object {

    private const val ALPHA = "alpha"

    /**
     * Used as the length of both fades, and added to the delay before the fade-out starts.
     */
    private const val ANIM_DURATION: Long = 300

    private const val LENGTH_LONG = 2500L

    private const val LENGTH_SHORT = 1500L

    /**
     * Shared by every makeText call; destory sets it back to null.
     */
    private var mInstance: AToast? = null

    /**
     * Lives in the companion, so each new AToast overwrites it in init; checkInstance compares
     * against it to decide whether the instance can be reused.
     */
    private lateinit var mWeakActivity: WeakReference<Activity>

    @JvmStatic
    fun makeText(
      context: Activity,
      text: CharSequence,
      duration: Long
    ): IToast {
      // After this call mInstance belongs to context, so the chained setters below configure that
      // instance.
      checkInstance(context)
      return if (mInstance != null) {
        ALog.v("toastdev", "AToast 創建...")
        // Centering with zero offsets resets any earlier setGravity position, but margins set by
        // setNoCenter stay on a reused instance.
        mInstance!!.setText(text).setDuration(duration).setGravity(Gravity.CENTER, 0, 0)
      } else {
        ALog.v("toastdev", "AToast mInstance為null ，進入這裏說明有問題......")
        if (mInstance != null) {
          mInstance!!.destory()
        }
        mInstance = AToast(context)
        mInstance!!.setText(text).setDuration(duration).setGravity(Gravity.CENTER, 0, 0)
      }
    }

    @JvmStatic
    fun makeText(
      context: Activity,
      text: CharSequence,
      imageResid: Int,
      duration: Long
    ): IToast {
      checkInstance(context)
      return if (mInstance != null) {
        ALog.v("toastdev", "AToast 創建...")
        mInstance!!.setText(text, imageResid).setDuration(duration).setGravity(Gravity.CENTER, 0, 0)
      } else {
        ALog.v("toastdev", "AToast mInstance為null ，進入這裏說明有問題......")
        if (mInstance != null) {
          mInstance!!.destory()
        }
        mInstance = AToast(context)
        mInstance!!.setText(text, imageResid).setDuration(duration).setGravity(Gravity.CENTER, 0, 0)
      }
    }

    @JvmStatic
    fun makeText(
      context: Activity,
      text: CharSequence,
      hint: String,
      color: Int,
      duration: Long
    ): IToast {
      checkInstance(context)
      return if (mInstance != null) {
        mInstance!!.setText(
          text,
          hint,
          color
        ).setDuration(duration).setGravity(Gravity.CENTER, 0, 0)
      } else {
        if (mInstance != null) {
          mInstance!!.destory()
        }
        mInstance = AToast(context)
        mInstance!!.setText(
          text,
          hint,
          color
        ).setDuration(duration).setGravity(Gravity.CENTER, 0, 0)
      }
    }


    private fun checkInstance(activity: Activity) {
      // The || short-circuits, so the lateinit weak reference is only read once an instance
      // exists; a collected Activity yields null, which never matches, so the instance is rebuilt.
      val flag = mInstance == null || mWeakActivity.get() !== activity
      if (flag) {
        if (mInstance != null) {
          // Removes the old view from its Activity before the replacement is inflated.
          mInstance!!.destory()
        }
        mInstance = AToast(activity)
      }
    }
  }

  /**
   * Stays zero until setDuration runs, in which case the fade-out would be scheduled after
   * ANIM_DURATION alone.
   */
  private var mDuration: Long = 0

  /**
   * True from the start of the fade-in until the fade-out starts, ends or is cancelled; show skips
   * the fade-in while it is true.
   */
  private var mIsShowing: Boolean = false

  /**
   * Handler
   */
  private var mHandler: Handler

  /**
   * RootView
   */
  private var mView: LinearLayout

  /**
   * ToastText
   */
  private var mTextView: TextView

  /**
   * ToastHint
   */
  private var mHintView: TextView

  /**
   * ToastImg
   */
  private var mIconImageView: ImageView

  /**
   * ToastLinear
   */
  private var mToastLinear: ShadowLayout

  /**
   * 動畫進入器
   */
  private var mFadeInAnimator: Animator? = null

  /**
   * 動畫離開器
   */
  private var mFadeOutAnimator: Animator? = null

  init {
    mWeakActivity = WeakReference(activity)
    // The no-argument Handler binds to the constructing thread's Looper, so an AToast must be
    // built on a thread that has one.
    mHandler = Handler()

    val parent = activity.findViewById<FrameLayout>(android.R.id.content)
    // Inflating with a root attaches the layout to the content frame and returns that frame, which
    // is why the child views are looked up from toastView.
    val toastView = View.inflate(
      activity.applicationContext,
      R.layout.layout_base_toast_view,
      parent
    )

    mTextView = toastView.findViewById(R.id.toast_message)
    mHintView = toastView.findViewById(R.id.toast_message_hint)
    mView = toastView.findViewById(R.id.toast_layout_root)
    mIconImageView = toastView.findViewById(R.id.iv_toast)
    mToastLinear = toastView.findViewById(R.id.toast_linear)

    // Hidden until show is called.
    mView.visibility = View.GONE

    parent.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) { // do nothing
      }

      override fun onViewDetachedFromWindow(v: View) {
        // Only the current shared instance tears itself down, so the listener of a replaced toast
        // leaves the newer one alone.
        if (mInstance === this@AToast) {
          destory()
        }
      }
    })
  }



  override fun setDuration(durationMillis: Long): IToast {
    //we consider only two durations
    mDuration = if (durationMillis != LENGTH_LONG) LENGTH_SHORT else durationMillis

    return this
  }

  override fun setGravity(
    gravity: Int,
    xOffset: Int,
    yOffset: Int
  ): IToast {
    setLocation(gravity, xOffset, yOffset)
    return this
  }

  /**
   * Centers the box horizontally and pushes it down by marginHeight; later makeText calls do not
   * undo these margins.
   */
  fun setNoCenter(marginHeight: Int){
    mView.gravity = Gravity.CENTER_HORIZONTAL
    val layoutParams = mToastLinear.layoutParams as LinearLayout.LayoutParams
    layoutParams.setMargins(0, marginHeight, 0, 0)
    mToastLinear.requestLayout()
  }

  override fun setMargin(
    horizontalMargin: Float,
    verticalMargin: Float
  ): IToast {
    return this
    //do nothing
  }

  override fun setText(text: CharSequence?): IToast {
    // Hides the hint and icon so that nothing left over from an earlier overload stays visible.
    mTextView.text = text
    mHintView.visibility = View.GONE
    try {
      mIconImageView.visibility = View.GONE
    } catch (ignore: Exception) {
    }

    return this
  }

  fun setText(text: CharSequence, imageResid: Int): AToast {
    mTextView.text = text
    mHintView.visibility = View.GONE
    try {
      // The icon is set as a background, not as the image source.
      mIconImageView.setBackgroundResource(imageResid)
      mIconImageView.visibility = View.VISIBLE
    } catch (ignore: Exception) {
    }

    return this
  }

  fun setText(
    text: CharSequence,
    hint: String,
    color: Int
  ): AToast {
    mTextView.text = text
    mHintView.text = hint
    mHintView.setTextColor(color)
    // The hint stays visible after this call; the other setText overloads hide it again.
    mHintView.visibility = View.VISIBLE
    try {
      mIconImageView.visibility = View.GONE
    } catch (ignore: Exception) {
    }

    return this
  }

  override fun setView(view: View?): IToast {
    return this
    //do nothing
  }

  /**
   * Set the location
   *
   * @param xOffset X 方向上偏移距離
   * @param yOffset Y 方向上偏移距離
   * @return AToast Toast
   */
  private fun setLocation(
    gravity: Int,
    xOffset: Int,
    yOffset: Int
  ): AToast {
    // The cast requires FrameLayout params, which mView has when it sits directly in a FrameLayout
    // such as the content frame.
    val params = mView.layoutParams as FrameLayout.LayoutParams
    params.gravity = gravity
    // The same offset goes on opposite sides: with CENTER and yOffset 20, the top and bottom
    // margins are both 20, so they cancel out.
    params.topMargin = yOffset
    params.bottomMargin = yOffset
    params.leftMargin = xOffset
    params.rightMargin = xOffset
    mView.layoutParams = params

    // Keeps the toast drawn above content added to the frame after it.
    mView.bringToFront()

    return this
  }

  override fun show() {
    mView.visibility = View.VISIBLE

    // Each animator is built once per instance and then reused.
    generateInAnimator()
    generateOutAnimator()

    //開始淡入動畫
    if (!mIsShowing) {
      // Cancelling a running fade-out triggers its cancel listener, which clears mIsShowing before
      // the fade-in starts.
      if (mFadeOutAnimator != null) {
        mFadeOutAnimator!!.cancel()
      }
      if (mFadeInAnimator != null) {
        mFadeInAnimator!!.start()
      }
    }

    //開始一段時間後，開始淡出動畫
    mHandler.removeCallbacksAndMessages(null)
    mHandler.postDelayed(object : Runnable {
      override fun run() {
        //判斷Activity是否存活
        val activity = mWeakActivity.get()
        // Skips the fade-out when the Activity is gone or closing.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
          if (mFadeOutAnimator != null) {
            mFadeOutAnimator!!.start()
          }
        }
      }
    }, mDuration + ANIM_DURATION)
  }

  override fun cancel() {
    // Works on the shared instance rather than on this one; it hides the toast at once without a
    // fade and drops the pending fade-out.
    if (mInstance == null) {
      return
    }
    mInstance!!.mView.visibility = View.GONE
    mInstance!!.mIsShowing = false
    mInstance!!.mHandler.removeCallbacksAndMessages(null)
  }

  /**
   * Destory
   */
  private fun destory() {
    if (mInstance == null) {
      return
    }
    mInstance!!.mView.visibility = View.GONE
    mInstance!!.mIsShowing = false
    mInstance!!.mHandler.removeCallbacksAndMessages(null)
    // Detaches the view and clears both companion references, so the next makeText inflates a
    // fresh toast.
    val parent = mInstance!!.mView.parent as? ViewGroup
    parent?.removeView(mInstance!!.mView)
    mWeakActivity.clear()
    mInstance = null
  }

  /** 生成动画 */
  private fun generateInAnimator() {
    if (mFadeInAnimator != null) {
      return
    }
    mFadeInAnimator = ObjectAnimator.ofFloat(mView, ALPHA, 0f, 1f)
    mFadeInAnimator?.let {
      it.duration = ANIM_DURATION
      it.addListener(object : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) { // do nothing
        }

        override fun onAnimationEnd(animation: Animator) { // do nothing
        }

        override fun onAnimationRepeat(animation: Animator) { // do nothing
        }

        // Visibility and mIsShowing are set when the fade begins, not when it ends.
        override fun onAnimationStart(animation: Animator) {
          mView.visibility = View.VISIBLE
          mIsShowing = true
        }
      })
    }
  }

  /** 生成离开动画 */
  @SuppressLint("ObjectAnimatorBinding")
  private fun generateOutAnimator() {
    if (mFadeOutAnimator != null) {
      return
    }

    val fadeOut =
      PropertyValuesHolder.ofFloat(ALPHA, 1f, 0f)
    mFadeOutAnimator =
        ObjectAnimator.ofPropertyValuesHolder(mView, fadeOut)
    mFadeOutAnimator?.let {
      it.duration = ANIM_DURATION
      it.addListener(object : Animator.AnimatorListener {
        // Lets the next show run the fade-in again after a fade-out was interrupted.
        override fun onAnimationCancel(animation: Animator) {
          mIsShowing = false
        }

        override fun onAnimationEnd(animation: Animator) {
          // Hides the view once its alpha has reached 0.
          mView.visibility = View.GONE
          mIsShowing = false
        }

        override fun onAnimationRepeat(animation: Animator) { // do nothing
        }

        override fun onAnimationStart(animation: Animator) {
          mIsShowing = false
        }
      })
    }
  }
}
