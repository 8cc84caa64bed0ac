/*
 * A compound view that inflates a layout containing a clickable frame, an image and a text label,
 * and reports its stored number to a registered listener when the frame is clicked. Each
 * constructor runs init, so the lateinit views exist before setImageAndResource can be called. The
 * click handler reads numberImage and onImageListener only at click time, so they can be set in
 * either order after construction.
 */
package com.peltador.poetryadventcalendar.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.peltador.poetryadventcalendar.R

class CustomViewButton : FrameLayout {
    private lateinit var frameButton: FrameLayout
    private lateinit var imgNumber: ImageView
    private lateinit var textNumber: TextView
    internal var numberImage = 0
    internal var onImageListener: OnImageButtonListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * The label, the image and the stored number change together, so the number shown matches the
     * number sent on click.
     */
    fun setImageAndResource(number: Int, resource: Int) {
        textNumber.text = number.toString()
        imgNumber.setImageResource(resource)
        numberImage = number
    }

    interface OnImageButtonListener {
        fun onImageNumberClicked(number: Int)
    }

    fun setOnImageButtonClickListener(onImageButtonListener: OnImageButtonListener) {
        onImageListener = onImageButtonListener
    }

    /**
     * Property initializers run before any constructor body, so this is ready when init attaches
     * it; clicks before a listener is registered do nothing.
     */
    private val onClickListener = OnClickListener {
        if (onImageListener != null) {
            onImageListener!!.onImageNumberClicked(numberImage)
        }
    }

    private fun init(context: Context) {
        val rootView = inflate(context, R.layout.custon_text_view, this)
        frameButton = rootView.findViewById(R.id.linearButton)
        imgNumber = rootView.findViewById(R.id.bgNumberButton)
        textNumber = rootView.findViewById(R.id.txtNumberButton)
        frameButton.setOnClickListener(onClickListener)
    }
}
