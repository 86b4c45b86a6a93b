/*
 * Handles each incoming OneSignal push. It resets the per-push fields, reads the title and body
 * plus url, title, large_icon and big_picture from the additional data, and chooses between a
 * custom RemoteViews layout and the default display. buildCustomView fills in the layout text and
 * starts a Glide load into BitmapTarget. setLargeIcon, setBigPicture and applyImages take the
 * results, and applyImages attaches the layout, with a tap intent to NotificationHandler, once
 * both bitmaps are present.
 */
package com.raldabex.pushnotificationhandler

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.onesignal.notifications.INotificationReceivedEvent
import com.onesignal.notifications.INotificationServiceExtension
import com.elmevo.dictionary.NotificationHandler
import com.elmevo.dictionary.R

import app.consent.AppUtils
import model.NotificationModel


class NotificationServiceExtension : INotificationServiceExtension {
    private var remoteViews: RemoteViews? = null
    private var largeIcon: Bitmap? = null
    private var bigPicture: Bitmap? = null
    private var title: String = ""
    private var body: String = ""
    private var url: String = ""
    private var largeIconUrl: String = ""
    private var bigPictureUrl: String = ""
    /**
     * Set at the start of onNotificationReceived and read by every other method, so a push must
     * have arrived before they run.
     */
    private lateinit var context: Context
    private lateinit var receivedEvent: INotificationReceivedEvent
    override fun onNotificationReceived(event: INotificationReceivedEvent) {
        context = event.context
        // Fields are reset so values from an earlier push on this instance do not carry over.
        var pushNotiTitle = ""
        bigPictureUrl = ""
        largeIconUrl = ""
        url = ""
        body = ""
        title = ""
        largeIcon = null
        bigPicture = null
        remoteViews = null
        receivedEvent = event
        val jsonObj = receivedEvent.notification.additionalData
        // A notification without a title or body gets an empty one.
        title = receivedEvent.notification.title ?: ""
        body = receivedEvent.notification.body ?: ""
        if (jsonObj != null && jsonObj.length() > 0) {
            url = jsonObj.optString("url", "")
            pushNotiTitle = jsonObj.optString("title", "")
            largeIconUrl = jsonObj.optString("large_icon", "")
            bigPictureUrl = jsonObj.optString("big_picture", "")

        }
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("market://details?id=")) {
                val parts = url.split("=")
                val isInstalled = AppUtils.getInstance().isPackageInstalled(context, parts[1].substringBefore("&"))
                if (!isInstalled) {
                    buildCustomView()
                }
            } else {
                buildCustomView()
            }
        } else if (!TextUtils.isEmpty(pushNotiTitle)) {
            buildCustomView()
        } else if (!AppUtils.isNetworkAvailable(context) || !TextUtils.isEmpty(url)) {
            receivedEvent.notification.display()
        }


    }

    private fun buildCustomView() {
        remoteViews = RemoteViews(context.packageName, R.layout.custom_push_notification)
        remoteViews!!.setTextViewText(R.id.title_txtv, title)
        remoteViews!!.setTextViewText(R.id.msg_txtv, body)
        // Only one load starts here: the large icon when it has a url, otherwise the big picture.
        if (!TextUtils.isEmpty(largeIconUrl)) {
            loadBitmap(largeIconUrl, true)
        } else if (!TextUtils.isEmpty(bigPictureUrl)) {
            loadBitmap(bigPictureUrl, false)
        }

    }

    fun loadBitmap(url: String, isLargeIcon: Boolean) {
        Glide.with(context).asBitmap().load(url).into(BitmapTarget(isLargeIcon, this))
    }

    fun setLargeIcon(largeIcon: Bitmap?) {
        this.largeIcon = largeIcon
    }

    fun setBigPicture(bigPicture: Bitmap?) {
        this.bigPicture = bigPicture
    }

    fun getBigPictureUrl(): String {
        return this.bigPictureUrl
    }

    /**
     * A tap goes to NotificationHandler, which opens the push's url, or the app when it has none.
     */
    private fun tapIntent(): PendingIntent {
        val intent = Intent(context, NotificationHandler::class.java)
            .putExtra("from", "push_notif")
            .putExtra("key_notif_model", NotificationModel(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT makes each new tap intent replace the extras of
        // an earlier pending intent with the same code.
        return PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun applyImages() {
        // If either bitmap is missing, nothing is attached and the remote views stay unused.
        if (largeIcon != null && bigPicture != null) {
            remoteViews!!.setImageViewBitmap(R.id.large_icon_imgv, largeIcon)
            remoteViews!!.setImageViewBitmap(R.id.big_pic_imgv, bigPicture)

            receivedEvent.notification.setExtender { builder: NotificationCompat.Builder? ->
                builder!!.setCustomContentView(remoteViews).setContentIntent(tapIntent())
            }

        }
    }
}
