package com.sydato.android.persistence.migration;

import com.sydato.android.util.Guide;

/**
 * Looks a saved guide up by product identifier.
 */
public interface GuideSetProvider {
    Guide get(String productId);
}
