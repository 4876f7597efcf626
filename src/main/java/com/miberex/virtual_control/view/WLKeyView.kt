/*
 * Draws a press-able control key by stacking a full-size background view, an inflated container
 * holding an icon and an auto-fitting label, and a small green dot on top. Touch down and up swap
 * the background between the selected and normal drawables of the pair chosen by bgType, unless
 * inPreviewMode is set. The icon comes either from a resource or from a URL-encoded SVG string,
 * and either one turns off full text-size adjustment on the label. showLock only toggles the dot.
 */
package com.miberex.virtual_control.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PictureDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.caverock.androidsvg.SVG
import com.miberex.virtual_control.R

import java.net.URLDecoder

import kotlin.jvm.JvmOverloads

/**
 * 多功能按钮整合View
 */
class WLKeyView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), IUpdateSelectState {
    /**
     * When true, touches are still consumed but never change the background.
     */
    var inPreviewMode: Boolean = false
    //选中背景
    private var selectBg = R.drawable.src_svg_circle_button_select
    //未选中背景
    private var normalBg = R.drawable.src_svg_circle_button
    //整个背景部分
    private val backgroundView: View

    //图标
    private val imageView: ImageView
    //文字
    private val textView: AutoFitTextView
    private val greenDot: View
    /**
     * 按钮背景类型
     */
    var bgType = 1
        set(value) {
            // Any assignment re-picks the drawable pair and resets to the normal background, so a
            // pressed look is cleared.
            field = value
            updateBgResource()
        }

    private fun updateBgResource() {
        when (bgType) {
            1 -> {
                selectBg = R.drawable.src_svg_circle_button_select
                normalBg = R.drawable.src_svg_circle_button
            }
            2 ->{
                selectBg = R.drawable.src_svg_corner_button_select
                normalBg = R.drawable.src_svg_corner_button
            }
            3 ->{
                selectBg = R.drawable.src_svg_corner_button_small_select
                normalBg = R.drawable.src_svg_corner_button_small
            }
            else -> {
                // Unknown types such as 0 or 4 fall back to the circle pair used for type 1.
                selectBg = R.drawable.src_svg_circle_button_select
                normalBg = R.drawable.src_svg_circle_button
            }
        }
        backgroundView.setBackgroundResource(normalBg)
    }

    init {
        //背景
        val backgroundView = View(context)
        backgroundView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The field must be set before updateBgResource runs, since that method writes to it.
        this.backgroundView = backgroundView
        // Added first so it draws beneath the inflated content; the dot, added last, draws above
        // both.
        addView(backgroundView)
        updateBgResource()
        backgroundView.setBackgroundResource(normalBg)
        //加载容器布局
        val holderView = LayoutInflater.from(context).inflate(R.layout.wl_key_view_contanier, this, true)
        imageView = holderView.findViewById(R.id.imageview)
        textView = holderView.findViewById(R.id.tv_key_desc)
        //绿点
        val dotView = View(context)
        // Sizes are raw pixels, so the dot stays 6x6 px at every screen density.
        dotView.layoutParams = LayoutParams(6, 6, Gravity.CENTER_HORIZONTAL.or(Gravity.BOTTOM))
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(Color.GREEN)
        dotView.background = drawable
        greenDot = dotView
        addView(greenDot)
        greenDot.visibility = View.GONE
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!inPreviewMode) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> onUpdateSelectState(true)
                // Other actions such as ACTION_MOVE leave the current background unchanged.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> onUpdateSelectState(false)
                else -> {
                }
            }
        }
        // Returns true even in preview mode, so this view keeps receiving the whole gesture.
        return true
    }

    override fun onUpdateSelectState(select: Boolean) {
        if (select) {
            backgroundView.setBackgroundResource(selectBg)
        } else {
            backgroundView.setBackgroundResource(normalBg)
        }
    }

    fun setDescription(desc: String?) {
        // A null or empty description leaves the label's text and visibility as they were.
        if (!TextUtils.isEmpty(desc)) {
            // Turns a literal backslash-n pair into a real line break, so "A\nB" as typed shows as
            // two lines.
            textView.autoFitText = desc!!.replace("\\n", "\n")
            (textView as TextView).setSingleLine(false)
            textView.gravity = Gravity.CENTER
            textView.visibility = View.VISIBLE
        }
    }

    /**
     *从资源文件加载
     */
    fun setImageSrcR(src: Int) {
        imageView.setImageResource(src)
        imageView.visibility = View.VISIBLE
        textView.doFullAdjustTextSize = false
    }

    /**
     * 支持使用了URLEncoder进行编码后的Svg图标.
     */
    fun setSvgIcon(urlSvgString: String) {
        try {
            // The string is URL-decoded as UTF-8 before parsing, so "%3Csvg" becomes "<svg" and
            // any '+' becomes a space.
            val svg: SVG = SVG.getFromString(URLDecoder.decode(urlSvgString, "UTF-8"))
            val pictureDrawable = PictureDrawable(svg.renderToPicture())
            imageView.setImageDrawable(pictureDrawable)
            imageView.visibility = View.VISIBLE
            textView.doFullAdjustTextSize = false//有icon的时候直接使用设置的大小
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun showLock(showLock: Boolean) {
        if (showLock) {
            // VISIBLE and GONE are used, so the hidden dot takes no layout space.
            greenDot.visibility = View.VISIBLE
        } else {
            greenDot.visibility = View.GONE
        }
    }
}
