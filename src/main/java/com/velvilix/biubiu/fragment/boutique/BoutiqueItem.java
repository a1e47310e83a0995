/*
 * Serializable list entry that pairs an index with link data and a template video with its
 * timestamp.
 */
package com.velvilix.biubiu.fragment.boutique;

import com.velvilix.biubiu.templatedetail.VideoEntity;

import java.io.Serializable;

public final class BoutiqueItem implements Serializable {
    public int index;

    // extra
    public BoutiqueLink extra;

    // template
    public long timestamp;
    public VideoEntity template;
}
