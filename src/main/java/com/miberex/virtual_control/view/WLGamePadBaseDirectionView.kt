/*
 * Draws an on-screen directional control in one of two looks chosen by isJoyStickStyle: four arrow
 * images with a rotating press highlight, or a round background with a movable knob image. Touches
 * arrive in onTouchEvent and pass to setTouch, which clamps the point to a circle around the
 * center and turns it into an angle and a power. FunctionDirection maps that angle to up, left,
 * down and right pressed flags and reports only the flags that changed. While a finger is down, a
 * worker thread posts FunctionDirection to the UI thread every 60 ms, and each touch also reports
 * angle, power and an eight-way sector to OnJoystickMoveListener. onSizeChanged scales the bitmaps
 * and builds every rectangle, and onDraw refreshes the center used by setTouch, so both must run
 * before touches give sensible output.
 */
package com.miberex.virtual_control.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.obrevo.utils.log.WLLog
import pcgedy.ControlViewUtils
import kotlin.math.atan2
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Subclasses supply drawable resource ids through the Get* methods and pick the look with
 * isJoyStickStyle. All of these are called from the constructors via initJoystickView, so they run
 * before the subclass's own property initializers and must not depend on them.
 */
abstract class WLGamePadBaseDirectionView : View, Runnable {

    /**
     * View center in pixels, refreshed only in onDraw, so setTouch measures against 0,0 until the
     * first draw.
     */
    private var centerX = 0.0
    private var centerY = 0.0
    private var button: Paint? = null
    private var horizontalLine: Paint? = null
    private var verticalLine: Paint? = null
    private var secondaryCircle: Paint? = null
    private var mainCircle: Paint? = null
    /**
     * Polling thread that runs this Runnable; a fresh Thread is created on every ACTION_DOWN
     * because a finished Thread cannot be started again.
     */
    private var thread = Thread(this)
    private var buttonRadius = 0
    /**
     * Half the side of the background square, and the divisor getPower uses to turn distance into
     * a percentage.
     */
    private var joystickRadius = 0
    /**
     * Radius the touch point is clamped to; in d-pad mode it equals joystickRadius, in joystick
     * mode it is smaller by buttonRadius so the knob stays inside the background.
     */
    private var joystickRadius2 = 0
    /**
     * Current finger or knob position in view pixels, reset to the center on release.
     */
    private var xPosition = 0
    private var yPosition = 0
    private val loopInterval = DEFAULT_LOOP_INTERVAL
    /**
     * Cached results of the last getAngle and getPower calls; getDirection and getDirection2 read
     * these instead of recomputing, so their result depends on call order.
     */
    private var lastAngle = 0
    private var lastPower = 0
    private var mLeftJoyStickFlagTime: Long = 0
    private var mOnGamePadDirectionChangeListener: OnGamePadDirectionChangeListener? = null
    /**
     * Opacity as a percentage, applied only while no finger is down; 100 means fully opaque.
     */
    private var mAlpha = 100f

    /**
     * Pressed flags per arrow; onDraw uses them to pick the select or normal image, and
     * FunctionDirection compares them before and after getDirection to fire listener events.
     */
    private var mUpIsDown = false
    private var mLeftIsDown = false
    private var mDownIsDown = false
    private var mRightIsDown = false
    /**
     * True after ACTION_UP or ACTION_POINTER_UP; drives the idle opacity and the unconditional up
     * callbacks in setTouch.
     */
    private var mIsTouchUp = true
    abstract fun GetUpNormal(): Int
    abstract fun GetUpSelect(): Int
    abstract fun GetDownNormal(): Int
    abstract fun GetDownSelect(): Int
    abstract fun GetLeftNormal(): Int
    abstract fun GetLeftSelect(): Int
    abstract fun GetRightNormal(): Int
    abstract fun GetRightSelect(): Int
    abstract fun GetDpadBg(): Int
    abstract fun GetDpadPressBg(): Int
    abstract fun GetBarBg(): Int
    abstract fun isJoyStickStyle(): Boolean

    /**
     * In d-pad mode mBarBitmap holds the press image drawn rotated toward the finger; in joystick
     * mode it holds the knob.
     */
    private var mBkBitmap: Bitmap? = null
    private var mBarBitmap: Bitmap? = null

    private var mUpNormalBitmap: Bitmap? = null
    private var mUpSelectBitmap: Bitmap? = null
    private var mDownNormalBitmap: Bitmap? = null
    private var mDownSelectBitmap: Bitmap? = null
    private var mLeftNormalBitmap: Bitmap? = null
    private var mLeftSelectBitmap: Bitmap? = null
    private var mRightNormalBitmap: Bitmap? = null
    private var mRightSelectBitmap: Bitmap? = null

