/*
 * Shows a centered warning dialog whose text, close button and submit button depend on typeId,
 * which is either TYPE_HOUSE_DETAIL or TYPE_POST_HOUSE. onViewCreated fills the rich text through
 * setContent, then sets the submit button's state through startCountDown, then wires the clicks.
 * For the detail type, an Rx interval keeps submit disabled for countDown seconds. On submit the
 * dialog stores a "seen" flag in shared preferences or ACache, calls the listener set by
 * setListener and closes. Callers must set isCanCancel and the listener before the dialog is
 * shown.
 */
package com.lanvavio.android.rent.detail.widget

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.ui.HtmlActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.lib_base.click
import com.lanvavio.lib_widget.rich.RichTextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * typeId is only kept as a field and is not put in the arguments bundle, so the type does not
 * survive recreation; onCreate closes a restored dialog for that reason as well.
 */
class FraudPreventionDialog(var typeId: String) : DialogFragment() {
    /**
     * The no-arg form gives an empty typeId, which matches neither type, so no text is set and the
     * countdown never starts.
     */
    constructor() : this("")

    /**
     * Also the number of interval ticks taken, so changing it changes both the wait and the
     * labels.
     */
    var countDown: Long = 5
    private var mDisposable: Disposable? = null
    private var mClickListener: ClickLister? = null
    /**
     * Read only in onStart, which applies it to both back-press and outside-touch cancelling, so
     * it must be set before show().
     */
    var isCanCancel = false
    /**
     * These are instance values, not constants, so callers need an instance to read them.
     */
    val TYPE_HOUSE_DETAIL = "1"
    val TYPE_POST_HOUSE = "2"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fraud_prevention, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt after a rotation or process restore, the dialog has lost its listener, and
        // submit would do nothing; it closes, and the host builds a new one on the next tap.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * This covers exits that skip dismiss(), such as dismissAllowingStateLoss in onCreate or a
     * back-press cancel.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.dispose()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        dialog?.setCancelable(isCanCancel)
        dialog?.setCanceledOnTouchOutside(isCanCancel)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val attr = window?.attributes
        attr?.width = WindowManager.LayoutParams.WRAP_CONTENT
        attr?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = attr
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContent(typeId)
        startCountDown(typeId)
        requireView().findViewById<Button>(R.id.submit).click {
            // A disabled button normally swallows clicks; this check also guards the click helper,
            // whose behaviour is not known here.
            if (requireView().findViewById<Button>(R.id.submit).isEnabled) {
                // Without a listener, taps do nothing and the dialog stays open.
                if (mClickListener != null) {
                    if (TYPE_HOUSE_DETAIL == typeId) {
                        // The flag is written before the listener runs, so the listener can
                        // already see that the warning was accepted.
                        val sharedUtil = SharedPreferencesUtils(requireContext(), "house591")
                        sharedUtil["first_open_line"] = "1"
                        sharedUtil.save()
                        mClickListener?.onClick()
                        dismiss()
                    } else if (TYPE_POST_HOUSE == typeId) {
                        // Remember the dialog was shown for 30 days
                        val aCache = ACache.get(activity)
                        // The lifetime is in seconds, 60 * 60 * 24 * 30 = 2,592,000.
                        aCache?.put("lineDialog", "lineDialog", 60 * 60 * 24 * 30)
                        mClickListener?.onClick()
                        dismiss()
                    }
                }
            }
        }

