/*
 * Integer ids for bindable properties and variables, used by the binding classes in setVariable
 * and in their onFieldChange handlers to tell which property changed. _all (0) signals that the
 * whole object changed rather than one property.
 */
package com.fenletro.platform;

public class BR {
    public static final int _all = 0;

    public static final int bad = 1;

    public static final int commentable = 2;

    public static final int commentsCount = 3;

    public static final int content = 4;

    public static final int follow = 5;

    public static final int followState = 6;

    public static final int good = 7;

    public static final int inFavorites = 8;

    public static final int loaded = 9;

    public static final int mediaCard = 10;

    public static final int mixingList = 11;

    public static final int name = 12;

    public static final int news = 13;

    /**
     * playState lets ActivityMainBinding react to a change in a track's play state alone, with its
     * own dirty bit.
     */
    public static final int playState = 14;

    public static final int seekDuration = 15;

    public static final int seekPosition = 16;

    public static final int seekPositionForProgressView = 17;

    public static final int subject = 18;

    public static final int timeDuration = 19;

    public static final int timePosition = 20;

    public static final int title = 21;

    public static final int track = 22;
}
