/*
 * Carries one url string through a Parcel, so it can travel as an intent extra from the
 * notification tap to NotificationHandler.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push notification handed from the notification tap to NotificationHandler.
 */
public class NotificationModel implements Parcelable {
    private final String url;

    public NotificationModel(String url) {
        this.url = url;
    }

    /**
     * Reads back the single string that writeToParcel writes; the two must stay in the same order
     * if fields are added.
     */
    protected NotificationModel(Parcel in) {
        url = in.readString();
    }

    public String url() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs a static field named CREATOR to rebuild the object on the receiving side.
     */
    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };
}
