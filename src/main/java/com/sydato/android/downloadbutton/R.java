package com.sydato.android.downloadbutton;

public final class R {
	public static final class id {
		public static final int icon=0x7f0c001e;
		public static final int text=0x7f0c004a;
	}
}
