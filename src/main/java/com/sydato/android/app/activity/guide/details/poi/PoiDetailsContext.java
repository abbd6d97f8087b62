package com.sydato.android.app.activity.guide.details.poi;

import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.sydato.android.guide.GuidePoi;
import com.sydato.android.util.Guide;

/**
 * The inflation context of a place screen: the activity, plus the guide and the place shown.
 * Views inflated through LayoutInflater.from(this) get this context.
 */
public class PoiDetailsContext extends ContextWrapper {

    final GuideRef guide;
    final GuidePoi poi;
    private LayoutInflater inflater;

    public PoiDetailsContext(FragmentActivity activity, Guide guide, GuidePoi poi) {
        super(activity);
        this.guide = new GuideRef(guide);
        this.poi = poi;
    }

    public String getTitle() {
        return poi.getName();
    }

    public String getLocation() {
        return poi.getLocation();
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    /**
     * The saved guide, by its id as a Long.
     */
    static class GuideRef {
        final Guide guide;

        GuideRef(Guide guide) {
            this.guide = guide;
        }

        public Long getId() {
            return (long) guide.getGuideId();
        }
    }
}
