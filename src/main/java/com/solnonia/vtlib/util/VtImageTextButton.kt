/*
 * A clickable vertical layout that inflates an image and a label into itself. The image and label
 * are filled from the VtImageTextButton XML attributes, and the image falls back to ic_delete when
 * no src is given.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.vtlib.R

class VtImageTextButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.vt_image_text_button, this, true)

        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.VtImageTextButton)

        findViewById<ImageView>(R.id.imageButton).setImageResource(
            attrArray.getResourceId(
                R.styleable.VtImageTextButton_src,
                R.drawable.ic_delete
            )
        )
        // getText returns null when the text attribute is absent, leaving the label empty.
        findViewById<TextView>(R.id.label).text = attrArray.getText(R.styleable.VtImageTextButton_text)

        // Recycling must come after the last read from attrArray.
        attrArray.recycle()

        this.isClickable = true
        this.orientation = VERTICAL
    }
}
