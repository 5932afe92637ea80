/*
 * Describes one download: the AdvertiseItem that supplies the app name and URL, the local file
 * path to write, and an int reference echoed in every DownloadEvent. It is Parcelable so it can
 * travel inside Android Parcels, with the item written as a Serializable.
 */
package com.solravo.sdk.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.solravo.sdk.advertise.AdvertiseItem;

public class DownloadRequest implements Parcelable {
    private AdvertiseItem item;
    private String targetFile;
    private int reference;

    public DownloadRequest() {
    }

    /**
     * reference stays 0 and targetFile stays null until their setters are called.
     */
    public DownloadRequest(AdvertiseItem item) {
        this.item = item;
    }

    public DownloadRequest(AdvertiseItem item, String targetFile) {
        this.item = item;
        this.targetFile = targetFile;
    }

    /**
     * getName and getUrl both read from item, so they throw NullPointerException when item was
     * never set, as after the no-argument constructor.
     */
    public String getName() {
        return item.getAppName();
    }

    public String getUrl() {
        return item.getDownloadUrl();
    }

    public String getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(String targetFile) {
        this.targetFile = targetFile;
    }

    public int getReference() {
        return reference;
    }

    public void setReference(int reference) {
        this.reference = reference;
    }

    public AdvertiseItem getItem() {
        return item;
    }

    public void setItem(AdvertiseItem item) {
        this.item = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order item, targetFile, reference must match the read order in createFromParcel;
     * changing one side alone would read the fields back into the wrong places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(item);
        dest.writeString(targetFile);
        dest.writeInt(reference);
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }

        @Override
        public DownloadRequest createFromParcel(Parcel source) {
            DownloadRequest request = new DownloadRequest();
            request.setItem((AdvertiseItem) source.readSerializable());
            request.setTargetFile(source.readString());
            request.setReference(source.readInt());
            return request;
        }
    };

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DownloadRequest{");
        // super.toString() here is Object's, giving the class name and hash code.
        sb.append(super.toString()).append(',');
        sb.append("item=").append(item);
        sb.append(", targetFile='").append(targetFile).append('\'');
        sb.append(", reference=").append(reference);
        sb.append('}');
        return sb.toString();
    }
}
