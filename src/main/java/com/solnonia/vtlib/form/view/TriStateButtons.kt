/*
 * Three MaterialButton subclasses that add nothing to the base button, so code can tell the pass,
 * defective and not-applicable buttons apart by their class.
 */
package com.solnonia.vtlib.form.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

// The three answer buttons of a DVIR point row (layout dvir_point_row_v2): pass, defective and
// not applicable.

class TriStatePassButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs)

class TriStateFailButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs)

class TriStateNaButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs)
