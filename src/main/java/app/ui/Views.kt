/*
 * Each extension passes its receiver as the Context to the matching ViewFactory method, so sizes
 * stay dp and text sizes sp.
 */
package app.ui

import android.content.Context
import android.widget.EditText
import android.widget.TextView

// Kotlin shorthands for ViewFactory on a Context.

fun Context.dp(value: Int): Int = ViewFactory.dp(this, value)

fun Context.text(text: String, sizeSp: Float, color: Int, bold: Boolean): TextView =
    ViewFactory.text(this, text, sizeSp, color, bold)

/**
 * label builds a headline, which is bold and has no extra font padding.
 */
fun Context.label(text: String, sizeSp: Float, color: Int): TextView =
    ViewFactory.headline(this, text, sizeSp, color)

fun Context.input(hint: String): EditText = ViewFactory.input(this, hint)
