package models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dictionary row: the BodoDatabase rowid with its Boro word and English meaning. isBoro is the
 * stored is_boro of a favorites or history row, 0 for rows read from BodoDatabase.
 */
public class WordEntry implements Parcelable {
    public int id;
    public String boroWord;
    public String engWord;
    public int isBoro;

    public WordEntry(int id, int isBoro, String boroWord, String engWord) {
        this.id = id;
        this.isBoro = isBoro;
        this.boroWord = boroWord;
        this.engWord = engWord;
    }

    public WordEntry(int id, String boroWord, String engWord) {
        this(id, 0, boroWord, engWord);
    }

    protected WordEntry(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(isBoro);
        dest.writeString(boroWord);
        dest.writeString(engWord);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WordEntry> CREATOR = new Creator<WordEntry>() {
        @Override
        public WordEntry createFromParcel(Parcel in) {
            return new WordEntry(in);
        }

        @Override
        public WordEntry[] newArray(int size) {
            return new WordEntry[size];
        }
    };
}
