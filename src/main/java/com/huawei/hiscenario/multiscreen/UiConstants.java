/*
 * Holds shared numeric and string constants for UI layout and related code, with no behavior of
 * its own. ScreenType statically imports the DEFAULT_INT_* and DP_VALUE_* values, so editing them
 * changes its grid counts and dp margins. Several entries hold equal values under different names,
 * and each is a separate constant. Each is a compile-time constant that Java inlines into callers,
 * so callers must be recompiled after a change.
 */
package com.huawei.hiscenario.multiscreen;

/**
 * Constants using ui
 */
public class UiConstants {
    public static final float LIMIT_VALUE = 0.000001f;

    public static final String GRID_OFFSET_LEFT_KEY = "offset_left";
    public static final String GRID_OFFSET_RIGHT_KEY = "offset_right";
    public static final String GRID_OFFSET_TOP_KEY = "offset_top";
    public static final String GRID_OFFSET_BOTTOM_KEY = "offset_bottom";

    public static final float MARGIN_BOTTOM = 50.0F;
    public static final String CHARSET_UTF8 = "UTF-8";
    /**
     * 0b00010000 is 16, the same as MAP_DEFAULT_INITIAL_CAPACITY and NORMAL_VALUE; they are
     * separate constants, so changing one leaves the others alone.
     */
    public static final int BUFFER_INITIAL_CAPACITY = 0b00010000;

    /**
     * Default initial capacity.
     */
    public static final int DEFAULT_CAPACITY = 10;
    /**
     * 定义默认的初始容量大小-16
     */
    public static final int MAP_DEFAULT_INITIAL_CAPACITY = 0b00010000;
    public static final int REFRESH_GUIDE_VIEW_DELAY = 300;

    public static final String PHONE_MODEL_RVL = "RVL-AL09";
    public static final String PHONE_MODEL_EVR = "EVR";
    public static final String OVERSEA_PRIVACY_STATEMENT_ID = "10054";
    public static final String PRIVACY_STATEMENT_ID = "10051";
    public static final String OVERSEA_USER_AGREEMENT_ID = "165";
    public static final String USER_AGREEMENT_ID = "108";
    // divide
    public static final int DIVISOR_HALF = 0b0010;
    // integer values
    public static final int INT_DOUBLE = 0b0010;
    /**
     * These binary literals read 4, 16, 32, 36 and 48, in order.
     */
    public static final int SUB_MARGIN_VALUE = 0b00000100;
    public static final int PAD_PORT_MARGIN_VALUE = 0b00010000;
    public static final int PAD_LAND_MARGIN_VALUE = 0b00100000;
    public static final int PAD_MARGIN_VALUE = 0b00100100;
    public static final int PAD_FOLDER_MARGIN_VALUE = 0b00110000;
    public static final int PAD_PORT_OR_MATEX_MARGIN_DP = 32;
    public static final int PAD_LAND_PADDING_MARGIN_DP = 48;
    public static final int PAD_LAND_PADDING_VALUE = 48;
    // card margin value
    public static final int NORMAL_VALUE = 0b00010000;
    public static final int BIG_PHONE_MARGIN_VALUE = 24;

    // width values
    public static final int SPREAD_WINDOW_WIDTH = 448;
    // padding values
    public static final int NORMAL_VALUE_SHADOW = 0b00000100;
    public static final int DEFAULT_INT_ZERO = 0;
    public static final float FLOAT_POINT_FIVE = 0.5f;
    /**
     * Grid mode values 0, 1 and 2 are distinct; the gutter and margin entries below read 24, 8, 8
     * and 12.
     */
    public static final int GRID_MODEL_BASE = 0b00000000;
    public static final int GRID_MODLE_GIRD = 0b00000001;
    public static final int GRID_MODLE_CARD = 0b00000010;
    public static final int GRID_MODLE_BASE_GUTTER = 0b00011000;
    public static final int GRID_MODLE_CARD_GUTTER = 0b00001000;
    public static final int GRID_MODLE_CARD_MARGIN = 0b00001000;
    public static final int GRID_MODLE_GARD_GUTTER = 0b00001100;

    public static final int FOUR_GRID_SCREEN_WIDTH = 360;

    public static final int CARD_GRID_COLUMNS_SPACING = 8;
    public static final int CARD_GRID_COLUMNS_MARGIN = 8;


