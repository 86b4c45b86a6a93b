package com.raldabex.pushnotificationhandler

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Receives one image of a push notification and hands it to the extension: the large icon is
 * followed by the big picture when that has a url; the images are then applied.
 */
class BitmapTarget(private val isLargeIcon: Boolean, private val extension: NotificationServiceExtension) :
    CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (isLargeIcon) {
            extension.setLargeIcon(resource)
            if (!TextUtils.isEmpty(extension.getBigPictureUrl())) {
                extension.loadBitmap(extension.getBigPictureUrl(), false)
                return
            }
        } else {
            extension.setBigPicture(resource)
        }
        extension.applyImages()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
