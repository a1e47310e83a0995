package com.velvilix.biubiu.fragment.boutique;

import java.io.Serializable;

/**
 * Serializable because it is stored inside a BoutiqueItem.
 */
public final class BoutiqueLink implements Serializable {
    public String url;
    public String title;
}
