/*
 * A list of two alert drawables, amber first, then red.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.vtlib.R

class SeverityIcons : ArrayList<Int>() {
            init {
                add(R.drawable.ic_alert_amber500)
                add(R.drawable.ic_alert_red500)
            }
        }
