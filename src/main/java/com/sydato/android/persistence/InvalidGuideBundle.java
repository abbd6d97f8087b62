package com.sydato.android.persistence;

import java.io.File;

/**
 * A guide folder that is missing or whose guide.json can't be read.
 */
public class InvalidGuideBundle extends GuideBundle {

    public InvalidGuideBundle(File directory) {
        super(directory);
    }
}
