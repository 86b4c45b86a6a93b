/*
 * Routes a notification tap by its "from" extra and then finishes itself. An "alarm_notif" tap
 * opens StartActivity with an INDEX and the FROM_NOTIF flag when the network is up. A "push_notif"
 * tap reads a NotificationModel and either opens its url through AppUtils or forwards the model to
 * StartActivity.
 */
package com.elmevo.dictionary

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils

import app.consent.AppUtils


import model.NotificationModel

class NotificationHandler : Activity() {
    /**
     * Stays empty when the intent has no extras, so no branch runs and the activity just finishes.
     */
    private var source: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        if (bundle != null) {
            source = bundle.getString("from", "")
        }

        if (!TextUtils.isEmpty(source)) {
            if (source == "alarm_notif") {
                // The daily alarm's id is used when the intent carries no "alarm_id".
                val alarmNotifId = intent.getIntExtra("alarm_id", AppUtils.DAILY_ALARM_ID)
                // When offline, an alarm tap starts nothing.
                if (AppUtils.isNetworkAvailable(this)) {
                    val cIntent = Intent(this@NotificationHandler, StartActivity::class.java)
                    val bndl = Bundle()
                    bndl.putInt("INDEX", alarmNotifId)
                    bndl.putBoolean("FROM_NOTIF", true)
                    cIntent.putExtras(bndl)
                    startActivity(cIntent)
                }
            } else if (source == "push_notif") {
                val notificationModel: NotificationModel?
                notificationModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle?.getParcelable("key_notif_model", NotificationModel::class.java)
                } else {
                    // bundle is non-null here, because a non-empty source could only have come
                    // from it.
                    val parcelable = bundle!!.getParcelable<Parcelable>("key_notif_model")
                    if (parcelable is NotificationModel) {
                        parcelable
                    } else {
                        null
                    }
                }

                if (notificationModel != null) {
                    // A url in the model opens directly; otherwise the model is forwarded to
                    // StartActivity with the FROM_NOTIF flag.
                    if (!TextUtils.isEmpty(notificationModel.url())) {
                        AppUtils.getInstance()
                            .openLink(this@NotificationHandler, notificationModel.url())
                    } else {
                        val intent = Intent(this@NotificationHandler, StartActivity::class.java)
                        val bnd = Bundle()
                        bnd.putBoolean("FROM_NOTIF", true)
                        bnd.putParcelable("key_notif_model", notificationModel)
                        intent.putExtras(bnd)
                        startActivity(intent)
                    }
                }

            }
        }
        // Runs on every path, including unknown sources and a missing model.
        finish()
    }
}