        // In the post type this view is hidden by setContent, so submit is the only way out unless
        // isCanCancel is true.
        requireView().findViewById<ImageView>(R.id.mIvClose).click {
            dismiss()
        }
    }


    /**
     * The post type enables submit at once, while the detail type disables it until the Rx
     * countdown completes.
     */
    private fun startCountDown(typeid: String) {
        if (TYPE_POST_HOUSE == typeid) {
            requireView().findViewById<Button>(R.id.submit).isEnabled = true
            requireView().findViewById<Button>(R.id.submit).text = "已了解，繼續加LINE"
            requireView().findViewById<Button>(R.id.submit).background =
                resources.getDrawable(R.drawable.bg_conner_ff8000_4p)
        } else if (TYPE_HOUSE_DETAIL == typeid) {
            // Disposes any earlier countdown so two timers cannot write to the same button.
            mDisposable?.dispose()
            // Keep the submit button disabled until the countdown has finished
            mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .doOnSubscribe {
                    // The upstream subscribeOn runs this on the main thread, so the disabled look
                    // and the full count are shown before the first tick arrives one second later.
                    requireView().findViewById<Button>(R.id.submit).isEnabled = false
                    requireView().findViewById<Button>(R.id.submit).text =
                        "已了解，繼續加LINE (${countDown}s)"
                    requireView().findViewById<Button>(R.id.submit).background =
                        resources.getDrawable(R.drawable.bg_conner_cccccc_4dp)
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .take(countDown).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { it ->
                        val time = countDown - it - 1
                        requireView().findViewById<Button>(R.id.submit).text =
                            "已了解，繼續加LINE (${time}s)"
                    },
                    {
                    },
                    {
                        // Completion only comes after take has passed all countDown ticks;
                        // disposing early skips this, so the button stays disabled.
                        requireView().findViewById<Button>(R.id.submit).isEnabled = true
                        requireView().findViewById<Button>(R.id.submit).text = "已了解，繼續加LINE"
                        requireView().findViewById<Button>(R.id.submit).background =
                            resources.getDrawable(R.drawable.bg_conner_ff8000_4p)
                    }
                )
        }
    }

    /**
     * Each addText returns a nullable builder, and the chain stops at the first null, so build is
     * only reached when every segment was added.
     */
    private fun setContent(type: String) {
        if (TYPE_HOUSE_DETAIL == type) {
            requireView().findViewById<TextView>(R.id.title).text = "防騙提醒"
            requireView().findViewById<RichTextView>(R.id.rich)?.run {
                addText(
                    "591提醒您：以優質房屋照片、低於市價租金為誘餌，要求用Line聯絡，再以", 16f, R.color.color_222222
                )?.run {
                    addText(
                        "不方便看房、物件搶手", 16f, R.color.color_222222, underline = true
                    )?.run {
                        addText(
                            "為由，讓您",
                            16f,
                            R.color.color_222222
                        )?.run {
                            addText(
                                "先付訂金",
                                16f,
                                R.color.color_222222,
                                underline = true
                            )?.run {
                                addText(
                                    "的是詐騙！詳見",
                                    16f,
                                    R.color.color_222222
                                )?.run {
                                    // The blue segment is tappable and opens HtmlActivity with the
                                    // title and url extras, using the same target as the post-type
                                    // link.
                                    addText(
                                        text = "詐騙案例",
                                        size = 16f,
                                        color = R.color.color_126aff,
                                        onClick = {
                                            val intent = Intent(requireContext(), HtmlActivity::class.java)
                                            val data = Bundle()
                                            data.putString("title", "591詐騙案例")
                                            data.putString(
                                                "url",
                                                "https://bbs.rental-forum.example/f?action=replay&tid=39023&sub_fid=101"
                                            )
                                            intent.putExtras(data)
                                            startActivity(intent)
                                        }
                                    )?.run {
                                        addText("！", 16f, R.color.color_222222)?.build()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (TYPE_POST_HOUSE == type) {
            // Hiding close here, together with the default non-cancelable setting, makes the user
            // press submit.
            requireView().findViewById<ImageView>(R.id.mIvClose).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.title).text = "防詐騙提醒"
            requireView().findViewById<RichTextView>(R.id.rich)?.run {
                // The fourth addText argument is passed by position, the same as underline = true
                // in the detail branch.
                addText("591提醒您：凡是通過LINE或簡訊引導您投資(如投資比特幣)，標榜保證獲", 16f, R.color.color_222222)
                    ?.addText("保證獲、沒有風險、穩賺不賠 ", 16f, R.color.color_222222, true)
                    ?.addText("都是詐騙, 請勿上當受騙 ！具體詐騙手法請查閱", 16f, R.color.color_222222)
                    ?.addText("相關詐騙案例", 16f, R.color.color_126aff,
                        onClick = {
                            val intent = Intent(requireContext(), HtmlActivity::class.java)
                            val data = Bundle()
                            data.putString("title", "591詐騙案例")
                            data.putString(
                                "url",
                                "https://bbs.rental-forum.example/f?action=replay&tid=39023&sub_fid=101"
                            )
                            intent.putExtras(data)
                            startActivity(intent)
                        }
                    )?.run {
                        // build is called once per dialog, after the last segment.
                        addText("！", 16f, R.color.color_222222)?.build()
                    }
            }
        }
    }

    /**
     * The countdown is disposed here as well as in onDestroy, so it stops as soon as the dialog is
     * closed by code.
     */
    override fun dismiss() {
        super.dismiss()
        mDisposable?.dispose()
    }

    fun setListener(listener: ClickLister) {
        mClickListener = listener
    }

    /**
     * The callback runs after the flag is stored and before the dialog closes.
     */
    interface ClickLister {
        fun onClick()
    }
}
