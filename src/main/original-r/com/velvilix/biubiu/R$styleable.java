/*
 * Declares int arrays of resource identifiers, one per custom view name, in the form of Android's
 * styleable tables. Android reads such arrays by position, so reordering entries changes what each
 * index refers to. Every array lists its values in ascending order, and no value appears in two
 * arrays. The fields are final, but the arrays are public, so any caller could still change their
 * contents at runtime.
 */
package com.velvilix.biubiu;

public final class R$styleable {
    /**
     * From here on, the entries that are not in the lower numeric range form one consecutive run
     * across the arrays in declaration order, ending with WrapRadioGroup's last entry.
     */
    public static final int[] BackgroundView = new int[]{
            2130771969, 2130771970
    };
    public static final int[] ButtonBar = new int[]{
            2130771971
    };
    public static final int[] CircleProgressView = new int[]{
            2130771972, 2130771973
    };
    public static final int[] CircularTextView = new int[]{
            2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979
    };
    public static final int[] ForegroundLinearLayout = new int[]{
            2130771980
    };
    public static final int[] GifView = new int[]{
            2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987
    };
    /**
     * Fourteen entries, so valid indexes run from 0 to 13. The first seven lie in a lower numeric
     * range than the other seven.
     */
    public static final int[] LinearLayoutEx = new int[]{
            16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130771988, 2130771989, 2130771990,
            2130771991, 2130771992, 2130771993, 2130771994
    };
    public static final int[] LineWaveVoiceView = new int[]{
            2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004,
            2130772005, 2130772006, 2130772007
    };
    public static final int[] LoadingDialog = new int[]{
            2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017
    };
    public static final int[] MyAppImageView = new int[]{
            2130772018, 2130772019, 2130772020, 2130772021, 2130772022
    };
    public static final int[] NotificationPromotionView = new int[]{
            2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031
    };
    public static final int[] RoundRectImageView = new int[]{
            2130772032
    };
    public static final int[] ScaleLinearLayout = new int[]{
            2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042,
            2130772043, 2130772044
    };
    /**
     * ShowView's first entry is smaller than every other entry in the higher range and sits
     * outside the consecutive run the other arrays share.
     */
    public static final int[] ShowView = new int[]{
            2130771968, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050
    };
    /**
     * Nineteen entries, the largest array here, so valid indexes run from 0 to 18.
     */
    public static final int[] SmUpdateView = new int[]{
            2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060,
            2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069
    };
    public static final int[] SmoothCheckBox = new int[]{
            2130772070, 2130772071, 2130772072, 2130772073
    };
    public static final int[] SnakeBox = new int[]{
            16842948, 2130772074, 2130772075, 2130772076, 2130772077
    };
    /**
     * Fifteen entries, so valid indexes run from 0 to 14.
     */
    public static final int[] StrokeLineView = new int[]{
            2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087,
            2130772088, 2130772089, 2130772090, 2130772091, 2130772092
    };
    /**
     * Eight entries: one from the lower range at index 0, followed by seven consecutive entries.
     */
    public static final int[] StrokeTextView = new int[]{
            16843037, 2130772093, 2130772094, 2130772095, 2130772096, 2130772097, 2130772098, 2130772099
    };
    public static final int[] TextProgress = new int[]{
            2130772100, 2130772101, 2130772102, 2130772103
    };
    public static final int[] ThumbSelector = new int[]{
            2130772104, 2130772105
    };
    public static final int[] TwinklingRefreshLayout = new int[]{
            2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111
    };
    public static final int[] VerticalSeekBar = new int[]{
            2130772112, 2130772113, 2130772114, 2130772115
    };
    public static final int[] WrapRadioGroup = new int[]{
            2130772116, 2130772117
    };

    public R$styleable() {
    }
}
