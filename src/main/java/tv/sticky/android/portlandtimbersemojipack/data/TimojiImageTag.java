package tv.sticky.android.portlandtimbersemojipack.data;

/**
 * POJO Class used by the TimojiImageViews
 */
public class TimojiImageTag {

    /**
     * The click handler inserts the markup tag into the editor and reports this data to analytics.
     */
    private final TimojiResourceData mDatas;
    private final String mTag;

    /**
     * Constructor
     *
     * @param tag   Markup tag for the image
     * @param datas Datas of the image
     */
    public TimojiImageTag(String tag, TimojiResourceData datas) {
        mTag = tag;
        mDatas = datas;
    }

    public TimojiResourceData getResData() {
        return mDatas;
    }

    public String getMarkupTag() {
        return this.mTag;
    }
}
