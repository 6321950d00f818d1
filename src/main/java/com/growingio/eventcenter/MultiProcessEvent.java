/*
 * A Parcelable value of three strings that lets an event cross a process boundary. writeToParcel
 * and the Parcel constructor handle key, content and description in the same fixed order, and
 * CREATOR rebuilds instances on the receiving side.
 */
package com.growingio.eventcenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在进程间传递的事件：key 为事件类的类名（粘性事件按它保存），content 为事件内容，description 为说明
 */
public class MultiProcessEvent implements Parcelable {
    private String key;
    public String content;
    public String description;

    public MultiProcessEvent(String key, String content, String description) {
        this.key = key;
        this.content = content;
        this.description = description;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; reordering either side
     * would shift each string into the wrong field.
     */
    protected MultiProcessEvent(Parcel in) {
        key = in.readString();
        content = in.readString();
        description = in.readString();
    }

    public String getKey() {
        return key;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(content);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<MultiProcessEvent> CREATOR = new Creator<MultiProcessEvent>() {
        @Override
        public MultiProcessEvent createFromParcel(Parcel in) {
            return new MultiProcessEvent(in);
        }

        @Override
        public MultiProcessEvent[] newArray(int size) {
            return new MultiProcessEvent[size];
        }
    };
}
