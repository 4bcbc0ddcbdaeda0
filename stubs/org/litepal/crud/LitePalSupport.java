// Stand-in for LitePal's LitePalSupport: a row of its class's table (see org.litepal.LitePal).
package org.litepal.crud;

public class LitePalSupport {
    public long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }
}
