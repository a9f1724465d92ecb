/*
 * Turns repeat rules and times stored in scenario JSON into display text for the current locale.
 * getRepeatText reads the "repeat" object and, by its picker type, builds a weekday list or range,
 * a day of month, a month and day, or a full date; the date paths go through formatShortDate and
 * formatLongDate, which use fixed patterns for Chinese and English and fall back to formatDateTime
 * otherwise. Time strings made of hour, "H" and minute are built by toTimeKey, parsed by
 * parseHourMinute and rendered by formatTimeOfDay. getInstance creates one shared instance lazily,
 * and its repeatOptions labels drive lowerFirstChar.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.common.jdk8.StreamX;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.secure.android.common.util.SafeString;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Format repeat text.
 */
public class RepeatTextFormatter {
    public static final Logger LOG = LoggerFactory.getLogger(RepeatTextFormatter.class);

    /**
     * Written once under the class lock in getInstance; volatile makes the finished object visible
     * to threads that read it without locking.
     */
    public volatile static RepeatTextFormatter instance;

    /**
     * Localized labels for every day, yearly, monthly, weekly and legal workday, filled once in
     * the constructor; lowerFirstChar checks text against them.
     */
    public List<String> repeatOptions;

    /**
     * Reads its strings through AppContext.getContext(), which must return a usable context before
     * the first getInstance call.
     */
    public RepeatTextFormatter() {
        Context context = AppContext.getContext();
        Map<String, String> map = new HashMap<String, String>() {{
            put("0123456", context.getString(R.string.hw_every_day));
        }};
        for (int i = 0; i <= 6; i++) {
            StringBuilder temp = new StringBuilder();
            String[] shortWeekdayNames = getShortWeekdayNames();
            for (int j = i; j <= 6; j++) {
                temp.append(j);
                if (temp.length() > 1) {
                    String desc = shortWeekdayNames[temp.charAt(0) - '0']
                            + context.getString(R.string.chinese_to)
                            + shortWeekdayNames[temp.charAt(temp.length() - 1) - '0'];
                    if (!map.containsKey(temp.toString())) {
                        map.put(temp.toString(), desc);
                    }
                }
            }
        }
        repeatOptions = new ArrayList<>();
        repeatOptions.add(context.getString(R.string.hw_every_day));
        repeatOptions.add(context.getString(R.string.yearly));
        repeatOptions.add(context.getString(R.string.monthly));
        repeatOptions.add(context.getString(R.string.weekly));
        repeatOptions.add(context.getString(R.string.hiscenario_law_work_day));
    }

    /**
     * formatShortDate.
     *
     * @param year year.
     * @param month     month.
     * @param day day.
     * @param flags flags.
     * @return format short date.
     */
    public String formatShortDate(int year, int month, int day, int flags) {
        // Computed up front but returned only for languages other than Chinese and English.
        String defaultFormat = formatDateTime(year, month, day, flags);

        Locale locale = HiScenario.INSTANCE.getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }

        // Only the date fields are replaced; the calendar keeps the current time of day.
        Calendar calendar = Calendar.getInstance(locale);
        // Year -1 means no year; a leap year is used so that February 29 stays valid.
        calendar.set(year == -1 ? 2000 : year, month - 1, day); // Note: The month in the Java calendar ranges from 0 to 11.

        String languageCode = locale.getLanguage().toLowerCase(Locale.ENGLISH);

        SimpleDateFormat formatter;
        String formattedDate;

