package me.dm7.barcodescanner.core;

public final class R {
    public static final class color {
        public static final int viewfinder_border = 0x7f0a00ca;
        public static final int viewfinder_laser = 0x7f0a00cc;
        public static final int viewfinder_mask = 0x7f0a00cd;
    }

    public static final class dimen {
        public static final int frame_top_margin = 0x7f0b0065;
    }

    public static final class id {
        public static final int camera_preview = 0x7f0c0238;
        public static final int view_finder_view = 0x7f0c0239;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 0x7f0d0010;
        public static final int viewfinder_border_width = 0x7f0d0011;
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 0x7f0300dd;
    }
}
