package com.quadevik.uavgs.data;

/**
 * 单例形式的参数容器。
 * setFlags记录已设置且尚未读取的字段，dirtyFlags记录自上次启用以来设置过的字段。
 */
public class RequestBuilder {

    // 字段标志
    public static final int FLAG_ENABLED       = 0x0001;
    public static final int FLAG_DATA          = 0x0002;
    public static final int FLAG_TOKEN         = 0x0004;
    public static final int FLAG_TITLE         = 0x0008;
    public static final int FLAG_PATH          = 0x0010;
    public static final int FLAG_QUERY         = 0x0020;
    public static final int FLAG_BODY          = 0x0040;

    /**
     * All static with* methods mutate this shared object, so values persist across callers until
     * create replaces it.
     */
    private static RequestBuilder instance = create();
    private int setFlags;   // 设置标志
    private int dirtyFlags; // 脏标志
    private String title;
    private boolean enabled;
    private String path;
    private String query;
    private String body;
    private String token;
    private byte[] data;

    /**
     * Starts disabled with empty strings and null data. Assigning instance here makes each new
     * object the current one.
     */
    private RequestBuilder(String title, String token, String path, String query, String body) {
        this.enabled = false;
        this.data = null;
        this.title = title;
        this.token = token;
        this.path = path;
        this.query = query;
        this.body = body;
        instance = this;
    }

    public static RequestBuilder withToken(String token) {
        instance.token = token;
        instance.setFlags |= FLAG_TOKEN;
        instance.dirtyFlags |= FLAG_TOKEN;
        return instance;
    }

    public static RequestBuilder withTitle(String title) {
        instance.title = title;
        instance.setFlags |= FLAG_TITLE;
        instance.dirtyFlags |= FLAG_TITLE;
        return instance;
    }

    public static RequestBuilder getInstance() {
        return instance;
    }

    public static RequestBuilder create() {
        instance = new RequestBuilder("", "", "", "", "");
        return instance;
    }

    /**
     * Null input returns null and changes no flags. The buffer is allocated again whenever the
     * length changes; otherwise calls copy into the same array.
     */
    public static RequestBuilder withData(byte[] data) {
        if(data == null){
            return null;
        }else {
            if (instance.data == null || instance.data.length != data.length)
                instance.data = new byte[data.length];
            System.arraycopy(data, 0, instance.data, 0, data.length);
            instance.setFlags |= FLAG_DATA;
            instance.dirtyFlags |= FLAG_DATA;
            return instance;
        }
    }

    /**
     * Sets FLAG_ENABLED in setFlags but never in dirtyFlags. Enabling wipes the dirty marks, so
     * isDirty afterwards reports only later changes.
     */
    public static RequestBuilder withEnabled(boolean enabled) {
        instance.enabled = enabled;
        instance.setFlags |= FLAG_ENABLED;
        if (enabled)    // 启用时清空脏标志
            instance.dirtyFlags = 0;
        return instance;
    }

    public static RequestBuilder withPath(String path) {
        instance.path = path;
        instance.setFlags |= FLAG_PATH;
        instance.dirtyFlags |= FLAG_PATH;
        return instance;
    }

    public static RequestBuilder withQuery(String query) {
        instance.query = query;
        instance.setFlags |= FLAG_QUERY;
        instance.dirtyFlags |= FLAG_QUERY;
        return instance;
    }

    /**
     * Each getter clears its bit in setFlags, so hasFlag reports a field only until it is read
     * once.
     */
    public String getTitle() {
        instance.setFlags &= ~FLAG_TITLE;
        return instance.title;
    }

    /**
     * True if any given bit is set. For example, hasFlag(FLAG_PATH | FLAG_QUERY) after withPath
     * alone is true.
     */
    public boolean hasFlag(int flags) {
        return (instance.setFlags & flags) != 0;
    }

    public String getToken() {
        instance.setFlags &= ~FLAG_TOKEN;
        return instance.token;
    }

    public boolean isDirty(int flags) {
        return (instance.dirtyFlags & flags) != 0;
    }

    public String getPath() {
        instance.setFlags &= ~FLAG_PATH;
        return instance.path;
    }

    public byte[] getData() {
        instance.setFlags &= ~FLAG_DATA;
        return instance.data;
    }

    public boolean isEnabled() {
        instance.setFlags &= ~FLAG_ENABLED;
        return instance.enabled;
    }

    public String getQuery() {
        instance.setFlags &= ~FLAG_QUERY;
        return instance.query;
    }

    public String getBody() {
        instance.setFlags &= ~FLAG_BODY;
        return instance.body;
    }
}
