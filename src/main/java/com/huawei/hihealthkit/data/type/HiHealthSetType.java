/*
 * Holds five static lookup tables that map integer codes of set data (blood pressure, meal time,
 * body composition, sleep, heart rate) to English labels. Each table is a mutable HashMap filled
 * once by the static block, paired with an unmodifiable view that wraps it. Callers read labels
 * through a view, so bloodPressureNamesReadOnly.get(2007) gives "Diastolic" and a code missing
 * from a table gives null.
 */
package com.huawei.hihealthkit.data.type;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * hihealth set type
 */
public class HiHealthSetType extends HiHealthDataType {
    /**
     * The number passed to each HashMap constructor is only an initial capacity, not a limit on
     * entries.
     */
    public static final HashMap<Integer, String> bloodPressureNames = new HashMap<Integer, String>(3);
    /**
     * These views are built before the static block runs, yet they still show its entries because
     * an unmodifiable map reads through to the map it wraps.
     */
    public static final Map<Integer, String> bloodPressureNamesReadOnly = Collections.unmodifiableMap(bloodPressureNames);
    public static final HashMap<Integer, String> mealTimeNames = new HashMap<Integer, String>(8);
    public static final Map<Integer, String> mealTimeNamesReadOnly =  Collections.unmodifiableMap(mealTimeNames);
    /**
     * Body composition holds fourteen codes, 2004 to 2033 plus 2053, with capacity hint 14.
     */
    public static final HashMap<Integer, String> bodyCompostionNames = new HashMap<Integer, String>(14);
    public static final Map<Integer, String> bodyCompositionNamesReadOnly =Collections.unmodifiableMap(bodyCompostionNames);
    public static final HashMap<Integer, String> sleepNames = new HashMap<Integer, String>(10);
    public static final Map<Integer, String> sleepNamesReadOnly = Collections.unmodifiableMap(sleepNames);
    public static final HashMap<Integer, String> heartRateNames = new HashMap<Integer, String>(3);
    public static final Map<Integer, String> heartRateNamesReadOnly = Collections.unmodifiableMap(heartRateNames);

    static {
        // Codes are unique only within one table; "Score" labels 2029 in body composition and
        // 44203 in sleep.
        bloodPressureNames.put(2006, "Systolic");
        bloodPressureNames.put(2007, "Diastolic");
        bloodPressureNames.put(2018, "Pulse");

        mealTimeNames.put(2008, "Before breakfast");
        mealTimeNames.put(2009, "After breakfast");
        mealTimeNames.put(2010, "Before lunch");
        mealTimeNames.put(2011, "After lunch");
        mealTimeNames.put(2012, "Before dinner");
        mealTimeNames.put(2013, "After dinner");
        mealTimeNames.put(2014, "Before bedtime");
        mealTimeNames.put(2015, "Early morning");

        bodyCompostionNames.put(2004, "Weight");
        bodyCompostionNames.put(2022, "BMI");
        bodyCompostionNames.put(2023, "Muscle mass");
        bodyCompostionNames.put(2024, "Basal metabolic rate");
        bodyCompostionNames.put(2025, "Water content");
        bodyCompostionNames.put(2026, "Visceral fat");
        bodyCompostionNames.put(2027, "Bone mineral content");
        bodyCompostionNames.put(2028, "Protein");
        bodyCompostionNames.put(2029, "Score");
        bodyCompostionNames.put(2030, "Body age");
        bodyCompostionNames.put(2031, "Body fat rate");
        bodyCompostionNames.put(2032, "Impedance");
        bodyCompostionNames.put(2033, "Body water");
        bodyCompostionNames.put(2053,
                "Skeletal muscle mass");

        // Sleep codes are put out of numeric order, which has no effect because HashMap iteration
        // order does not follow insertion order.
        sleepNames.put(44101, "REM sleep");
        sleepNames.put(44102, "Deep sleep");
        sleepNames.put(44103, "Light sleep");
        sleepNames.put(44209, "Whole day sleep amount");
        sleepNames.put(44106, "Deep sleep continuity");
        sleepNames.put(44107, "Awake times");
        sleepNames.put(44201, "Bed time");
        sleepNames.put(44202, "Rise time");
        sleepNames.put(44203, "Score");
        sleepNames.put(44105, "Night sleep amount");

        // Three heart rate codes, 46016 to 46018, fill this table.
        heartRateNames.put(46016,  "Daily maximum heart rate");
        heartRateNames.put(46017, "Daily minimum heart rates");
        heartRateNames.put(46018, "Daily Resting heart rate");
    }
}
