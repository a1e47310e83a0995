/*
 * Serializable pair of a link target URL and its image URL.
 */
package com.velvilix.biubiu.fragment.boutique;

import java.io.Serializable;

public final class BoutiqueLink implements Serializable {
    public String linkUrl;
    public String imageUrl;
}