    /**
     * GRID_FOUR_COLUMNS 4
     */
    public static final int GRID_FOUR_COLUMNS = 4;
    /**
     * GRID_TWELVE_COLUMNS and TWELVE_GRID_COLUMNS are both 12. TWELVE_GRID_SCREEN_WIDTH equals the
     * 840 dp threshold that ScreenType writes as a literal in the pad rank view width, and
     * changing one does not change the other.
     */
    public static final int GRID_TWELVE_COLUMNS = 12;
    public static final int FOUR_GRID_SCREEN_WIDTH_PAD = 470;
    public static final int TWELVE_GRID_SCREEN_WIDTH = 840;
    /**
     * 0b00110000 is 48; GRID_MODLE_EIGHT_MARGIN below is 0b00100000, which is 32, and
     * GRID_MODLE_FOUR_MARGIN is 24.
     */
    public static final int GRID_MODLE_TWELVE_MARGIN = 0b00110000;
    public static final int PAD_LAND_SINGER_CARD_CONTENT_END_POSITION = 11;
    public static final int PAD_LAND_CONTENT_END_POSITION = 9;
    public static final int PAD_PORT_SINGER_CARD_CONTENT_END_POSITION = 7;
    public static final int PAD_PORT_CONTENT_END_POSITION = 6;
    public static final int EIGHT_GRID_SCREEN_WIDTH = 600;
    public static final int GRID_MODLE_EIGHT_MARGIN = 0b00100000;
    // 默认值, -1, 表示未初始化或者转换失败
    public static final int CONVERT_ERROR = -1;


    // 0表示相同
    public static final int COMPARATOR_EQUAL_RESULT = 0;
    /**
     * GRID_EIGHT_COLUMNS 8
     */
    public static final int GRID_EIGHT_COLUMNS = 8;


    public static final long DEFAULT_LONG_ZERO = 0L;
    public static final int DEFAULT_INT_TEN = 10;
    /**
     * TWELVE_GRID_COLUMNS 12
     */
    public static final int TWELVE_GRID_COLUMNS = 12;
    public static final int DEFAULT_INT_FIVE = 5;
    public static final int DEFAULT_INT_SIX = 6;
    public static final int DEFAULT_INT_SEVEN = 7;
    public static final int DEFAULT_INT_EIGHT = 8;
    public static final int DEFAULT_INT_NINE = 9;
    public static final long DEFAULT_LONG_NEGATIVE_ONE = -1L;
    public static final int DEFAULT_FIX_PADDING = 0;
    public static final int BIG_PHONE_MARGIN_DP = 24;
    public static final float DEVICE_MARGIN_TOP_VALUE_MATEX = 62f;
    public static final float DEVICE_MARGIN_TOP_VALUE_PAD = 60f;
    public static final float DEVICE_MARGIN_TOP_VALUE_PORT_PAD = 56f;
    public static final float DEVICE_MARGIN_TOP_VALUE_MAGIC = 54f;
    public static final int DEFAULT_INT_NEGATIVE_ONE = -1;
    public static final int DEFAULT_INT_ONE = 1;
    /**
     * ScreenType uses these counts for grid columns and gutters, e.g. DEFAULT_INT_THREE gutters
     * across DEFAULT_INT_FOUR columns on phones.
     */
    public static final int DEFAULT_INT_TWO = 2;
    public static final int DEFAULT_INT_THREE = 3;
    public static final int DEFAULT_INT_FOUR = 4;
    public static final int PHONE_MARGIN_MARGIN_DP = 16;
    /**
     * ScreenType converts these dp amounts with SizeUtils.dp2px: 6 dp card margins, 12 dp gutters
     * and margins, and 24 dp pad margins.
     */
    public static final int DP_VALUE_SIX = 6;
    public static final int DP_VALUE_FOUR = 4;
    public static final int DP_VALUE_EIGHT = 8;
    public static final int DP_VALUE_TWELVE = 12;
    public static final int DP_VALUE_SIXTEEN = 16;
    public static final int DP_VALUE_EIGHTTEEN = 18;
    public static final int DP_VALUE_TWENTY_FOUR = 24;
    public static final int CONSTANT_ZERO = 0;
    public static final int GRID_MODLE_FOUR_MARGIN = 0b00011000;
    public static final int DEFAULT_INT_HUNDRED = 100;
    public static final int DEFAULT_INT_THOUSAND = 1000;

    public static final int DOUBLE = 2;

    public static final int DEFAULT_INIT_VALUE = 0;
}