    /**
     * Built in onSizeChanged from the scaled bitmap sizes and null until then.
     */
    private var mUpDstRectF: RectF? = null
    private var mDownDstRectF: RectF? = null
    private var mLeftDstRectF: RectF? = null
    private var mRightDstRectF: RectF? = null

    private var mUpSelectDstRectF: RectF? = null
    private var mDownSelectDstRectF: RectF? = null
    private var mLeftSelectDstRectF: RectF? = null
    private var mRightSelectDstRectF: RectF? = null

    private var mUpSrcRect: Rect? = null
    private var mDownSrcRect: Rect? = null
    private var mLeftSrcRect: Rect? = null
    private var mRightSrcRect: Rect? = null

    private var mUpSelectSrcRect: Rect? = null
    private var mDownSelectSrcRect: Rect? = null
    private var mLeftSelectSrcRect: Rect? = null
    private var mRightSelectSrcRect: Rect? = null

    private var mBarDstRectF: RectF? = null
    private var mBkDstRectF: RectF? = null
    private var mBarSrcRect: Rect? = null
    private var mBkSrcRect: Rect? = null

    /**
     * downTime of the gesture whose ACTION_DOWN this view received; events from any other gesture
     * are ignored.
     */
    private var mDownTime: Long = 0
    /**
     * Passed back unchanged as the first argument of onValueChanged.
     */
    var joystickType = 0
    /**
     * When true, touches are consumed but change nothing.
     */
    var inPreviewMode = false
    /**
     * Set by AllKeyUp to make getDirection clear every flag and getAngle return 0.
     */
    private var mClearAllKey = false
    /**
     * True from ACTION_DOWN until release or AllKeyUp; shows the joystick background and the
     * rotated press image.
     */
    private var mShowRoteBk = false
    /**
     * Shows the background in joystick mode even when no finger is down.
     */
    var forceShowDPADBg = false

    constructor(context: Context) : super(context) {
        initJoystickView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initJoystickView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initJoystickView()
    }

    /**
     * Runs from each constructor, before the size is known, so it only decodes bitmaps and creates
     * paints; scaling waits for onSizeChanged. In d-pad mode the eight arrow images are decoded
     * without checks, while the press and background images are optional and skipped when their id
     * is not positive.
     */
    fun initJoystickView() {
        if (!isJoyStickStyle()) {
            if (GetDpadPressBg() > 0) {
                mBarBitmap = ControlViewUtils.decodeBitmap(this.context, GetDpadPressBg())
            }
            if (GetDpadBg() > 0) {
                mBkBitmap = ControlViewUtils.decodeBitmap(this.context, GetDpadBg())
            }
            mUpNormalBitmap = ControlViewUtils.decodeBitmap(context, GetUpNormal())
            mUpSelectBitmap = ControlViewUtils.decodeBitmap(context, GetUpSelect())
            mDownNormalBitmap = ControlViewUtils.decodeBitmap(context, GetDownNormal())
            mDownSelectBitmap = ControlViewUtils.decodeBitmap(context, GetDownSelect())
            mLeftNormalBitmap = ControlViewUtils.decodeBitmap(context, GetLeftNormal())
            mLeftSelectBitmap = ControlViewUtils.decodeBitmap(context, GetLeftSelect())
            mRightNormalBitmap = ControlViewUtils.decodeBitmap(context, GetRightNormal())
            mRightSelectBitmap = ControlViewUtils.decodeBitmap(context, GetRightSelect())
        } else {
            if (GetBarBg() > 0) {
                mBarBitmap = ControlViewUtils.decodeBitmap(context, GetBarBg())
            }
            if (GetDpadBg() > 0) {
                mBkBitmap = ControlViewUtils.decodeBitmap(context, GetDpadBg())
            }
        }

        //初始化绘图画笔
        mainCircle = Paint()
        mainCircle?.color = Color.GRAY
        mainCircle?.strokeWidth = 5f
        mainCircle?.style = Paint.Style.STROKE

        secondaryCircle = Paint(Paint.ANTI_ALIAS_FLAG)
        secondaryCircle?.color = Color.GRAY
        secondaryCircle?.style = Paint.Style.FILL

        verticalLine = Paint()
        verticalLine?.strokeWidth = 5f
        verticalLine?.color = Color.GRAY

        horizontalLine = Paint()
        horizontalLine?.strokeWidth = 2f
        horizontalLine?.color = Color.GRAY

        button = Paint(Paint.ANTI_ALIAS_FLAG)
        button?.color = Color.RED
        button?.style = Paint.Style.FILL
    }

