/*
 * Builds the dialog in two stages: Builder collects texts and click actions, build() passes the
 * Builder itself to the dialog, and onCreate reads it when the dialog is first shown. Changes made
 * to the Builder after build() but before the first show therefore still appear.
 */
package com.eltelix.monitor.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.eltelix.monitor.R

/**
 * A dialog with a title, a message and two buttons; each button runs its action and closes it.
 */
class TwoButtonDialog private constructor(context: Context, private val builder: Builder) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must hold tv_title, tv_message, btn_positive and btn_negative; otherwise
        // findViewById returns null and these calls fail.
        setContentView(R.layout.dialog_two_button)
        findViewById<TextView>(R.id.tv_title).text = builder.title
        findViewById<TextView>(R.id.tv_message).text = builder.message
        bindButton(R.id.btn_positive, builder.positiveText, builder.positiveAction)
        bindButton(R.id.btn_negative, builder.negativeText, builder.negativeAction)
    }

    private fun bindButton(id: Int, text: String, action: () -> Unit) {
        findViewById<Button>(id).apply {
            this.text = text
            setOnClickListener {
                // The action runs before dismiss, so it still sees the dialog showing; if the
                // action throws, the dialog stays open.
                action()
                dismiss()
            }
        }
    }

    class Builder(private val context: Context) {
        /**
         * Every field defaults to empty text or a no-op, so a button whose setter was never called
         * shows a blank label and only closes the dialog.
         */
        var title = ""
        var message = ""
        var positiveText = ""
        var negativeText = ""
        var positiveAction: () -> Unit = {}
        var negativeAction: () -> Unit = {}

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: String) = apply { this.message = message }

        /**
         * Each setter returns the Builder, so calls can be chained.
         */
        fun setPositiveButton(string: String, action: () -> Unit) = apply {
            positiveText = string
            positiveAction = action
        }

        fun setNegativeButton(string: String, action: () -> Unit) = apply {
            negativeText = string
            negativeAction = action
        }

        fun build() = TwoButtonDialog(context, this)
    }
}