        // Example: month 3, day 5 gives "Mar 5" in English and "3月5日" in Chinese; any other
        // language uses the system formatter.
        switch (languageCode) {
            case "zh":
                formatter = new SimpleDateFormat("MMMd日", locale);
                formattedDate = formatter.format(calendar.getTime());
                return formattedDate;
            case "en":
                formatter = new SimpleDateFormat("MMM d", locale);
                formattedDate = formatter.format(calendar.getTime());
                return formattedDate;
            default:
                return defaultFormat;
        }
    }

    /**
     * getShortWeekdayNames.
     *
     * @return get short week day names.
     */
    public String[] getShortWeekdayNames() {
        // Uses the app locale when it is set, otherwise the default locale.
        Locale locale = HiScenario.INSTANCE.getLocale();
        DateFormatSymbols dateFormatSymbols = locale == null ? DateFormatSymbols.getInstance():DateFormatSymbols.getInstance(locale);
        String[] shortWeekdaysOriginal = dateFormatSymbols.getShortWeekdays();
        String[] shortWeekday = new String[shortWeekdaysOriginal.length];
        List<String> list = new ArrayList<>(Arrays.asList(shortWeekdaysOriginal));
        // getShortWeekdays returns eight slots with an empty first slot, because Calendar numbers
        // Sunday as 1. Removing the empty entries shifts the names so that index 0 is Sunday and
        // index 6 is Saturday, matching the day indexes used by getRepeatText. The array keeps
        // length eight, and toArray writes null right after the seven names.
        IterableX.removeIf(list, TextUtils::isEmpty);
        list.toArray(shortWeekday);

        return shortWeekday;
    }

    /**
     * formatLongDate.
     *
     * @param year year.
     * @param month     month.
     * @param day day.
     * @param flags flags.
     * @return format long date.
     */
    public String formatLongDate(int year, int month, int day, int flags) {
        // As in formatShortDate, the system format is built first but is returned only for other
        // languages.
        String defaultFormat = formatDateTime(year, month, day, flags);

        Locale locale = HiScenario.INSTANCE.getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }

        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(year, month - 1, day); // Note: The month in the Java calendar ranges from 0 to 11.

        String languageCode = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String formattedDate;

        DateFormat dateFormat;
        // Chinese uses the long style and English the medium style, each with a fixed language
        // locale rather than the app locale, so a region variant does not change the output.
        switch (languageCode) {
            case "zh":
                dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.CHINESE);
                formattedDate = dateFormat.format(calendar.getTime());
                return formattedDate;
            case "en":
                dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
                formattedDate = dateFormat.format(calendar.getTime());
                return formattedDate;
            default:
                return defaultFormat;
        }
    }

    /**
     * getRepeatText.
     *
     * @param context context.
     * @param json json.
     * @return repeat text.
     */
    public String getRepeatText(Context context, JsonObject json) {
        // Without a "repeat" object, without "defaultValue~", or with an unknown picker type, the
        // result is an empty string.
        if (!json.has("repeat")) {
            return "";
        }
        JsonObject repeat = json.getAsJsonObject("repeat");
        String value = "";
        if (repeat.has("defaultValue~")) {
            JsonObject defaultValue = repeat.getAsJsonObject("defaultValue~");
            // With no type, the flags decide, and skipHoliday takes precedence over skipWorkday;
            // only the presence of each key matters, not its value.
            if (!defaultValue.has("type")) {
                if (defaultValue.has("skipHoliday")) {
                    // Legal workday
                    return context.getString(R.string.hiscenario_law_work_day);
                } else if (defaultValue.has("skipWorkday")) {
                    // skip workday
                    return context.getString(R.string.hiscenario_skip_weekday);
                } else {
                    // every day
                    return context.getString(R.string.hw_every_day);
                }
            }
            String type = defaultValue.get("type").getAsString();
            switch (type) {
                case "weeklyPicker": // **-** or EveryDay
                    // "days" is a comma list where 0 and 7 both mean Sunday and 1 to 6 mean Monday
                    // to Saturday; out-of-range numbers are skipped, and non-numeric ones are
                    // logged and ignored.
                    String daysStr = defaultValue.get("days").getAsString();
                    StringBuilder weekDay = new StringBuilder().append(context.getString(R.string.weekly))
                            .append(context.getString(R.string.split));

                    String desc = "";
                    String[] strings = daysStr.split(",");
                    boolean[] selecteds = new boolean[7];
                    for (String string : strings) {
                        if (string.equals("7")) {
                            selecteds[0] = true; // Indicates Sunday.
                        } else {
                            try {
                                int weekDayInt = Integer.parseInt(string);
                                if (weekDayInt < 0 || weekDayInt >= selecteds.length) {
                                    continue;
                                }
                                selecteds[weekDayInt] = true;
                            } catch (NumberFormatException | IndexOutOfBoundsException exception) {
                                LOG.error("Number cannot be converted.");
                            }
                        }
                    }
                    // days collects the selected indexes in ascending order, Sunday first, and
                    // index counts them; isInRow turns false at the first gap. Example: "5,6,7"
                    // selects 0, 5 and 6, which has a gap, so the days are listed rather than
                    // shown as a range.
                    int[] days = new int[7];
                    int index = 0;
                    int last = -1;
                    boolean isInRow = true;
                    for (int i = 0; i < days.length; i++) {
                        if (selecteds[i]) {
                            // Check whether the selected days are consecutive.
                            if (last >= 0 && last != i - 1) {
                                isInRow = false;
                            }
                            days[index++] = i;
                            last = i;
                        }
                    }
                    // Seven days give the every-day label. Three or more consecutive days give the
                    // first and last names joined by the chinese_to string, for example Monday to
                    // Wednesday from "1,2,3". Two days, or any gap, fall through to the list. With
                    // no valid day, desc stays empty and only the weekly prefix is returned.
                    if (index != 0) {
                        if (index == 7) {
                            // every day
                            desc = context.getString(R.string.hw_every_day);
                        } else if (index >= 3 && isInRow) {
                            // Continuous
                            String[] shortWeekdays = getShortWeekdayNames();
                            desc = shortWeekdays[days[0]] + context.getString(R.string.chinese_to)
                                    + shortWeekdays[days[index - 1]];
                        } else {
                            desc = null;
                        }
                    }
                    if (desc == null) {
                        // Comma-separated list of days.
                        StringBuilder builder = new StringBuilder();
                        String[] shortWeekdays = getShortWeekdayNames();
                        for (int i = 0; i < index; i++) {
                            builder.append(shortWeekdays[days[i]]);
                            builder.append(context.getString(R.string.hiscenario_comma));
                        }
                        // Drops the last character to trim the separator appended after the last
                        // day name.
                        builder.deleteCharAt(builder.length() - 1);
                        desc = builder.toString();
                    }
                    weekDay.append(desc);
                    return weekDay.toString();
                case "monthlyPicker": // XX day of each month
                    int day = defaultValue.get("day").getAsInt();
                    // The wording for the day number comes from DayOfMonthFormatter.
                    value = DayOfMonthFormatter.format(context, day);
                    break;
                case "yearlyPicker": // month and day
                    int month = defaultValue.get("month").getAsInt();
                    int day2 = defaultValue.get("day").getAsInt();
                    value = context.getString(R.string.yearly) + context.getString(R.string.split)
                            + formatShortDate(-1, month, day2, DateUtils.FORMAT_SHOW_DATE);
                    break;
                case "datePicker": // year, month and day
                    // A one-time date with its year; the flags matter only when formatLongDate
                    // falls back to the system formatter.
                    value = formatLongDate(defaultValue.get("year").getAsInt(), defaultValue.get("month").getAsInt(),
                            defaultValue.get("day").getAsInt(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                    break;
                default:
                    return value;
            }
        }
        return value;
    }

    /**
     * parseHourMinute.
     *
     * @param time string time.
     * @return parse hour minute.
     */
    public int[] parseHourMinute(String time) {
        int[] temp = new int[2];
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // "7h30" is upper-cased to "7H30" and gives [7, 30]. An empty input, or a string that
            // does not split into exactly two parts, leaves [0, 0]. A non-numeric part sets the
            // first element to -1.
            String[] split = time.toUpperCase(Locale.getDefault()).split("H");
            if (split.length == 2) {
                temp[0] = Integer.parseInt(split[0]);
                temp[1] = Integer.parseInt(split[1]);
            }
        } catch (NumberFormatException e) {
            temp[0] = -1;
        }
        return temp;
    }

    /**
     * Whether it is in 24-hour format.
     *
     * @param context context.
     * @return boolean.
     */
    public static boolean is24HourFormat(Context context) {
        // The system 12/24 setting wins when present, and only the value "24" counts as 24-hour;
        // when it is unset, Android's own check decides.
        String value = android.provider.Settings.System.
        getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if (value == null) {
            return android.text.format.DateFormat.is24HourFormat(context);
        } else {
            return "24".equals(value);
        }
    }

    /**
     * Formatting time of day.
     *
     * @param time11HXX string time
     * @return formatting time of day.
     */
    public String formatTimeOfDay(String time11HXX, Boolean is24HourFormat, Context context) {
        // 1. Input value verification
        if (time11HXX == null || time11HXX.isEmpty()) {
            return "";
        }
        // Only an uppercase H separates the parts here, unlike parseHourMinute, which upper-cases
        // first; "7h05" therefore returns an empty string.
        String[] split = time11HXX.split("H");
        if (split.length <= 1) {
            return "";
        }
        // Example in 24-hour mode: "7H5" becomes "7:05"; the hour is not padded.
        if (is24HourFormat) {
            // 24-hour format: Complete two-value format 03:00
            if (split[1].length() == 1) {
                split[1] = "0" + split[1];
            }
            return split[0] + ":" + split[1];
        } else {
            // 12-hour format
            // 1> Complete two minutes
            if (split[1].length() == 1) {
                split[1] = "0" + split[1];
            }

            // 2> Obtain the corresponding translation.
            int hour = Integer.parseInt(split[0]);
            String message;
            // Each band includes its lower bound and excludes its upper bound, so 5 is early
            // morning rather than before dawn; hours from 23 up, including out-of-range values,
            // get the midnight label.
            if (hour == 0) {
                // 0 O'clock
                message = context.getString(R.string.midnight);
            } else if (1 <= hour && hour < 5) {
                // 1H-5H Before sunrise
                message = context.getString(R.string.before_dawn);
            } else if (5 <= hour && hour < 7) {
                // 5H-7H early morning
                message = context.getString(R.string.early_morning);
            } else if (7 <= hour && hour < 9) {
                // 7H-9H Morning
                message = context.getString(R.string.morning);
            } else if (9 <= hour && hour < 11) {
                // 9H-11H Forenoon
                message = context.getString(R.string.forenoon);
            } else if (11 <= hour && hour < 13) {
                // 11H-13H noon
                message = context.getString(R.string.noon);
            } else if (13 <= hour && hour < 17) {
                // 13H-17H: afternoon
                message = context.getString(R.string.afternoon);
            } else if (17 <= hour && hour < 19) {
                // 17H-19H Evening
                message = context.getString(R.string.evening);
            } else if (19 <= hour && hour < 23) {
                // 19H-23H Night
                message = context.getString(R.string.night);
            } else {
                // 23H-24H Midnight
                message = context.getString(R.string.midnight);
            }

            // 3> Hour conversion
            if (hour > 12) {
                // Hours 13 to 23 drop by 12, hour 0 becomes 12 below, and hour 12 stays 12.
                // Example: "19H5" gives the night label followed by " 7:05".
                split[0] = String.valueOf(hour - 12);
            } else if (hour == 0) {
                split[0] = "12";
            } else {
                FindBugs.nop();
            }

            // 4> Splicing combination.
            return message + " " + split[0] + ":" + split[1];
        }
    }

    /**
     * getInstance.
     *
     * @return Obtain an object.
     */
    public static RepeatTextFormatter getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the locked check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (RepeatTextFormatter.class) {
                if (instance == null) {
                    instance = new RepeatTextFormatter();
                }
            }
        }
        return instance;
    }

    /**
     * toTimeKey.
     *
     * @param hour   hour.
     * @param minute minute.
     * @return to time key.
     */
    public String toTimeKey(int hour, int minute) {
        // Example: 7 and 5 give "7H5", the form that parseHourMinute and formatTimeOfDay read
        // back; minutes are not padded here.
        return hour + "H" + minute;
    }

    /**
     * lowerFirstChar.
     *
     * @param text text.
     * @return the text with its first character lowercased if it contains a repeat option, else the text itself.
     */
    public String lowerFirstChar(String text) {
        final String[] ret = new String[1];
        // Lowercases the first character of text itself, not of the matched label, and only when
        // text is longer than one character. The array lets the lambda hand back a result.
        StreamX.stream(repeatOptions).filter(text::contains).findFirst().ifPresent(item -> {
            if(text.length()> 1){
                ret[0] = Character.toLowerCase(text.charAt(0))+SafeString.substring(text, 1);
            }
        });
        // ret[0] stays null when no label matches or the text is a single character, so the input
        // comes back unchanged.
        return ret[0] != null ? ret[0] : text;
    }

    /**
     * Get the date symbol.
     *
     * @return DateFormatSymbols.
     */
    public DateFormatSymbols getDateFormatSymbols() {
        // Same locale fallback as the other methods: the app locale when it is set, otherwise the
        // default locale.
        Locale locale = HiScenario.INSTANCE.getLocale();
        if (locale == null) {
            return DateFormatSymbols.getInstance();
        }
        return DateFormatSymbols.getInstance(locale);
    }

    /**
     * format date time.
     *
     * @return formatted date.
     */
    public String formatDateTime(int year, int month, int day, int flags) {
        // The calendar starts at the current moment, so year -1 keeps the current year and the
        // time of day is left as is; only the month and day are replaced.
        Calendar calendar = Calendar.getInstance();
        if (year != -1) {
            calendar.set(Calendar.YEAR, year);
        }

        calendar.set(Calendar.MONTH, month - 1); // Note: The month in the Java calendar ranges from 0 to 11.
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Format the date.
        String formattedDate = DateUtils.formatDateTime(AppContext.getContext(), calendar.getTimeInMillis(), flags);
        return formattedDate;
    }
}
