/*
 * Shows each VtLanguage entry as a flag image plus a language label, both in the closed spinner
 * and in its drop-down rows. getView and getDropDownView both go through createViewFromResource.
 * That method reuses the recycled row or inflates language_spinner_item, then fills countryFlag
 * and countryLang according to the language. Because setDropDownViewResource does nothing,
 * drop-down rows always use that same layout. The resource id passed to the constructor goes to
 * ArrayAdapter but is not used for inflation here.
 */
package com.solnonia.vtlib.authentication

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.VtLanguage

class SelectLanguageAdapter(context: Context, resource: Int, languages: Array<VtLanguage>) :
    ArrayAdapter<VtLanguage>(context, resource, languages) {

    /**
     * Created once from the constructor context and reused for every row that has to be inflated.
     */
    private val inflater = LayoutInflater.from(context)
    /**
     * Both fields are reassigned on every createViewFromResource call, so they refer only to the
     * row bound most recently.
     */
    private lateinit var flag: ImageView
    private lateinit var text: TextView

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent)
    }

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup): View {
        var currentView = convertView
        // A non-null convertView is a recycled row that already holds both child views, so only a
        // missing row is inflated; passing false leaves attaching to the spinner.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.language_spinner_item, parent, false)
        }

        // getItem can return null, and the when below renders null the same way as ENGLISH.
        val item = getItem(position)

        flag = currentView!!.findViewById(R.id.countryFlag)
        text = currentView.findViewById(R.id.countryLang)

        when (item) {
            VtLanguage.ENGLISH, null -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_en))
                text.text = context.resources.getString(R.string.english_no_translation)
            }
            VtLanguage.CANADA_FRENCH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_fr))
                text.text = context.resources.getString(R.string.french_no_translation)
            }
            VtLanguage.MEXICO_SPANISH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_es))
                text.text = context.resources.getString(R.string.spanish_no_translation)
            }
            VtLanguage.SERBIAN -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_sr))
                text.text = context.resources.getString(R.string.serbian_no_translation)
            }
            VtLanguage.ROMANIAN -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_ro))
                text.text = context.resources.getString(R.string.romanian_no_translation)
            }
            VtLanguage.POLISH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_pl))
                text.text = context.resources.getString(R.string.polish_no_translation)
            }
            else -> {
                // Any other language falls back to English
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_en))
                text.text = context.resources.getString(R.string.english_no_translation)
            }
        }
        return currentView
    }

    /**
     * The empty body drops every call, so the superclass never records a separate drop-down layout
     * and getDropDownView keeps using language_spinner_item.
     */
    override fun setDropDownViewResource(resource: Int) {
        // Drop-down views use the same layout as the main view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent)
    }
}
