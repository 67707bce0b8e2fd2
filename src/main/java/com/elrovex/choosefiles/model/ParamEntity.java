/*
 * Parcelable bundle of picker options. writeToParcel and the Parcel constructor handle the same
 * thirteen fields in the same order, so any field added to one must go at the same place in the
 * other, or every field after it would be read from the wrong bytes.
 */
package com.elrovex.choosefiles.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picker's options, carried to MainActivity under "extra_options".
 */
public class ParamEntity implements Parcelable {
    private int theme;
    private boolean mutilyMode;
    private int iconStyle;
    private String[] fileTypes;
    private int maxNum;
    /**
     * True only as the starting value for objects made with the no-argument constructor; the
     * Parcel constructor always overwrites it with whatever was written.
     */
    private boolean chooseMode = true;
    private String btnText;
    private boolean greater;
    private long fileSize;
    /**
     * Boxed so "no limit" can be null, which ChooseFilesModuleTest expects by default; writeValue
     * records a type tag, so null survives the round trip, unlike writeLong.
     */
    private Long maxSize;
    private String path;
    private String addText;
    private String notFoundFiles;

    public ParamEntity() {
    }

    /**
     * Reads must mirror writeToParcel step for step; a Parcel has no field names, only positions.
     */
    protected ParamEntity(Parcel in) {
        theme = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        mutilyMode = in.readByte() != 0;
        iconStyle = in.readInt();
        // Paired with writeStringArray, so a null fileTypes array comes back as null rather than
        // empty.
        fileTypes = in.createStringArray();
        maxNum = in.readInt();
        chooseMode = in.readByte() != 0;
        btnText = in.readString();
        greater = in.readByte() != 0;
        fileSize = in.readLong();
        maxSize = (Long) in.readValue(Long.class.getClassLoader());
        path = in.readString();
        addText = in.readString();
        notFoundFiles = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(theme);
        dest.writeByte((byte) (mutilyMode ? 1 : 0));
        dest.writeInt(iconStyle);
        dest.writeStringArray(fileTypes);
        dest.writeInt(maxNum);
        dest.writeByte((byte) (chooseMode ? 1 : 0));
        dest.writeString(btnText);
        dest.writeByte((byte) (greater ? 1 : 0));
        dest.writeLong(fileSize);
        dest.writeValue(maxSize);
        dest.writeString(path);
        dest.writeString(addText);
        dest.writeString(notFoundFiles);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when getParcelableExtra rebuilds the object
     * from an Intent.
     */
    public static final Creator<ParamEntity> CREATOR = new Creator<ParamEntity>() {
        @Override
        public ParamEntity createFromParcel(Parcel in) {
            return new ParamEntity(in);
        }

        @Override
        public ParamEntity[] newArray(int size) {
            return new ParamEntity[size];
        }
    };

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public boolean isMutilyMode() {
        return mutilyMode;
    }

    public void setMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
    }

    public int getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public String[] getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(String[] fileTypes) {
        this.fileTypes = fileTypes;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public boolean isChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public boolean isGreater() {
        return greater;
    }

    public void setGreater(boolean greater) {
        this.greater = greater;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(Long maxSize) {
        this.maxSize = maxSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * addText and notFoundFiles have no setters here, so on a freshly constructed object they stay
     * null and only get values when read from a Parcel.
     */
    public String getAddText() {
        return addText;
    }

    public String getNotFoundFiles() {
        return notFoundFiles;
    }
}
