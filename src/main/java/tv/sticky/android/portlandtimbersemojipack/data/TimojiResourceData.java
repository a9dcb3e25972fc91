/*
 * Immutable record of one emoji: its id, descriptor and section, plus the resource ids of its
 * emoji image and its button image.
 */
package tv.sticky.android.portlandtimbersemojipack.data;

public class TimojiResourceData {
    public final String mId;
    public final String mDescriptor;
    public final String mSection;
    public final int mEmojiResId;
    public final int mButtonResId;

    public TimojiResourceData(int emojiResId, int bgResId, String id, String descriptor, String section) {
        mEmojiResId = emojiResId;
        // The bgResId argument is stored here as the button resource.
        mButtonResId = bgResId;
        mId = id;
        mDescriptor = descriptor;
        mSection = section;
    }
}
