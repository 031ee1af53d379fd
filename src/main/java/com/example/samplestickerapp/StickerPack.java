/*
 * Carries one pack's fields from the loader, through the launcher's intent, to the list screen.
 * writeToParcel and the private Parcel constructor must keep the same field order, and CREATOR is
 * what lets the intent rebuild the list on the other side. packStatus is the only mutable field.
 */
package com.example.samplestickerapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A pack as assets/contents.json describes it. The launcher hands the packs over as a Parcelable
 * list; packStatus is whether WhatsApp has the pack.
 */
class StickerPack implements Parcelable {
    final String identifier;
    final String name;
    final String publisher;
    final String trayImageFile;
    final List<String> stickers;
    /**
     * Not part of contents.json, so it is false for a freshly loaded pack until setPackStatus
     * changes it.
     */
    boolean packStatus;

    StickerPack(String identifier, String name, String publisher, String trayImageFile, List<String> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.stickers = stickers;
    }

    private StickerPack(Parcel in) {
        // Reads in the order writeToParcel writes: identifier, name, publisher, tray image, then
        // the sticker list.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.createStringArrayList());
        // packStatus travels as one byte, 1 for true and 0 for false.
        packStatus = in.readByte() != 0;
    }

    void setPackStatus(boolean packStatus) {
        this.packStatus = packStatus;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeStringList(stickers);
        dest.writeByte((byte) (packStatus ? 1 : 0));
    }
}
