/*
 * Constants shared across the app: a color palette, a storage folder path, and three parallel
 * arrays that describe nine emoji rating options. Interface fields are implicitly public static
 * final, so any class can read them without implementing the interface.
 */
package com.syvovan.android.util;

import android.os.Environment;

import com.syvovan.android.R;

public interface AppConstants {
    /**
     * Forty-one #RRGGBB color strings, ordered by hue.
     */
    String[] colors = new String[]{
            "#D0302F",
            "#C04D3F",
            "#E04D2C",
            "#EA5E2B",
            "#F1772F",
            "#FA8C23",
            "#FFA210",
            "#FFB112",
            "#FDC219",
            "#FECB11",
            "#F2CE24",
            "#E1CB23",
            "#C5CE2D",
            "#A6CD38",
            "#7FD038",
            "#60D13A",
            "#43CB4D",
            "#17CE51",
            "#00CB5B",
            "#00CE5C",
            "#00C868",
            "#00C370",
            "#00B87E",
            "#00AC85",
            "#00A395",
            "#00979E",
            "#008AA3",
            "#0B7CB3",
            "#1674BD",
            "#286CC5",
            "#2E63CC",
            "#3662D1",
            "#4F62DE",
            "#5B62E2",
            "#6063E2",
            "#6D64E9",
            "#8161EC",
            "#8C62EB",
            "#9C64EF",
            "#A366ED",
            "#B068F4"};

    /**
     * Evaluated once, when the interface is initialized, so it holds the external storage
     * directory's absolute path at that moment with /Syvovan appended.
     */
    public String storagePath =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Syvovan";

    /**
     * emojiIcons, emojiLabels and emojiAnimations are parallel arrays, so index i in each
     * describes the same rating. For example, index 4 pairs emoji_5, "Okay" and emoji_anim_5. All
     * three must keep the same length (nine) and the same order.
     */
    Integer[] emojiIcons = {R.drawable.emoji_1,
            R.drawable.emoji_2,
            R.drawable.emoji_3,
            R.drawable.emoji_4,
            R.drawable.emoji_5,
            R.drawable.emoji_6,
            R.drawable.emoji_7,
            R.drawable.emoji_8,
            R.drawable.emoji_9
    };
    /**
     * Labels run from the most negative rating to the most positive, in the same order as the
     * icons.
     */
    String[] emojiLabels = {"Don't like it",
            "Really Bad",
            "Very Bad",
            "Bad",
            "Okay",
            "Fine",
            "Good",
            "Happy",
            "Excited"
    };

    Integer[] emojiAnimations = {R.raw.emoji_anim_1,
            R.raw.emoji_anim_2,
            R.raw.emoji_anim_3,
            R.raw.emoji_anim_4,
            R.raw.emoji_anim_5,
            R.raw.emoji_anim_6,
            R.raw.emoji_anim_7,
            R.raw.emoji_anim_8,
            R.raw.emoji_anim_9
    };
}