    /**
     * Recomputes the center from the current size, then draws background, arrows and bar in that
     * order, so later layers cover earlier ones. The getAngle call also refreshes lastAngle as a
     * side effect.
     */
    public override fun onDraw(canvas: Canvas) {
        centerX = (width / 2).toDouble()
        centerY = (height / 2).toDouble()
        val angle = getAngle()
        //背景大圆
        val paint = Paint()
        paint.isAntiAlias = true
        // While idle the alpha follows mAlpha, e.g. mAlpha 40 gives 255 * 0.4 = 102; while a
        // finger is down the control is fully opaque.
        paint.alpha = (255f * if (mIsTouchUp) mAlpha / 100 else 1.0f).toInt()
        try {
            // D-pad mode always draws the background; joystick mode draws it only during a touch
            // or when forceShowDPADBg is set. A failure such as a null rectangle is printed and
            // drawing continues with the next layer.
            if (mBkBitmap != null) {

                if (!isJoyStickStyle()) {
                    canvas.drawBitmap(mBkBitmap!!, mBkSrcRect, mBkDstRectF!!, paint)
                } else if (mShowRoteBk) {
                    canvas.drawBitmap(mBkBitmap!!, mBkSrcRect, mBkDstRectF!!, paint)
                } else if (forceShowDPADBg) {
                    canvas.drawBitmap(mBkBitmap!!, mBkSrcRect, mBkDstRectF!!, paint)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        canvas.rotate(
            0f,
            width / 2.0f,
            height / 2.0f
        )

        // Each arrow shows its select image while its pressed flag is set, otherwise its normal
        // image.
        if (!isJoyStickStyle()) {
            try {
                //上
                if (mUpIsDown) {
                    if (mUpSelectBitmap != null) {
                        canvas.drawBitmap(
                            mUpSelectBitmap!!,
                            mUpSelectSrcRect,
                            mUpSelectDstRectF!!,
                            paint
                        )
                    }
                } else {
                    if (mUpNormalBitmap != null) {
                        canvas.drawBitmap(mUpNormalBitmap!!, mUpSrcRect, mUpDstRectF!!, paint)
                    }
                }
                //左
                if (mLeftIsDown) {
                    if (mLeftSelectBitmap != null) {
                        canvas.drawBitmap(
                            mLeftSelectBitmap!!,
                            mLeftSelectSrcRect,
                            mLeftSelectDstRectF!!,
                            paint
                        )
                    }
                } else {
                    if (mLeftNormalBitmap != null) {
                        canvas.drawBitmap(mLeftNormalBitmap!!, mLeftSrcRect, mLeftDstRectF!!, paint)
                    }
                }
                //下
                if (mDownIsDown) {
                    if (mDownSelectBitmap != null) {
                        canvas.drawBitmap(
                            mDownSelectBitmap!!,
                            mDownSelectSrcRect,
                            mDownSelectDstRectF!!,
                            paint
                        )
                    }
                } else {
                    if (mDownNormalBitmap != null) {
                        canvas.drawBitmap(mDownNormalBitmap!!, mDownSrcRect, mDownDstRectF!!, paint)
                    }
                }
                //右
                if (mRightIsDown) {
                    if (mRightSelectBitmap != null) {
                        canvas.drawBitmap(
                            mRightSelectBitmap!!,
                            mRightSelectSrcRect,
                            mRightSelectDstRectF!!,
                            paint
                        )
                    }
                } else {
                    if (mRightNormalBitmap != null) {
                        canvas.drawBitmap(
                            mRightNormalBitmap!!,
                            mRightSrcRect,
                            mRightDstRectF!!,
                            paint
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (mBarBitmap != null) {
            //可移动的小圆圈
            val paint1 = Paint()
            paint1.alpha = (255f * if (mIsTouchUp) mAlpha / 100 else 1.0f).toInt()
            // The knob is drawn at mBarDstRectF, which setTouch moves to follow the finger.
            if (isJoyStickStyle()) {
                try {
                    if (mBarBitmap != null) {
                        canvas.drawBitmap(mBarBitmap!!, mBarSrcRect, mBarDstRectF!!, paint1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Rotating by minus the angle turns the image counterclockwise on screen, matching
                // getAngle, whose y axis points up. Example: angle -90 (straight down) becomes 270
                // and rotates by -270, which is a quarter turn clockwise. save and restore keep
                // the rotation to this one bitmap.
                if (mShowRoteBk && !isJoyStickStyle()) {
                    canvas.save()

                    canvas.rotate(
                        (-1 * if (angle < 0) angle + 360 else angle).toFloat(), width / 2.0f,
                        height / 2.0f
                    )
                    try {
                        if (mBarBitmap != null) {
                            canvas.drawBitmap(mBarBitmap!!, mBarSrcRect, mBarDstRectF!!, paint1)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    canvas.restore()
                    canvas.rotate(
                        0f,
                        width / 2.0f,
                        height / 2.0f
                    )
                }
            }
        }
    }

    /**
     * Forces a square of the smaller side, e.g. 300 by 200 becomes 200 by 200; the center and
     * radius math assume this square.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = measure(widthMeasureSpec)
        val d2 = measure(heightMeasureSpec)
        val min: Int = min(d, d2)
        setMeasuredDimension(min, min)
    }

    public override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Derives every drawing size from the new width: it rescales the bitmaps, builds their
        // rectangles, and sets buttonRadius, joystickRadius and joystickRadius2. Any exception,
        // such as a missing arrow bitmap reaching !!, is printed and the remaining steps are
        // skipped, leaving later rectangles null.
        try {
            xPosition = width / 2
            yPosition = height / 2
            // D-pad mode keeps a margin of 5% of the width; with width 400, scaleSize is 20.
            val scale = if (isJoyStickStyle()) 0.0 else 0.05
            val scaleSize = width * scale

            val minChange = min(w, h)

            if (!isJoyStickStyle()) {
                // Arrow aspect ratio width/height, cut to two decimals by the integer division
                // before * 0.01f; a 100 by 50 image gives 2.0. upValue is the height that matches
                // a width of half the view minus half the margin, e.g. (200 - 10) / 2.0 = 95.
                val upSize = mUpNormalBitmap!!.width * 100 / mUpNormalBitmap!!.height * 0.01f
                val upValue = ((width / 2.0f - scaleSize / 2) / upSize).toDouble()

                // Same idea for the left arrow, but as height/width, so leftValue is the width
                // that matches the target height.
                val leftSize =
                    mLeftNormalBitmap!!.height * 100 / mLeftNormalBitmap!!.width * 0.01f
                val leftValue = ((height / 2.0f - scaleSize / 2) / leftSize).toDouble()

                buttonRadius = (minChange / 2 * 0.2555).toInt()

                // Both factors divide by the bitmap width, so a square image fills the view and a
                // non-square one keeps its aspect ratio at the view's width.
                if (mBarBitmap != null) {
                    mBarBitmap = coverBitmap(
                        width.toDouble() / mBarBitmap!!.width,
                        height.toDouble() / mBarBitmap!!.width,
                        mBarBitmap!!
                    )
                }

                // Up and down arrows share the up arrow's ratio and are sized to 70% of the target
                // box; with width 400 and a 100 by 50 image that is 190 * 0.7 = 133 wide and 95 *
                // 0.7 = 66.5 high.
                mUpNormalBitmap = coverBitmap(
                    (width / 2.0f - scaleSize / 2) / mUpNormalBitmap!!.width * 0.7f,
                    upValue / mUpNormalBitmap!!.height * 0.7f, mUpNormalBitmap!!
                )
                mUpSelectBitmap = coverBitmap(
                    (width / 2.0f - scaleSize / 2) / mUpSelectBitmap!!.width * 0.7f,
                    upValue / mUpSelectBitmap!!.height * 0.7f, mUpSelectBitmap!!
                )
                mDownNormalBitmap = coverBitmap(
                    (width / 2.0f - scaleSize / 2) / mDownNormalBitmap!!.width * 0.7f,
                    upValue / mDownNormalBitmap!!.height * 0.7f, mDownNormalBitmap!!
                )
                mDownSelectBitmap = coverBitmap(
                    (width / 2.0f - scaleSize / 2) / mDownSelectBitmap!!.width * 0.7f,
                    upValue / mDownSelectBitmap!!.height * 0.7f, mDownSelectBitmap!!
                )
                // Left and right arrows share the left arrow's ratio; their height comes from the
                // view height and their width from leftValue.
                mLeftNormalBitmap = coverBitmap(
                    leftValue / mLeftNormalBitmap!!.width * 0.7f,
                    (height / 2.0f - scaleSize / 2) / mLeftNormalBitmap!!.height * 0.7f,
                    mLeftNormalBitmap!!
                )
                mLeftSelectBitmap = coverBitmap(
                    leftValue / mLeftSelectBitmap!!.width * 0.7f,
                    (height / 2.0f - scaleSize / 2) / mLeftSelectBitmap!!.height * 0.7f,
                    mLeftSelectBitmap!!
                )
                mRightNormalBitmap = coverBitmap(
                    leftValue / mRightNormalBitmap!!.width * 0.7f,
                    (height / 2.0f - scaleSize / 2) / mRightNormalBitmap!!.height * 0.7f,
                    mRightNormalBitmap!!
                )
                mRightSelectBitmap = coverBitmap(
                    leftValue / mRightSelectBitmap!!.width * 0.7f,
                    (height / 2.0f - scaleSize / 2) / mRightSelectBitmap!!.height * 0.7f,
                    mRightSelectBitmap!!
                )
                // Each source rectangle covers the whole scaled bitmap. Destinations place up at
                // the top center, left at the middle left, down at the bottom center and right at
                // the middle right, each at its scaled size.
                mUpSrcRect = Rect(0, 0, mUpNormalBitmap!!.width, mUpNormalBitmap!!.height)
                mUpDstRectF = RectF(
                    width / 2.0f - mUpNormalBitmap!!.width / 2.0f, 0.0f,
                    width / 2.0f + mUpNormalBitmap!!.width / 2.0f,
                    mUpNormalBitmap!!.height.toFloat()
                )

                mUpSelectSrcRect = Rect(
                    0,
                    0,
                    mUpSelectBitmap!!.width,
                    mUpSelectBitmap!!.height
                )
                mUpSelectDstRectF = RectF(
                    width / 2.0f - mUpSelectBitmap!!.width / 2.0f,
                    0.0f,
                    width / 2.0f + mUpSelectBitmap!!.width / 2.0f,
                    mUpSelectBitmap!!.height.toFloat()
                )

                mLeftSrcRect = Rect(
                    0,
                    0,
                    mLeftNormalBitmap!!.width,
                    mLeftNormalBitmap!!.height
                )
                mLeftDstRectF = RectF(
                    0.0f, height / 2.0f - mLeftNormalBitmap!!.height / 2.0f,
                    mLeftNormalBitmap!!.width.toFloat(),
                    height / 2.0f + mLeftNormalBitmap!!.height / 2.0f
                )
                mLeftSelectSrcRect = Rect(
                    0,
                    0,
                    mLeftSelectBitmap!!.width,
                    mLeftSelectBitmap!!.height
                )
                mLeftSelectDstRectF = RectF(
                    0.0f,
                    height / 2.0f - mLeftSelectBitmap!!.height / 2.0f,
                    mLeftSelectBitmap!!.width.toFloat(),
                    height / 2.0f + mLeftSelectBitmap!!.height / 2.0f
                )

                mDownSrcRect = Rect(
                    0,
                    0,
                    mDownNormalBitmap!!.width,
                    mDownNormalBitmap!!.height

                )
                mDownDstRectF = RectF(
                    width / 2.0f - mDownNormalBitmap!!.width / 2.0f,
                    (height - mDownNormalBitmap!!.height).toFloat(),
                    width / 2.0f + mDownNormalBitmap!!.width / 2.0f,
                    height.toFloat()
                )
                mDownSelectSrcRect = Rect(
                    0,
                    0,
                    mDownSelectBitmap!!.width,
                    mDownSelectBitmap!!.height
                )
                mDownSelectDstRectF = RectF(
                    width / 2.0f - mDownSelectBitmap!!.width / 2.0f,
                    (height - mDownSelectBitmap!!.height).toFloat(),
                    width / 2.0f + mDownSelectBitmap!!.width / 2.0f,
                    height.toFloat()
                )
                mRightSrcRect = Rect(
                    0,
                    0,
                    mRightNormalBitmap!!.width,
                    mRightNormalBitmap!!.height
                )
                mRightDstRectF = RectF(
                    (width - mRightNormalBitmap!!.width).toFloat(),
                    height / 2.0f - mRightNormalBitmap!!.height / 2.0f,
                    width.toFloat(),
                    height / 2.0f + mRightNormalBitmap!!.height / 2.0f
                )

                mRightSelectSrcRect = Rect(
                    0,
                    0,
                    mRightSelectBitmap!!.width,
                    mRightSelectBitmap!!.height
                )
                mRightSelectDstRectF = RectF(
                    (width - mRightSelectBitmap!!.width).toFloat(),
                    height / 2.0f - mRightSelectBitmap!!.height / 2.0f,
                    width.toFloat(),
                    height / 2.0f + mRightSelectBitmap!!.height / 2.0f
                )

            }

            if (mBarBitmap != null) {
                //中心点
                if (isJoyStickStyle()) {
                    // Knob radius is a fixed fraction of the shorter side; a 200 pixel view gives
                    // 24, and the knob is scaled to a 48 pixel square.
                    buttonRadius = (minChange * 0.12264150943396226).toInt()
                    mBarBitmap = coverBitmap(
                        (buttonRadius * 2).toDouble() / mBarBitmap!!.width,
                        (buttonRadius * 2).toDouble() / mBarBitmap!!.width,
                        mBarBitmap!!
                    )
                }
                mBarSrcRect = Rect(
                    0,
                    0,
                    mBarBitmap!!.width,
                    mBarBitmap!!.height
                )
                // The bar starts centered, because xPosition and yPosition were just reset to the
                // view center.
                mBarDstRectF = RectF(
                    xPosition - mBarBitmap!!.width / 2.0f,
                    yPosition - mBarBitmap!!.height / 2.0f,
                    xPosition + mBarBitmap!!.width / 2.0f,
                    yPosition + mBarBitmap!!.height / 2.0f
                )
            }
            //背景
            joystickRadius = (width / 2.0f).toInt()
            isJoyStickStyle()

            // D-pad example, width 400: joystickRadius 200, joystickRadius2 180, and
            // joystickRadius becomes 180 too, so touches clamp to the same circle the background
            // fills. Joystick example, width 200: joystickRadius stays 100 and joystickRadius2 is
            // 100 - 24 = 76, so the knob's edge stops at the background's edge.
            joystickRadius2 = (joystickRadius - scaleSize).toInt()

            if (!isJoyStickStyle()) {
                joystickRadius = joystickRadius2
            } else {
                joystickRadius2 -= buttonRadius
            }
            // Sized for the bitmap as it will be once the scaling below makes it 2 *
            // joystickRadius square.
            mBkSrcRect = Rect(0, 0, joystickRadius * 2, joystickRadius * 2)
            mBkDstRectF = RectF(
                xPosition - joystickRadius.toFloat(),
                yPosition - joystickRadius.toFloat(),
                xPosition + joystickRadius.toFloat(),
                yPosition + joystickRadius.toFloat()
            )
            if (mBkBitmap == null)
                return
            // Factors come from the bitmap's current size, so a later size change rescales the
            // already scaled bitmap to about the new target rather than compounding.
            mBkBitmap = coverBitmap(
                (joystickRadius * 2).toDouble() / mBkBitmap!!.width,
                (joystickRadius * 2).toDouble() / mBkBitmap!!.height,
                mBkBitmap!!
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always consumes the event. In preview mode nothing changes; when disabled the position is
     * still stored, but no state or callback changes.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!inPreviewMode) {
            xPosition = event.x.toInt()
            yPosition = event.y.toInt()

            if (!isEnabled) {
                return true
            }

            // Same value as actionMasked, so pointer up and down arrive as their own codes; the
            // coordinates are still those of the first pointer.
            val action = event.action and 0xFF

            //down或者up都改变状态
            mIsTouchUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP

            if (action == MotionEvent.ACTION_DOWN) {
                mDownTime = event.downTime
            }

            // All events of one gesture share its downTime, so only the gesture whose ACTION_DOWN
            // this view saw reaches setTouch.
            if (mDownTime == event.downTime) {
                setTouch(xPosition, yPosition, action)
            }
        }
        return true
    }

    /**
     * Posts FunctionDirection to the UI thread every 60 ms, so held directions are re-evaluated
     * even without new touch events. The loop ends when the thread is interrupted, either at the
     * loop check or as an InterruptedException during sleep.
     */
    override fun run() {
        while (!Thread.interrupted()) {
            post {
                FunctionDirection()
            }

            try {
                Thread.sleep(loopInterval)
            } catch (e: InterruptedException) {
                break
            }
        }
    }

    /**
     * Public entry for a point in view pixels plus a masked action; it relies on onDraw having set
     * the center and on onSizeChanged having set the radii.
     */
    fun setTouch(x: Int, y: Int, action: Int) {

        //记录点
        xPosition = x
        yPosition = y

        mIsTouchUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP

        mIsTouchUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP

        // Points beyond joystickRadius2 are pulled onto that circle along the same ray; with
        // center (200,200), radius 180 and touch (400,200), the distance is 200 and x becomes 200
        // * 180 / 200 + 200 = 380.
        val distance = sqrt(
            (x - centerX) * (x - centerX)
                    + (y - centerY) * (y - centerY)
        )
        //边界检测
        if (distance > joystickRadius2) {
            xPosition = ((x - centerX) * joystickRadius2 /
                    distance + centerX).toInt()
            yPosition = ((y - centerY) * joystickRadius2 /
                    distance + centerY).toInt()
        }

        // In joystick mode the knob rectangle follows the clamped point, keeping a size of 2 *
        // buttonRadius.
        if (isJoyStickStyle()) {
            mBarDstRectF = RectF(
                xPosition - buttonRadius.toFloat(),
                yPosition - buttonRadius.toFloat(),
                xPosition + buttonRadius.toFloat(),
                yPosition + buttonRadius.toFloat()
            )
        }
        // On release or cancel the position returns to the center and the cached angle and power
        // are zeroed before FunctionDirection. getDirection then takes its clearing branch and
        // reports up for every pressed arrow, and the polling thread is stopped.
        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_CANCEL
        ) {
            xPosition = centerX.toInt()
            yPosition = centerY.toInt()

            mShowRoteBk = false

            lastAngle = 0
            lastPower = 0

            FunctionDirection()
            if (isJoyStickStyle()) {
                mBarDstRectF = RectF(
                    xPosition - buttonRadius.toFloat(),
                    yPosition - buttonRadius.toFloat(),
                    xPosition + buttonRadius.toFloat(),
                    yPosition + buttonRadius.toFloat()
                )
            }
            thread.interrupt()
        }
        // On press the state is evaluated at once, any running polling thread is interrupted, and
        // a new one is started.
        if (action == MotionEvent.ACTION_DOWN) {
            FunctionDirection()
            if (thread.isAlive) {
                thread.interrupt()
            }
            mShowRoteBk = true
            val sTime = System.currentTimeMillis()
            thread = Thread(this)
            thread.start()
            mLeftJoyStickFlagTime = sTime
        }
        invalidate()
        //虚点回中心，设置摇杆方向结束
        if (mIsTouchUp) {
            mOnGamePadDirectionChangeListener?.let {
                it.onDpadUpUp(0)
                it.onDpadRightUp(0)
                it.onDpadLeftUp(0)
                it.onDpadDownUp(0)
            }
        }

        // Arguments are evaluated left to right, so getAngle and getPower refresh lastAngle and
        // lastPower before getDirection2 reads them.
        mOnJoystickMoveListener?.onValueChanged(
            joystickType,
            getAngle(),
            getPower(),
            getDirection2()
        )
    }


    /**
     * 方向状态变化时回调监听
     */
    private fun FunctionDirection() {

        // Snapshots the four flags, recomputes them with getDirection, and fires down or up only
        // for flags that changed, so repeated calls with a still finger fire nothing. With no
        // listener set the flags are never recomputed, so the arrows keep their normal images.
        if (mOnGamePadDirectionChangeListener == null) {
            return
        }

        val isUpDown = mUpIsDown
        val isLeftDown = mLeftIsDown
        val isDownDown = mDownIsDown
        val isRightDown = mRightIsDown

        getDirection()

        if (isUpDown != mUpIsDown) {
            if (mUpIsDown)
                mOnGamePadDirectionChangeListener?.onDpadUpDown(0)
            else
                mOnGamePadDirectionChangeListener?.onDpadUpUp(0)
        }

        if (isLeftDown != mLeftIsDown) {
            if (mLeftIsDown)
                mOnGamePadDirectionChangeListener?.onDpadLeftDown(0)
            else
                mOnGamePadDirectionChangeListener?.onDpadLeftUp(0)
        }

        if (isDownDown != mDownIsDown) {
            if (mDownIsDown)
                mOnGamePadDirectionChangeListener?.onDpadDownDown(0)
            else
                mOnGamePadDirectionChangeListener?.onDpadDownUp(0)
        }

        if (isRightDown != mRightIsDown) {
            if (mRightIsDown)
                mOnGamePadDirectionChangeListener?.onDpadRightDown(0)
            else
                mOnGamePadDirectionChangeListener?.onDpadRightUp(0)
        }
    }


    //-180~180度的角度值
    private fun getAngle(): Int {
        // Returns 0 without updating lastAngle while mClearAllKey is set.
        if (mClearAllKey) {
            return 0
        }
        // Degrees counterclockwise from the positive x axis with screen y flipped, in -180..180:
        // right 0, up 90, left 180, down -90. The result is cached in lastAngle.
        return Math.toDegrees(
            atan2(
                centerY - yPosition,
                xPosition - centerX
            )
        ).toInt().also { lastAngle = it }
    }

    //计算一种强度现在的百分比值
    private fun getPower(): Int {
        // Distance from the center as a truncated percentage of joystickRadius. In d-pad mode the
        // clamp makes 100 the maximum; in joystick mode with width 200 it tops out at 100 * 76 /
        // 100 = 76. The result is cached in lastPower.
        return (100 * sqrt(
            (xPosition - centerX) * (xPosition - centerX)
                    + (yPosition - centerY) * (yPosition - centerY)
        ) / joystickRadius).toInt().also { lastPower = it }
    }

    private fun getDirection() {
        // Clears everything when AllKeyUp asked for it, consuming mClearAllKey, or when the point
        // is under 30% from the center while the cached angle is 0, as after a release. A small
        // power alone does not clear once lastAngle is nonzero. getPower runs only when
        // mClearAllKey is false.
        if (mClearAllKey || (getPower() < 30 && lastAngle == 0)) {
            mClearAllKey = false
            mUpIsDown = false
            mDownIsDown = false
            mLeftIsDown = false
            mRightIsDown = false
        } else {
            // Folds the angle into 0..359, so down becomes 270.
            val angle = getAngle().let {
                if (it < 0) {
                    it + 360
                } else {
                    it
                }
            }

            // Sectors overlap by 19 degrees, so diagonals press two flags: 45 sets up and right,
            // 135 up and left, 225 left and down, 315 down and right, while 90 sets only up.
            mUpIsDown = angle in 36..144
            mLeftIsDown = angle in 126..234
            mDownIsDown = angle in 216..324
            mRightIsDown = angle > 305 || angle < 55
        }
    }

    //0-8的个方向值
    private fun getDirection2(): Int {
        // Returns 0 when both cached values are 0, as after a release or at the exact center.
        if (lastPower == 0 && lastAngle == 0) {
            return 0
        } else {
            // Converts the cached angle to degrees clockwise from up: -90 becomes 180, 45 stays
            // 45, and 180 becomes 270.
            var newAngle = 0
            if (lastAngle <= 0) {
                newAngle = 90 + lastAngle * (-1)
            } else if (lastAngle <= 90) {
                newAngle = 90 - lastAngle
            } else {
                newAngle = 360 - (lastAngle - 90)
            }
            // Adding 22 centers 45 degree sectors on the eight headings, numbered 1 for up and
            // running clockwise to 8. Up 0 gives 22 / 45 + 1 = 1, right 90 gives 3, down 180 gives
            // 5 and left 270 gives 7; values of 338 and above give 9 and wrap to 1.
            newAngle += 22
            val direction = newAngle / 45 + 1
            if (direction > 8) {
                return 1
            }
            return direction
        }
    }

    // 手指抬起
    fun AllKeyUp() {
        // Sends up only for arrows currently pressed, then clears the flags and recenters the
        // position.
        mOnGamePadDirectionChangeListener?.let {
            if (mUpIsDown) {
                it.onDpadUpUp(0)
            }
            if (mLeftIsDown) {
                it.onDpadLeftUp(0)
            }
            if (mDownIsDown) {
                it.onDpadDownUp(0)
            }
            if (mRightIsDown) {
                it.onDpadRightUp(0)
            }
        }

        mUpIsDown = false
        mLeftIsDown = false
        mDownIsDown = false
        mRightIsDown = false
        // mClearAllKey is consumed by the getDirection call at the end, so it is false again when
        // this method returns; lastPower keeps its old value.
        mClearAllKey = true

        mShowRoteBk = false
        WLLog.i("ZQ", "setVisibility  AllKeyUp")
        xPosition = centerX.toInt()
        yPosition = centerY.toInt()

        lastAngle = 0
        getDirection()
    }

    /**
     * Uses the offered size for AT_MOST and EXACTLY and falls back to 200 pixels for UNSPECIFIED.
     */
    private fun measure(m: Int): Int {
        var result = 0
        val mode = MeasureSpec.getMode(m)
        val size = MeasureSpec.getSize(m)
        when (mode) {
            MeasureSpec.UNSPECIFIED -> result = 200
            MeasureSpec.AT_MOST, MeasureSpec.EXACTLY -> result = size
        }
        return result
    }

    fun getmAlpha(): Float {
        return mAlpha
    }

    /**
     * Opacity percentage read by onDraw while idle; a new value shows on the next redraw.
     */
    fun setmAlpha(mAlpha: Float) {
        this.mAlpha = mAlpha
    }

    fun setOnGamePadDirectionChangeListener(listener: OnGamePadDirectionChangeListener?) {
        // Only one listener is held; setting another replaces it, and null stops the direction
        // callbacks along with flag updates.
        mOnGamePadDirectionChangeListener = listener
    }

    fun setOnJoystickMoveListener(listener: OnJoystickMoveListener?) {
        mOnJoystickMoveListener = listener
    }

    private var mOnJoystickMoveListener: OnJoystickMoveListener? = null

    /**
     * Down fires when a pressed flag turns on, and up when it turns off or on release; every call
     * in the class passes 0 as num.
     */
    interface OnGamePadDirectionChangeListener {
        fun onDpadUpUp(num: Int)

        fun onDpadUpDown(num: Int)

        fun onDpadLeftUp(num: Int)

        fun onDpadLeftDown(num: Int)

        fun onDpadDownUp(num: Int)

        fun onDpadDownDown(num: Int)

        fun onDpadRightUp(num: Int)

        fun onDpadRightDown(num: Int)
    }

    /**
     * angle is -180..180 degrees, power a percentage of joystickRadius, and direction 0 when idle
     * or 1..8 clockwise from up.
     */
    interface OnJoystickMoveListener {

        fun onValueChanged(joyStickType: Int, angle: Int, power: Int, direction: Int)
    }

    companion object {
        /**
         * Polling period in milliseconds for the worker thread started on each press.
         */
        const val DEFAULT_LOOP_INTERVAL: Long = 60 // 60ms

        /**
         * Returns a new bitmap scaled by the two factors through a Matrix with filtering on;
         * callers keep the result by reassigning their field.
         */
        private fun coverBitmap(wScale: Double, hScale: Double, bmp: Bitmap): Bitmap {
            val m = Matrix()
            m.postScale(wScale.toFloat(), hScale.toFloat())

            val res = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, true)

            return res
        }
    }
}
