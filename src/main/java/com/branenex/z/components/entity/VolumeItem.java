/*
 * Carries a volume code and name. An item can be built from a database row, a JSON object or a
 * Parcel, and written out as ContentValues or to a Parcel. All five paths use the same two fields.
 */
package com.branenex.z.components.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VolumeItem implements Parcelable {
    /**
     * Required by Parcelable; it rebuilds items through the Parcel constructor.
     */
    public static final Creator<VolumeItem> CREATOR = new Creator<VolumeItem>() {

        @Override
        public VolumeItem createFromParcel(Parcel in) {
            return new VolumeItem(in);
        }

        @Override
        public VolumeItem[] newArray(int size) {
            return new VolumeItem[size];
        }
    };
    public String VolumeCode;
    public String VolumeName;

    public VolumeItem() {
    }

    public VolumeItem(Cursor cursor) {
        this.VolumeCode = cursor.getString(cursor.getColumnIndex("VolumeCode"));
        this.VolumeName = cursor.getString(cursor.getColumnIndex("VolumeName"));
    }

    /**
     * Reads in the same order that writeToParcel writes, code then name. Changing one order
     * without the other swaps the two fields.
     */
    protected VolumeItem(Parcel in) {
        VolumeCode = in.readString();
        VolumeName = in.readString();
    }

    /**
     * optString gives "" for a missing key, so neither field is null when the item is built this
     * way.
     */
    public VolumeItem(JSONObject data) {
        this.VolumeCode = data.optString("VolumeCode");
        this.VolumeName = data.optString("VolumeName");
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("VolumeCode", this.VolumeCode);
        contentValues.put("VolumeName", this.VolumeName);
        return contentValues;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(VolumeCode);
        dest.writeString(VolumeName);
    }
}
